// Stand-in for the base server's API (outside code): a shop, one row of the stand-in table `shop`.
package com.base.server.common.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Shop extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;

    private Long poiId;

    private Integer channelId;

    private Long tenantId;
}
