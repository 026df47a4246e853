// Stand-in for the base server's API (outside code): the shop list item.
package com.base.server.common.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private Long poiId;

    private Integer channelId;
}
