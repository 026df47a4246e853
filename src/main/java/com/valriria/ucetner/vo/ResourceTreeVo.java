package com.valriria.ucetner.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A node of a resource tree; view ids as text, a root has parent "0".
 */
@Data
public class ResourceTreeVo implements Serializable {
    private String viewId;

    /**
     * Text, so a root is found by comparing with "0" as a string.
     */
    private String parentViewId;

    private String name;

    private String title;

    private String icon;

    private String path;

    private Integer platform;

    private Integer type;

    private Integer level;

    private Integer sort;

    /**
     * Child nodes, each carrying this node's viewId as its parentViewId.
     */
    private List<ResourceTreeVo> children;
}
