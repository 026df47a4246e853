/*
 * Carries one account as sent for create or edit, including its role, shop and password data and
 * four lists of AutoPoiDto auto-access choices.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * An account to create or edit.
 */
@Data
public class AdminUserInfoDto implements Serializable {
    /**
     * A String, while tenantId and modifier are Long, so this id needs converting wherever a Long
     * is wanted.
     */
    private String adminUserId;

    private Long tenantId;

    private String username;

    private String nickname;

    private String phone;

    private String password;

    private String code;

    private String status;

    private String roleId;

    private String headName;

    private String poiShopIds;

    private Integer openAutoPoi;

    private Long modifier;

    private List<AutoPoiDto> cityPoiDtoList;

    private List<AutoPoiDto> shopPoiDtoList;

    private List<AutoPoiDto> channelPoiDtoList;

    private List<AutoPoiDto> cityByChannelPoiDtoList;
}
