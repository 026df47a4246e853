package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * An auto-access rule of an account.
 */
@Data
public class AutoPoiVo implements Serializable {
    private String viewId;

    /**
     * Rule kind: the tests see 1 for city, 2 for shop and 3 for channel.
     */
    private Integer type;

    private Long cityId;

    private Long poiId;

    private Long channelId;
}
