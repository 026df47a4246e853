/*
 * Links accounts to WeChat openids per push type and finds who should get a push, by shop and push
 * type and optionally by delivery type and channel. It also covers binding and unbinding, auth
 * checks and bound-account lookups.
 */
package com.valriria.ucetner.service;

import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.goEeasy.WxPushTypeEnum;
import com.valriria.ucetner.dto.WxPushInfoDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserOpenid;

import java.util.List;

public interface UcAdminUserOpenidService {
    void update(AdminUserOpenid adminUserOpenid);
    void insert(AdminUserOpenid adminUserOpenid);
    List<AdminUserOpenid> getOpenIdListByShopIdType(Long shopId, WxPushTypeEnum wxPushTypeEnum);
    /**
     * Narrows the shop and push-type lookup further by order delivery type and channel id.
     */
    List<AdminUserOpenid> getMessagePushOpenIdListByShopIdType(Integer orderDeliveryType, Integer channelId, Long shopId, WxPushTypeEnum wxPushTypeEnum);
    /**
     * Returns a List, since one account and openid pair may have several rows, one per push type.
     */
    List<AdminUserOpenid> getByUserIdAndOpenId(Long userId, String openId);
    Result setAdminUserPushBind(Long adminUserId, Integer wxPushType, Integer pushStatus);
    Result userOrderMessage(Long userId,AdminUser adminUser);
    Result checkAuth(Long id);
    List<String> getOpenIdByUserId(Long id);
    List<WxPushInfoDto> bindUserInformation(String openId);
    void deleteByUserId(Long id);
}
