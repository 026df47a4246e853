// Stand-in for the base server's API (outside code): a role-distribution count (users per role).
package com.base.server.common.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class DistributionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleName;

    private Long roleViewId;

    private Integer num;
}
