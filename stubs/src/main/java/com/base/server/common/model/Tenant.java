// Stand-in for the base server's API (outside code): a tenant, one row of the stand-in table `tenant`.
package com.base.server.common.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Tenant extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;

    private Integer isChain;
}
