/*
 * Service contract for tenant accounts. It covers login by phone code or mini-program, lookups by
 * view id, name, phone and tenant, and paged lists for tenant and super-admin screens. It also
 * covers saving accounts, changing status, passwords and phones, and message-push settings.
 */
package com.valriria.ucetner.service;

import com.valriria.framework.constants.Page;
import com.valriria.framework.constants.Result;
import com.valriria.ucetner.dto.AdminUserDto;
import com.valriria.ucetner.dto.AdminUserInfoDto;
import com.valriria.ucetner.dto.AdminWxUserDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.MessagePushSetting;
import com.valriria.ucetner.vo.AdminUserVo;
import com.valriria.ucetner.vo.RoleUserVo;
import com.valriria.ucetner.vo.SuperAdminUserEditVo;
import com.valriria.ucetner.vo.SuperAdminUserVo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface UcAdminUserService {
    AdminUser getByViewId(Long viewId);
    /**
     * Takes view ids as one String, unlike getByViewId's single Long.
     */
    List<AdminUser> getByViewIds(String viewIds);
    AdminUser getByName(String username, int status);
    Result phoneLogin(HttpServletRequest request, String phone, String code, String state, String platform);
    /**
     * Filter, sort and paging come as separate arguments, with status and role view id as Strings.
     */
    Page<SuperAdminUserVo> getSuperAdminUserPage(String searchText, String status, String roleViewId, Integer sort, Integer pageNum, Integer pageSize);
    SuperAdminUserEditVo getSuperUserDetail(String adminUserViewId);
    void saveSuperUser(SuperAdminUserEditVo superAdminUserEditVo, String adminUserViewId);
    Result phoneIsRepeat(String phone, Long tenantId);
    void updateStatusById(Integer status, Long userViewId, Long adminUserViewId);
    Result save1(AdminUserInfoDto adminUserInfoDto);
    Result getUserMessagePushConfig(AdminUser adminUser);
    void updateMessagePushConfigStatus(MessagePushSetting messagePushSetting);
    Result adminUserList(AdminUserDto adminUserDto);
    AdminUserVo getUserDetail(Long tenantId, Long adminUserId);
    Result bindPhone(String adminViewId, String phone, String code);
    /**
     * This overload takes the account, phone, code and new password.
     */
    Result resetPassword(AdminUser adminUserInfo, String phone, String code, String password);
    Result updatePasswordById(Long adminViewId, String password);
    Result resetPhone(String adminViewId, String oldPhone, String code, String newPhone);
    /**
     * Shares its name with the phone-code overload above, but is keyed by two view ids and takes
     * no password.
     */
    Result resetPassword(Long adminViewId, Long userViewId);
    Result disableAccount(Long adminViewId, Long userViewId, Integer accountStatus);
    List<Long> getMessagePushUserIds(List<Long> adminUserIdList, int channelId);
    List<AdminUser> getUserIdForTenant(Long tenantId);
    /**
     * Like getByName, but also limited to one tenant.
     */
    AdminUser getByNameAndTenant(String username, int statusValid, Long tenantId);
    void updateLastLoginTime(Long viewId);
    void updateUmengToken(Long viewId, String umengToken);
    List<RoleUserVo> queryListByRole(Long tenantId, Long roleViewId, String nickname);
    AdminUser getUserByPhoneAndTenant(Long tenantId, String phone);
    /**
     * Returns a raw List, so callers must cast its elements.
     */
    List getRoleAndUser(Long tenantId);
    List<AdminUser> getUsernameByTenantId(Long tenantId, String name);
    List<AdminUser> getPhoneNameUserId(Long tenantId, String selectText);
    void updateIsNew(Long adminViewId, int isNew);
    /**
     * Takes the request and an AdminWxUserDto with phone, app id and openid; the result is typed
     * Result<Object>.
     */
    Result<Object> saasLogin(HttpServletRequest request, AdminWxUserDto adminWxUserDto);
}
