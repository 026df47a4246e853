// Stand-in for the base server's API (outside code): a user's poi/channel association,
// one row of the stand-in table `associations_strategy`.
package com.base.server.common.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AssociationsStrategy extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long userId;

    /** 1 = poi, 2 = channel */
    private Integer type;

    private Long autoContactId;
}
