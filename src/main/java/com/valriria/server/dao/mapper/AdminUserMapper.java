package com.valriria.server.dao.mapper;

import com.base.server.common.vo.DistributionVo;
import com.valriria.ucetner.dto.AdminUserDto;
import com.valriria.ucetner.dto.UserDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.vo.AdminRoleAndUserVo;
import com.valriria.ucetner.vo.AdminUserListVo;
import com.valriria.ucetner.vo.RoleUserVo;
import com.valriria.ucetner.vo.SuperAdminUserEditVo;
import com.valriria.ucetner.vo.SuperAdminUserVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AdminUserMapper {

    /**
     * 根据手机号获取用户是否注册   -- 无或多个
     * @param phone 用户手机
     * @return
     */
    List<AdminUser> getUserByPhone(@Param("phone") String phone);

    /**
     * 判断该手机号是否属于该租户
     * @param phone 用户手机
     * @param tenantId 租户id
     * @return
     */
    List<AdminUser> getUserByPhoneAndTenantId(@Param("phone") String phone,@Param("tenantId") Long tenantId);

    /**
     * 判断手机号在该租户是否重复
     * @param phone
     * @param tenantId
     * @return
     */
    List<AdminUser> phoneIsRepeat(@Param("phone") String phone,@Param("tenantId") Long tenantId);

    List<AdminUserListVo> adminUserList(AdminUserDto adminUserDto);

    /**
     * 根据 view_id 查询账号信息
     * @param adminViewId 账号view_id
     * @return
     */
    AdminUser getByViewId(@Param("adminViewId") String adminViewId);

    /**
     *  根据adminViewId 改变对应的手机号
     * @param adminViewId
     * @param phone
     */
    void bindPhone(@Param("adminViewId") String adminViewId,@Param("phone") String phone);
    /**
     * 根据 view_id 修改密码
     * @param adminViewId 账号view_id
     * @param password 新密码
     * @return
     */
    void updatePassword(@Param("adminViewId") Long adminViewId,@Param("password") String password);
    /**
     * 根据 view_id 和 phone 查询出该账户
     * @param adminViewId 账号view_id
     * @param phone 新手机号
     * @return
     */
    AdminUser getUserByIdAndPhone(@Param("adminViewId") String adminViewId,@Param("phone") String phone);
    /**
     * 根据 view_id 修改手机号
     * @param adminViewId 账号view_id
     * @param phone 新手机号
     * @return
     */
    void updatePhone(@Param("adminViewId") String adminViewId,@Param("phone") String phone);
    /**
     *  重置密码
     * @param adminViewId
     * @param userViewId
     * @param password
     */
    void resetPassword(@Param("adminViewId") Long adminViewId,@Param("userViewId") Long userViewId,@Param("password") String password);

    /**
     * 禁用账号启用账号
     * @param adminViewId
     * @param userViewId
     * @param accountStatus
     */
    void disableAccount(@Param("adminViewId") Long adminViewId,@Param("userViewId") Long userViewId,@Param("accountStatus") Integer accountStatus);

    /**
     * Overlaps with AdminUserDao.insert; the SQL sits in the mapper file, not in annotations.
     */
    int insert(AdminUser adminUser);

    AdminUser getByName(@Param("username") String username, @Param("status") int status);

    /**
     * status is passed as a String, so it can hold a comma separated list, as in
     * AdminUserDao.getList.
     */
    List<AdminUser> getList(@Param("tenantId") Long tenantId, @Param("status") String status, @Param("selectText") String selectText);

    void updateStatusById(@Param("status") Integer status, @Param("userViewId") Long userViewId, @Param("adminUserViewId") Long adminUserViewId);

    AdminUser getById(@Param("id") Long id);

    /**
     * ids is one String, so the mapper statement must split or splice it itself.
     */
    List<AdminUser> getByIds(@Param("ids") String ids);
    /**
     * viewIds is one String, like ids in getByIds.
     */
    List<AdminUser> getByViewIds(@Param("viewIds") String viewIds);

    Long gettest(@Param("id") Long id);

    void updateIgnorePassword(AdminUser adminUser);

    List<AdminUser> getAdminUserInfo();

    /**
     * shopIds is one String, like the id lists above.
     */
    List<String> getPhoneList(@Param("shopIds") String shopIds);

    /**
     * 修改
     */
    void update(AdminUser adminUser);

    AdminUser getByPhone(@Param("phone") String phone, @Param("status") int status);

    /**
     * Results are keyed by the id column, so each admin id maps to its row and ids with no row are
     * left out.
     */
    @MapKey("id")
    Map<Long,AdminUser> getAdminInfoMap(@Param("adminIds") List<Long> adminIds);

    List<AdminUser> getUserIdForTenant(@Param("tenantId") Long tenantId);

    /**
     * 修改消息推送开关
     * @param id 用户id
     * @param ifPush 消息推送开关
     */
    void updatePushStatus(@Param("id") Long id,@Param("ifPush") Integer ifPush);

    Integer getIfPushStatus(@Param("id") Long id);

    /**
     * statusValid picks which status counts as valid for this name lookup within the tenant.
     */
    AdminUser getByNameAndTenant(@Param("username") String username, @Param("statusValid") int statusValid, @Param("tenantId") Long tenantId);

    void updateIsNew(@Param("adminViewId") Long adminViewId, @Param("isNew") int isNew);

    /**
     * 超级管理员-账号列表
     */
    List<SuperAdminUserVo> getSuperAdminUserList(@Param("searchText") String searchText, @Param("status") String status, @Param("roleViewId") String roleViewId, @Param("sort") Integer sort, @Param("superAdminTenantId") Long superAdminTenantId);

    /**
     * 超级管理员-账号详情
     */
    SuperAdminUserEditVo getSuperUserDetail(@Param("adminUserViewId") String adminUserViewId, @Param("superAdminTenantId") Long superAdminTenantId);

    /**
     * The login time is taken as an argument, so the caller chooses the clock.
     */
    void updateLastLoginTime(@Param("viewId") Long viewId, @Param("loginTime") Date loginTime);

    /**
     * 将某个用户的友盟token修改
     * @param viewId
     * @param umengToken
     */
    void updateUmengToken(@Param("viewId") Long viewId, @Param("umengToken") String umengToken);

    /**
     * 根据账号viewId查出友盟token
     * @param viewIds
     * @return
     */
    List<String> getUmengTokenByViewIds(@Param("viewIds") List<Long> viewIds);

    /**
     * 获取某租户下可使用的自动化列表
     * @param tenantId 租户id
     * @param autoPoi 业务类型
     * @return
     */
    List<Long> getAutoPoiForUser(@Param("tenantId")Long tenantId,@Param("autoPoi") int autoPoi);

    /**
     * 根据角色查人员列表
     * @param tenantId
     * @param roleViewId
     * @param nickname
     * @return
     */
    List<RoleUserVo> queryListByRole(@Param("tenantId") Long tenantId,@Param("roleViewId") Long roleViewId,@Param("nickname") String nickname);

    /**
     * 角色人数分布
     * @param tenantId
     * @return
     */
    List<DistributionVo> getRoleDistribution(@Param("tenantId") Long tenantId);

    /**
     * 根据用户手机号查询账号信息（特殊状态除外）
     * @param tenantId
     * @param phone
     * @return
     */
    AdminUser getUserByPhoneAndTenant(@Param("tenantId") Long tenantId,@Param("phone") String phone);

    /**
     * 根据用户手机号查询账号信息
     * @param tenantId
     * @param phone
     * @return
     */
    AdminUser getAllStatusUserByPhoneAndTenant(@Param("tenantId") Long tenantId,@Param("phone") String phone);

    /**
     * 获取所有未离职员工所在角色
     * @param tenantId
     * @return
     */
    List<AdminRoleAndUserVo> getRoleAndUser(@Param("tenantId") Long tenantId);

    /**
     * 根据用昵称和户名查询员工
     * @param tenantId 租户id
     * @param name 员工昵称或用户名
     * @return
     */
    List<AdminUser> getUserName(@Param("tenantId")Long tenantId,@Param("name") String name);

    /**
     * 根据员工昵称或用户名或手机号查询符合的员工，返回id，手机号，昵称和用户名
     * @param selectText 昵称或用户名或手机号
     * @param tenantId 租户id
     * @return
     */
    List<AdminUser> getPhoneNameUserId(@Param("tenantId")Long tenantId,@Param("selectText") String selectText);

    /**
     * 根据租户id和用户名称查询用户信息
     * @param tenantId 租户id
     * @param username 用户名
     * @return
     */
    List<AdminUser> getAccountInfoByTenantIdAndUsername(@Param("tenantId")Long tenantId,@Param("username") String username);
    /**
     * 通过id获取账号基本信息
     */
    List<UserDto> getUserInfoByUserIds(@Param("adminIds") List<Long> adminIds);

    /**
     * 根据用户名列表查询用户
     * @param tenantId 租户id
     * @param adminIdUserNameList 用户名List
     */
    List<AdminUser> getUserByUserUserNameList(@Param("tenantId") Long tenantId, @Param("adminIdUserNameList") List<String> adminIdUserNameList);
}
