// Stand-in for the base server's API (outside code): common fields of its entities.
package com.base.server.common.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Date createTime;

    private Date updateTime;

    private Integer status;
}
