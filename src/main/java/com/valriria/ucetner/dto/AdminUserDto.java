package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Filter and page of the account list.
 */
@Data
public class AdminUserDto implements Serializable {
    private Long tenantId;

    private Long adminUserId;

    /**
     * POI filter as given; pageIndex and pageSize choose one page.
     */
    private String poi;

    private Integer pageIndex;

    private Integer pageSize;
}
