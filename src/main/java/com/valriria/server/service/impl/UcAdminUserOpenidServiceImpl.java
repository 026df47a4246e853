/*
 * Looks up and maintains the rows that link admin users to WeChat push openids, and builds the
 * push-recipient lists for a shop. Both recipient lookups follow the same path: find the shop's
 * admin-user links, join the user ids into a comma string, resolve them to admin users by viewId,
 * then fetch openid rows of the requested push type for the ids found. The bind, status and check
 * methods treat the row fetched with the arguments 0 and 1 as the account binding, and add or
 * update a per-type row beside it. Tenant names for bound users come from the remote tenant
 * service.
 */
package com.valriria.server.service.impl;

import com.alibaba.fastjson.JSON;
import com.base.server.common.model.Tenant;
import com.base.server.common.service.BaseTenantService;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.framework.enums.goEeasy.WxPushTypeEnum;
import com.valriria.server.dao.mapper.AdminUserMapper;
import com.valriria.server.dao.mapper.AdminUserOpenidMapper;
import com.valriria.server.dao.mapper.AdminUserRoleMapper;
import com.valriria.server.dao.mapper.AdminUserShopMapper;
import com.valriria.ucetner.dto.WxPushInfoDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserOpenid;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.model.AdminUserShop;
import com.valriria.ucetner.service.UcAdminUserOpenidService;
import com.valriria.ucetner.service.UcAdminUserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@DubboService
public class UcAdminUserOpenidServiceImpl implements UcAdminUserOpenidService {

    private static final Logger log = LoggerFactory.getLogger(UcAdminUserOpenidServiceImpl.class);

    @Autowired
    private AdminUserOpenidMapper adminUserOpenidMapper;

    @Autowired
    private AdminUserShopMapper adminUserShopMapper;

    @Autowired
    private UcAdminUserService ucAdminUserService;

    @Autowired
    private AdminUserRoleMapper adminUserRoleMapper;

    @DubboReference
    private BaseTenantService baseTenantService;

    @Autowired
    private AdminUserMapper adminUserMapper;

    public void update(AdminUserOpenid adminUserOpenid) {
        adminUserOpenidMapper.update(adminUserOpenid);
    }

    /**
     * The mapper gets a fresh copy built by BeanUtils, so anything the insert sets on its object
     * does not reach the caller's instance.
     */
    public void insert(AdminUserOpenid adminUserOpenid) {
        AdminUserOpenid userOpenid = new AdminUserOpenid();
        BeanUtils.copyProperties(adminUserOpenid, userOpenid);
        adminUserOpenidMapper.insert(userOpenid);
    }

    /**
     * Returns an empty list when no admin user resolves from the shop's links; otherwise returns
     * copies of the matching openid rows, not the mapper's own objects.
     */
    public List<AdminUserOpenid> getOpenIdListByShopIdType(Long shopId, WxPushTypeEnum wxPushTypeEnum) {
        List<AdminUserShop> adminUserShopList = this.adminUserShopMapper.getlistByShopId(shopId);
        // The ids travel to the mapper as one comma-separated string, not as a list.
        String adminUserIds = "";
        if (!adminUserShopList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (AdminUserShop adminUserShop : adminUserShopList) {
                stringBuilder.append(adminUserShop.getAdminUserId() + ",");
            }
            // Each id was appended with a trailing comma, so cutting at the last comma trims it:
            // user ids 5 and 9 give "5,9," and then "5,9".
            if (stringBuilder.length() > 0) {
                adminUserIds = stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
            }

        } else {
            // With no shop links the lookup still receives a non-empty id string, "0", rather than
            // an empty one.
            adminUserIds = "0";
        }
        log.info("--------微信推送管理员id----------" + adminUserIds);

        List<AdminUser> adminUserList = adminUserMapper.getByViewIds(adminUserIds);
        List<Long> collect = adminUserList.stream().map(AdminUser::getId).collect(Collectors.toList());
        String join = StringUtils.join(collect, ",");
        // Reads as "join is blank": none of the ids resolved to an admin user, so the openid query
        // is skipped.
        if(!StringUtils.isNotBlank(join)){
            return new ArrayList<>();
        }
        // The second lookup uses the AdminUser ids, not the viewIds sent to getByViewIds.
        List<AdminUserOpenid> adminUserOpenidList = this.adminUserOpenidMapper.getByAdminUserIdsAndType(join, wxPushTypeEnum.getValue());
        log.info("--------微信推送openId----------" + JSON.toJSONString(adminUserOpenidList));
        List<AdminUserOpenid> adminUserOpenids = adminUserOpenidList.stream().map(e -> {
            AdminUserOpenid d = new AdminUserOpenid();
            BeanUtils.copyProperties(e, d);
            return d;
        }).collect(Collectors.toList());
        return adminUserOpenids;
    }

    /**
     * Same path as getOpenIdListByShopIdType, except that the shop's user ids are first narrowed
     * by channelId through ucAdminUserService, and a shop with no links returns an empty list at
     * once.
     */
    public List<AdminUserOpenid> getMessagePushOpenIdListByShopIdType(Integer orderDeliveryType, Integer channelId, Long shopId, WxPushTypeEnum wxPushTypeEnum) {
        List<AdminUserShop> adminUserShopList = this.adminUserShopMapper.getlistByShopId(shopId);
        if(adminUserShopList.size() == 0){
            return new ArrayList<>(1);
        }
        List<Long> userIdList = adminUserShopList.stream().map(AdminUserShop::getAdminUserId).collect(Collectors.toList());
        userIdList = ucAdminUserService.getMessagePushUserIds(userIdList, channelId);
        String adminUserIds = StringUtils.join(userIdList,",");
        // If the channel filter leaves no ids, the join gives an empty string and "0" is sent
        // instead.
        adminUserIds = !"".equals(adminUserIds) ? adminUserIds : "0";
        log.info("--------微信推送管理员id----------" + adminUserIds);

        List<AdminUser> adminUserList = adminUserMapper.getByViewIds(adminUserIds);
        List<Long> collect = adminUserList.stream().map(AdminUser::getId).collect(Collectors.toList());
        String userIds = StringUtils.join(collect, ",");
        if(!StringUtils.isNotBlank(userIds)){
            return new ArrayList<>();
        }
        List<AdminUserOpenid> adminUserOpenidList = this.adminUserOpenidMapper.getByAdminUserIdsAndType(userIds, wxPushTypeEnum.getValue());
        log.info("--------微信推送openId----------" + JSON.toJSONString(adminUserOpenidList));
        List<AdminUserOpenid> adminUserOpenids = adminUserOpenidList.stream().map(e -> {
            AdminUserOpenid d = new AdminUserOpenid();
            BeanUtils.copyProperties(e, d);
            return d;
        }).collect(Collectors.toList());
        return adminUserOpenids;
    }

    public List<AdminUserOpenid> getByUserIdAndOpenId(Long userId, String openId) {
        return this.adminUserOpenidMapper.getByUserIdAndOpenId(userId, openId);
    }

    /**
     * Fails with a business error when the user has no binding row. Otherwise it updates the row
     * for the given push type, or creates one if none exists.
     */
    public Result setAdminUserPushBind(Long adminUserId, Integer wxPushType, Integer pushStatus) {

        AdminUserOpenid adminUserOpenid = this.adminUserOpenidMapper.getByAdminUserId(adminUserId, 0, 1);
        if (adminUserOpenid == null) {
            return new Result(ReturnCodeEnum.BUSINESS_ERROR.getValue(), "尚未绑定账号,请绑定账号!!!");
        }
        // The status argument is null here, so the row for this push type is found whatever its
        // status.
        AdminUserOpenid userOpenid = this.adminUserOpenidMapper.getByAdminUserId(adminUserId,wxPushType, null);
        // The binding row fetched above is reused as the template: its type is changed and its
        // status forced to 1, so pushStatus is not applied when the type row is first created.
        if (userOpenid == null){
            adminUserOpenid.setType(wxPushType);
            adminUserOpenid.setStatus(1);
            this.adminUserOpenidMapper.insert(adminUserOpenid);
            return new Result(ReturnCodeEnum.SUCCEED);
        }
        // An existing type row only has its status and update time changed.
        userOpenid.setStatus(pushStatus);
        userOpenid.setUpdateTime(new Date());
        this.adminUserOpenidMapper.update(userOpenid);
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    /**
     * Combines the push types read for userId with the role id and role name looked up by the
     * admin user's viewId.
     */
    public Result userOrderMessage(Long userId,AdminUser adminUser) {

        String types = this.adminUserOpenidMapper.userOrderMessage(userId);

        // The role lookup can return null, and getRoleId on the next lines is called without a
        // check.
        AdminUserRole adminUserRole = adminUserRoleMapper.getByUserViewId(adminUser.getViewId());
        String roleName = adminUserRoleMapper.getRoleNameByUserId(adminUser.getViewId());

        WxPushInfoDto wxPushInfoDto = new WxPushInfoDto();
        wxPushInfoDto.setUserViewId(adminUser.getViewId());
        wxPushInfoDto.setUserName(adminUser.getUsername());
        wxPushInfoDto.setNickName(adminUser.getNickname());
        wxPushInfoDto.setPhone(adminUser.getPhone());
        wxPushInfoDto.setRoleId(adminUserRole.getRoleId());
        wxPushInfoDto.setRoleName(roleName);
        wxPushInfoDto.setType(types);
        return new Result(ReturnCodeEnum.SUCCEED, wxPushInfoDto);
    }

    /**
     * The result payload is true only when the binding row (arguments 0 and 1) exists; a missing
     * binding is still a SUCCEED result, carrying false.
     */
    public Result checkAuth(Long id) {
        AdminUserOpenid adminUserOpenid = this.adminUserOpenidMapper.getByAdminUserId(id, 0, 1);
        if (null == adminUserOpenid){
            return new Result(ReturnCodeEnum.SUCCEED,false);
        }
        return new Result(ReturnCodeEnum.SUCCEED,true);
    }

    public List<String> getOpenIdByUserId(Long id) {
        return adminUserOpenidMapper.getByOpenIdUserId(id);
    }

    /**
     * Each entry makes one remote tenant lookup. A tenantId that is not a decimal number makes
     * Long.valueOf throw and ends the whole call. A tenant that is not found leaves tenantName
     * unset.
     */
    public List<WxPushInfoDto> bindUserInformation(String openId) {
        List<WxPushInfoDto> listByOpenId = adminUserOpenidMapper.getListByOpenId(openId);
        for (WxPushInfoDto wxPushInfoDto : listByOpenId) {
            String tenantId = wxPushInfoDto.getTenantId();
            Tenant tenant = baseTenantService.getById(Long.valueOf(tenantId));
            if(null != tenant){
                wxPushInfoDto.setTenantName(tenant.getName());
            }

        }

        return listByOpenId;
    }

    public void deleteByUserId(Long id) {
        adminUserOpenidMapper.deleteByUserId(id);
    }
}
