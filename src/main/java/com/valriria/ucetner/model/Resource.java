/*
 * A resource placed in a tree by parentViewId and level. isData takes IsDataEnum values: 1 for a
 * data resource and 0 for a menu or function resource.
 */
package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A menu, function or data resource.
 */
@Data
public class Resource implements Serializable {
    private Long id;

    private Long viewId;

    private String name;

    private String title;

    private String icon;

    private String path;

    private Integer platform;

    /**
     * A Long here, while ResourceDto sends it as a String.
     */
    private Long parentViewId;

    private Integer level;

    private Integer type;

    private Integer sort;

    private Integer isData;

    private Integer isOpen;

    private String includes;

    private String remark;

    private String pageDescription;

    private String documentLinks;

    private Long createUser;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}
