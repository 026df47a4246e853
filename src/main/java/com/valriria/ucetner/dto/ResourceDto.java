/*
 * Carries resource fields for add or edit. The ids are Strings here, while the Resource model
 * holds viewId and parentViewId as Long.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A resource to add or edit.
 */
@Data
public class ResourceDto implements Serializable {
    private String viewId;

    private String adminUserViewId;

    private String name;

    private String title;

    private Integer platform;

    private String parentViewId;

    private Integer level;

    private Integer type;

    private Integer sort;

    private Integer status;

    /**
     * One String here, while TestJson holds includes as a list.
     */
    private String includes;

    private String remark;

    private String pageDescription;

    private String documentLinks;
}
