/*
 * Lombok detail view of an account. The userDetail test shows the tenant's shops split into held
 * and not held, plus auto-access rules grouped by kind.
 */
package com.valriria.ucetner.vo;

import com.base.server.common.vo.ShopsVo;
import com.valriria.ucetner.model.AdminUser;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * An account with its role, shops and auto-access rules.
 */
@Data
public class AdminUserVo implements Serializable {
    private AdminUser adminUser;

    private Long roleId;

    private String roleName;

    /**
     * Shops the account holds; Shop1 and Shop2 for the test clerk.
     */
    private List<ShopsVo> authorization;

    /**
     * The tenant's other shops; with no account given, all of them.
     */
    private List<ShopsVo> unAuthorization;

    private String shopIdListStr;

    private String poiListStr;

    private String channelListStr;

    private List<AutoPoiVo> cityPoiVoList;

    private List<AutoPoiVo> shopPoiVoList;

    private List<AutoPoiVo> channelPoiVoList;

    private List<AutoPoiVo> cityByChannelPoiVoList;
}
