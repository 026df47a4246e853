package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A node of a resource tree given as JSON.
 */
@Data
public class TestJson implements Serializable {
    private Long viewId;

    private String name;

    private String title;

    private Integer level;

    private Integer type;

    private Integer sort;

    private List<String> includes;

    /**
     * Nested nodes of the same shape, so the tree can go to any depth.
     */
    private List<TestJson> children;
}
