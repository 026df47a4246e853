/*
 * Manages admin accounts for a multi-tenant back office, serving both Spring and Dubbo callers. It
 * covers phone and SMS-code login, one-tap mini-program login, creating and editing super-admin
 * and tenant users with their role row, shop bindings and automatic POI/channel rules, per-user
 * message-push settings and employee certification. SMS codes are kept in Redis under the bare
 * phone number and are deleted after a successful match. Login tokens live in a Redis hash
 * "token_<viewId>" with one field per client (pc, app, wx, cashier, super_admin), and the reset
 * and disable methods overwrite those fields with "". saveSuperUser, save1 and
 * getUserMessagePushConfig are transactional and roll back on any exception, while SMS and log
 * failures inside them are caught and only logged.
 */
package com.valriria.server.service.impl;

import com.alibaba.druid.util.DruidWebUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.server.common.enums.ChannelSortEnum;
import com.base.server.common.exception.UsernameExistException;
import com.base.server.common.model.AdminUserShop;
import com.base.server.common.model.AssociationsStrategy;
import com.base.server.common.model.BaseEntity;
import com.base.server.common.model.Shop;
import com.base.server.common.model.Tenant;
import com.base.server.common.service.BaseAssociationsStrategyService;
import com.base.server.common.service.BaseShopService;
import com.base.server.common.service.BaseSuperAdminService;
import com.base.server.common.vo.DistributionVo;
import com.base.server.common.vo.ShopsVo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.valriria.framework.constants.Page;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ExceptionsEmum;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.framework.utils.Exceptions;
import com.valriria.framework.utils.SnowFlakeUtils;
import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.server.dao.mapper.AdminUserMapper;
import com.valriria.server.dao.mapper.AdminUserRoleMapper;
import com.valriria.server.dao.mapper.AdminWxUserMapper;
import com.valriria.server.dao.mapper.MessagePushSettingMapper;
import com.valriria.server.entity.AdminWxUser;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.constants.Constants;
import com.valriria.ucetner.dto.AdminUserDto;
import com.valriria.ucetner.dto.AdminUserInfoDto;
import com.valriria.ucetner.dto.AdminUserRoleDto;
import com.valriria.ucetner.dto.AdminWxUserDto;
import com.valriria.ucetner.dto.AutoPoiDto;
import com.valriria.ucetner.dto.EmployeeCertificationInfoDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserAuto;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.model.EmployeeCertificationInfo;
import com.valriria.ucetner.model.LoginLog;
import com.valriria.ucetner.model.MessagePushSetting;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.model.RoleResource;
import com.valriria.ucetner.service.EmployeeCertificationInfoService;
import com.valriria.ucetner.service.UcAdminUserAutoService;
import com.valriria.ucetner.service.UcAdminUserRoleService;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcAdminUserShopService;
import com.valriria.ucetner.service.UcLoginLogService;
import com.valriria.ucetner.service.UcRoleResourceService;
import com.valriria.ucetner.service.UcRoleService;
import com.valriria.ucetner.utils.DeviceUtils;
import com.valriria.ucetner.utils.GetErrorInfoFromException;
import com.valriria.ucetner.utils.SmsUtils;
import com.valriria.ucetner.utils.StringUtil;
import com.valriria.ucetner.vo.AdminLoginVo;
import com.valriria.ucetner.vo.AdminRoleAndUserVo;
import com.valriria.ucetner.vo.AdminUserListVo;
import com.valriria.ucetner.vo.AdminUserVo;
import com.valriria.ucetner.vo.AutoPoiVo;
import com.valriria.ucetner.vo.RoleUserVo;
import com.valriria.ucetner.vo.SuperAdminUserEditVo;
import com.valriria.ucetner.vo.SuperAdminUserVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered both as a Spring bean and as a Dubbo service, so one instance serves local injection
 * and remote calls. Its own Dubbo references (shops, association strategies, tenants) are remote
 * lookups.
 */
@Service
@DubboService
public class UcAdminUserServiceImpl implements UcAdminUserService {
    private static final Logger log = LoggerFactory.getLogger(UcAdminUserServiceImpl.class);

    /**
     * Read from the beingPush.enable property. In this class only save1 reads it, where it gates
     * both the account SMS and the push-setting setup.
     */
    @Value("${beingPush.enable}")
    private boolean enable;

    @Autowired
    private AdminUserMapper adminUserMapper;
    @Autowired
    private AdminUserRoleMapper adminUserRoleMapper;
    @Autowired
    private UcLoginLogService ucLoginLogService;
    @Autowired
    private UcAdminUserShopService ucAdminUserShopService;
    @Autowired
    private UcAdminUserRoleService ucAdminUserRoleService;
    @Autowired
    private UcAdminUserAutoService ucAdminUserAutoService;
    /**
     * Remote shop service used for shop lists and for lookups between shops and POIs in the
     * listing, detail and push-setting code.
     */
    @DubboReference
    private BaseShopService baseShopService;
    @DubboReference
    private BaseAssociationsStrategyService baseAssociationsStrategyService;
    @Autowired
    private UcRoleService ucRoleService;
    @Autowired
    private UcRoleResourceService ucRoleResourceService;
    @Autowired
    private MessagePushSettingMapper messagePushSettingMapper;
    @DubboReference
    private BaseSuperAdminService baseSuperAdminService;
    @Autowired
    private AdminWxUserMapper adminWxUserMapper;
    @Autowired
    private EmployeeCertificationInfoService employeeCertificationInfoService;

    /**
     * The mapper keys view ids as strings, so the Long goes through String.valueOf; a null
     * argument becomes the text "null".
     */
    @Override
    public AdminUser getByViewId(Long viewId) {
        return adminUserMapper.getByViewId(String.valueOf(viewId));
    }

    /**
     * Looks up by the database primary key, unlike getByViewId, which uses the public view id.
     */
    public AdminUser getById(Long id) {
        return adminUserMapper.getById(id);
    }

    /**
     * The id string is passed to the mapper unchanged, so building it is the caller's job.
     */
    public List<AdminUser> getByIds(String ids) {
        return adminUserMapper.getByIds(ids);
    }

    @Override
    public List<AdminUser> getByViewIds(String viewIds) {
        return adminUserMapper.getByViewIds(viewIds);
    }

    @Override
    public AdminUser getByName(String username, int status) {
        return adminUserMapper.getByName(username, status);
    }

    /**
     * Login with a phone and an SMS code. When platform is "super_admin" the users come from the
     * super-admin tenant only; otherwise they come from every tenant, and only the first match
     * (get(0)) is logged in. On a matching code, a new token is written to the user's Redis token
     * hash under a field chosen by client type. The result carries the user, the caller's state
     * string, the role id and the isNew flag.
     */
    @Override
    public Result phoneLogin(HttpServletRequest request, String phone, String code, String state, String platform) {
        // A list, because one phone can belong to users in several tenants.
        List<AdminUser> adminUser = null;
        if ("super_admin".equals(platform)) {
            adminUser = adminUserMapper.getUserByPhoneAndTenantId(phone, Constants.SUPER_ADMIN_TENANT_ID);
        } else {
            adminUser = adminUserMapper.getUserByPhone(phone);
        }
        // An unknown phone returns NO_PHONE before the code is read, so it never consumes a stored
        // code.
        if (null == adminUser || adminUser.isEmpty()) return new Result(ReturnCodeEnum.NO_PHONE, "手机号不存在");
        // A missing key or a different stored value falls through to VERIFY_CODE at the end of the
        // method.
        if (RedisClientUtil.hasKey(phone) && RedisClientUtil.get(phone).equals(code)) {
            // The key is deleted right after the match, so a code serves one successful login.
            RedisClientUtil.del(phone);
            String token = UniqueKeyGenerator.generateToken();
            // Branch order matters: WeChat is tested before mobile, and both before the platform
            // value. A "super_admin" login from a phone or a WeChat browser is therefore stored
            // under "app" or "wx", not "super_admin".
            if (DeviceUtils.isWeChat(request)) {
                log.info("=====微信登录======= ");
                RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "wx", token);
            } else if (DeviceUtils.isMobileDevice(request)) {
                log.info("=====APP登录======= ");
                RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "app", token);
            } else if ("super_admin".equals(platform)) {
                log.info("=====超管端登录======= ");
                RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "super_admin", token);
            } else {
                log.info("=====PC登录======= ");
                RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "pc", token);
                // Only the PC branch sets an expiry (2592000) on the token hash; the wx, app and
                // super_admin branches leave the hash's expiry as it was.
                RedisClientUtil.expire("token_" + adminUser.get(0).getViewId(), 2592000);
            }
            adminUser.get(0).setToken(token);
            // Users without a role row get null here, and setRole below then stores null instead
            // of failing.
            AdminUserRole byUserViewId = adminUserRoleMapper.getByUserViewId(adminUser.get(0).getViewId());
            AdminLoginVo adminLoginVo = new AdminLoginVo();
            adminLoginVo.setAdminUser(adminUser.get(0));
            adminLoginVo.setState(state);
            adminLoginVo.setRole(null == byUserViewId ? null : byUserViewId.getRoleId());
            adminLoginVo.setIsNew(adminUser.get(0).getIsNew());
            // The login-log insert is wrapped so that a failure there is only logged; the token is
            // already stored and the login still succeeds.
            try {
                LoginLog loginLog = new LoginLog();
                loginLog.setAdminUserId(adminUser.get(0).getId());
                loginLog.setAdminUserUserName(adminUser.get(0).getUsername());
                loginLog.setAdminUserNickName(adminUser.get(0).getNickname());
                loginLog.setType(1);
                String remoteAddr = DruidWebUtils.getRemoteAddr(request);
                loginLog.setRemoteAddr(remoteAddr);
                ucLoginLogService.insert(loginLog);
            } catch (Exception e) {
                log.error("===========" + e);
            }
            return new Result(ReturnCodeEnum.SUCCEED, adminLoginVo);
        }
        return new Result(ReturnCodeEnum.VERIFY_CODE);
    }

    /**
     * Pages super-admin accounts and replaces each row's modifier view id with that user's
     * nickname, or "" when the modifier no longer exists.
     */
    @Override
    public Page<SuperAdminUserVo> getSuperAdminUserPage(String searchText, String status, String roleViewId, Integer sort,
                                                        Integer pageNum, Integer pageSize) {
        // PageHelper applies to the next query issued on this thread. startPage must therefore
        // stay directly before getSuperAdminUserList, with no other mapper call in between.
        PageHelper.startPage(pageNum, pageSize);
        List<SuperAdminUserVo> list = adminUserMapper.getSuperAdminUserList(searchText, status, roleViewId,
                sort, Constants.SUPER_ADMIN_TENANT_ID);
        list.forEach(l -> {
            // Costs one extra lookup per row. getModifier() is a string here and must hold a
            // number, or Long.valueOf throws NumberFormatException.
            AdminUser modifier = getByViewId(Long.valueOf(l.getModifier()));
            l.setModifier(modifier != null ? modifier.getNickname() : "");
        });
        return new Page<SuperAdminUserVo>(pageNum, pageSize, list, null);
    }

    @Override
    public SuperAdminUserEditVo getSuperUserDetail(String adminUserViewId) {
        return adminUserMapper.getSuperUserDetail(adminUserViewId, Constants.SUPER_ADMIN_TENANT_ID);
    }

    /**
     * Creates or edits a super-admin account and its role row in one transaction. An empty view id
     * in the form means create, and a non-empty one must match a stored user. For example, viewId
     * "" becomes 0 and creates a user with a generated view id. viewId "42" with no stored user
     * throws Exceptions, and nothing is written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveSuperUser(SuperAdminUserEditVo superAdminUserEditVo, String adminUserViewId) {
        String viewId = superAdminUserEditVo.getViewId();
        // Empty maps to 0 so the lookup below runs in both cases; a non-numeric view id makes
        // parseLong throw NumberFormatException.
        long viewIdLong = StringUtils.isEmpty(viewId) ? 0 : Long.parseLong(viewId);
        AdminUser adminUser = getByViewId(viewIdLong);
        // Rejects only a non-zero id that matched nothing; a zero id continues to the create path.
        if (viewIdLong != 0
                && adminUser == null) {
            throw new Exceptions(ExceptionsEmum.ERROR, "修改的用户不存在");
        }

        // When no stored user was found, a fresh entity is started. Phone, username, nickname and
        // modifier are then copied the same way on both paths.
        if (adminUser == null) {
            adminUser = new AdminUser();
        }
        // One role row object serves both paths, with status 1; its user id is filled in only once
        // the user's view id is known.
        AdminUserRole adminUserRole = new AdminUserRole();
        adminUserRole.setRoleId(superAdminUserEditVo.getRoleId());
        adminUserRole.setStatus(1);

        adminUser.setPhone(superAdminUserEditVo.getPhone());
        adminUser.setUsername(superAdminUserEditVo.getUserName());
        adminUser.setNickname(superAdminUserEditVo.getNickname());
        adminUser.setModifier(Long.valueOf(adminUserViewId));

        // Create path: the plain new password is MD5-hashed, the tenant is forced to the
        // super-admin tenant, and the acting admin becomes both creator and modifier.
        if (StringUtils.isEmpty(viewId)) {
            adminUser.setPassword(DigestUtils.md5Hex(superAdminUserEditVo.getNewPassword()));
            adminUser.setViewId(UniqueKeyGenerator.generateViewId());
            //超管端租户
            adminUser.setTenantId(Constants.SUPER_ADMIN_TENANT_ID);
            //设置创建人信息
            adminUser.setCreator(Long.valueOf(adminUserViewId));
            // Set after generateViewId above, so the role row points at the new user; the user
            // insert runs before the role insert.
            adminUserRole.setUserId(adminUser.getViewId());
            adminUserMapper.insert(adminUser);
            adminUserRoleMapper.insert(adminUserRole);

            // 发送短信
            try {
                // The SMS carries the plain new password. A send failure is only logged, so it
                // does not roll back the created account.
                SmsUtils.superAdminSendPhoneAdvice(adminUser.getPhone(), adminUser.getUsername(), superAdminUserEditVo.getNewPassword());
            } catch (Exception e) {
                log.error("新建账号发送短信错误{}", e.getMessage());
            }
        } else {
            // Edit path: a blank new password keeps the stored hash, and any other value replaces
            // it with its MD5 hex.
            if (!StringUtils.isEmpty(superAdminUserEditVo.getNewPassword())) {
                adminUser.setPassword(DigestUtils.md5Hex(superAdminUserEditVo.getNewPassword()));
            }
            adminUserRole.setUserId(adminUser.getViewId());
            adminUserMapper.update(adminUser);
            // The role is updated by user view id rather than inserted, so an edited user who has
            // no role row gets no new one here.
            adminUserRoleMapper.updateByUserViewId(adminUserRole);
        }

    }

    /**
     * Any row with this phone in the tenant yields PHONE_EXIST; an empty result yields SUCCEED
     * with "OK".
     */
    @Override
    public Result phoneIsRepeat(String phone, Long tenantId) {
        List<AdminUser> adminUser = adminUserMapper.phoneIsRepeat(phone, tenantId);
        if (adminUser.size() > 0) return new Result(ReturnCodeEnum.PHONE_EXIST, "手机号已存在");
        return new Result(ReturnCodeEnum.SUCCEED, "OK");
    }

    /**
     * Writes the status to the user, passes the same status to the shop-binding service for this
     * user, and then blanks the "pc" token field.
     */
    @Override
    public void updateStatusById(Integer status, Long userViewId, Long adminUserViewId) {
        adminUserMapper.updateStatusById(status, userViewId, adminUserViewId);
        ucAdminUserShopService.updateStatusByAmdinUserId(status, userViewId);
        // Only "pc" is blanked; the app, wx, cashier and super_admin fields keep their tokens.
        RedisClientUtil.hset("token_" + userViewId, "pc", "");
    }


    /**
     * Creates a tenant admin user, or edits one when adminUserId names a stored user, in a
     * transaction. A blank headName marks a staff account, which gets a default password,
     * automatic POI/channel rules and shop bindings. A non-blank headName marks a head account,
     * which uses the supplied password and gets no rules or bindings here. Returns the saved
     * user's view id.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result save1(AdminUserInfoDto adminUserInfoDto) {

        Long tenantId = adminUserInfoDto.getTenantId();
        //查询无数据为null
        AdminUser adminUser = adminUserMapper.getByViewId(adminUserInfoDto.getAdminUserId());

        // Comma-separated shop ids, handed to adminUserPoi after the automatic rules are written.
        String poiShopIds = adminUserInfoDto.getPoiShopIds();//门店ID
        // Selects the rule mode: 2 writes city, shop and channel rules, 3 writes city-by-channel
        // rules, and any other value writes none.
        Integer openAutoPoi = adminUserInfoDto.getOpenAutoPoi();//是否开启自动接入
        if (adminUser == null) {
            // A duplicate phone in the tenant is returned as an ERROR result rather than thrown;
            // nothing has been written at that point.
            List<AdminUser> adminUsers = adminUserMapper.getUserByPhoneAndTenantId(adminUserInfoDto.getPhone(), adminUserInfoDto.getTenantId());
            if (adminUsers != null && adminUsers.size() > 0)
                return new Result(ReturnCodeEnum.ERROR.getValue(), "新建失败，该手机号已存在");
            // A duplicate username among status-1 users is thrown instead. Because the method
            // rolls back on any exception, nothing from this call is kept.
            if (adminUserMapper.getByName(adminUserInfoDto.getUsername(), 1) != null) {
                throw new UsernameExistException();
            }
            adminUser = new AdminUser();
            adminUser.setViewId(UniqueKeyGenerator.generateViewId());
            adminUser.setNickname(adminUserInfoDto.getNickname());
            // Staff accounts get a fixed default password hash and isNew is left unset; head
            // accounts hash the supplied password and get isNew 0.
            if (StringUtil.isBlank(adminUserInfoDto.getHeadName())) {
                String password = DigestUtils.md5Hex("Admin8888!!");
                adminUser.setPassword(password);
            } else {
                adminUser.setPassword(DigestUtils.md5Hex(adminUserInfoDto.getPassword()));
                //首次登录状态
                adminUser.setIsNew(0);
            }
            adminUser.setTenantId(StringUtil.toLongValue(adminUserInfoDto.getTenantId()));
            adminUser.setUsername(adminUserInfoDto.getUsername());
            adminUser.setStatus(StringUtil.toIntValue(adminUserInfoDto.getStatus()));
            adminUser.setPhone(adminUserInfoDto.getPhone());
            adminUser.setCreator(adminUserInfoDto.getModifier());
            adminUser.setModifier(adminUserInfoDto.getModifier());
            adminUser.setOpenAutoPoi(openAutoPoi);
            adminUser.setHeadPhone(adminUserInfoDto.getPhone());

            // Inserted before the role and rule rows, which reference the view id generated above.
            adminUserMapper.insert(adminUser);

            AdminUserRoleDto adminUserRoleDto = new AdminUserRoleDto();
            adminUserRoleDto.setUserId(adminUser.getViewId());
            adminUserRoleDto.setRoleId(adminUserInfoDto.getRoleId());
            // The role row is created through the role service, using the role id string from the
            // form.
            ucAdminUserRoleService.insert(adminUserRoleDto);
            if (StringUtil.isBlank(adminUserInfoDto.getHeadName())) {
                // One AdminUserAuto object is reused for every rule row. A field set for an
                // earlier row (type, cityId, poiId, channelId, viewId) stays on it and is written
                // again in later rows unless overwritten.
                AdminUserAuto adminUserAuto = new AdminUserAuto();
                adminUserAuto.setAdminUserViewId(String.valueOf(adminUser.getViewId()));
                adminUserAuto.setTenantId(tenantId);
                // Every existing rule of this user in this tenant is first set to status -1.
                // Status then goes back to 1 for the rows inserted below, so the active rules are
                // replaced rather than merged.
                adminUserAuto.setStatus(-1);
                ucAdminUserAutoService.updateByAdminUserViewIdSelective(adminUserAuto);
                adminUserAuto.setStatus(1);
                // Mode 2 example: a city entry with cityIds "10" and poiIds "3,4", one shop entry
                // with poiIds "7" and one channel entry with channelId "2" write four rows. These
                // are type 1 (10, 3), type 1 (10, 4), type 2 poi 7 and type 3 channel 2.
                if (Objects.equals(openAutoPoi, 2)) {
                    List<AutoPoiDto> cityPoiDtoList = adminUserInfoDto.getCityPoiDtoList();
                    // The three lists are iterated without null checks, so in mode 2 each must be
                    // non-null, though it may be empty.
                    for (AutoPoiDto autoPoiDto : cityPoiDtoList) {
                        adminUserAuto.setType(1);
                        adminUserAuto.setCityId(Long.valueOf(autoPoiDto.getCityIds()));
                        String poiIds = autoPoiDto.getPoiIds();
                        if (StringUtils.isNotBlank(poiIds)) {
                            String[] split = poiIds.split(",");
                            for (String s : split) {
                                adminUserAuto.setPoiId(Long.valueOf(s));
                                ucAdminUserAutoService.insertSelective(adminUserAuto);
                            }
                        }
                    }
                    List<AutoPoiDto> shopPoiDtoList = adminUserInfoDto.getShopPoiDtoList();
                    for (AutoPoiDto autoPoiDto : shopPoiDtoList) {
                        adminUserAuto.setType(2);
                        adminUserAuto.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
                        adminUserAuto.setPoiId(Long.valueOf(autoPoiDto.getPoiIds()));
                        ucAdminUserAutoService.insertSelective(adminUserAuto);
                    }
                    List<AutoPoiDto> channelPoiDtoList = adminUserInfoDto.getChannelPoiDtoList();
                    for (AutoPoiDto autoPoiDto : channelPoiDtoList) {
                        adminUserAuto.setType(3);
                        adminUserAuto.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
                        adminUserAuto.setChannelId(Long.valueOf(autoPoiDto.getChannelId()));
                        ucAdminUserAutoService.insertSelective(adminUserAuto);
                    }
                } else if (Objects.equals(openAutoPoi, 3)) {
                    // Mode 3: each city entry's channelId holds a comma list, and one type-4 row
                    // is written per channel. For example, city 10 with "1,2" gives rows (10, 1)
                    // and (10, 2).
                    List<AutoPoiDto> cityByChannelPoiDtoList = adminUserInfoDto.getCityByChannelPoiDtoList();
                    for (AutoPoiDto autoPoiDto : cityByChannelPoiDtoList) {
                        adminUserAuto.setType(4);
                        adminUserAuto.setCityId(Long.valueOf(autoPoiDto.getCityIds()));
                        String channelIds = autoPoiDto.getChannelId();
                        if (StringUtils.isNotBlank(channelIds)) {
                            String[] split = channelIds.split(",");
                            for (String s : split) {
                                adminUserAuto.setChannelId(Long.valueOf(s));
                                ucAdminUserAutoService.insertSelective(adminUserAuto);
                            }
                        }
                    }
                }
                // Runs after the rules, and only for staff accounts.
                adminUserPoi(poiShopIds, adminUser.getViewId());
            }
            // With pushing disabled, a new user gets neither the SMS nor push settings.
            if (enable) {
                try {
                    // Staff accounts get a notice without a password, and head accounts get the
                    // plain supplied password by SMS. Send failures are logged, not thrown.
                    if (StringUtil.isBlank(adminUserInfoDto.getHeadName())) {
                        SmsUtils.sendPhoneAdvice(adminUserInfoDto.getPhone(), adminUserInfoDto.getUsername());
                    } else {
                        SmsUtils.sendTenantCreatSuccess(adminUserInfoDto.getPhone(), adminUserInfoDto.getUsername(), adminUserInfoDto.getPassword());
                        log.info("商户账号创建成功发送短信给：{}", adminUserInfoDto.getPhone());
                    }
                } catch (Exception e) {
                    log.error("新建账号发送短信错误{}", e.getMessage());
                }

                if (StringUtil.isBlank(adminUserInfoDto.getHeadName())) {
                    try {
                        // Reloads the stored row so that getUserMessagePushConfig reads
                        // getIfPush() and the other columns from the database. Its failures are
                        // logged and do not roll back the save.
                        adminUser = adminUserMapper.getByViewId(String.valueOf(adminUser.getViewId()));
                        getUserMessagePushConfig(adminUser);//商户信息推送设置
                    } catch (Exception e) {
                        log.error(GetErrorInfoFromException.getErrorInfoFromException(e));
                    }
                }
            }
        } else {
            //修改管理员用户资料
            //防止重复设置
            if (StringUtil.isNotBlank(adminUserInfoDto.getNickname())) {
                // Edit path: each field is copied only when the form value is non-blank and
                // differs, so blank form fields keep the stored values.
                if (!adminUserInfoDto.getNickname().equals(adminUser.getNickname())) {
                    adminUser.setNickname(adminUserInfoDto.getNickname());
                }
            }

            if (StringUtil.isNotBlank(adminUserInfoDto.getPassword())) {
                if (!adminUserInfoDto.getPassword().equals(adminUser.getPassword())) {
                    adminUser.setPassword(adminUserInfoDto.getPassword());
                }
            }

            if (StringUtil.isNotBlank(adminUserInfoDto.getUsername())) {
                if (!adminUserInfoDto.getUsername().equals(adminUser.getUsername())) {
                    adminUser.setUsername(adminUserInfoDto.getUsername());
                }
            }

            if (StringUtil.isNotBlank(adminUserInfoDto.getPhone())) {
                if (!adminUserInfoDto.getPhone().equals(adminUser.getPhone())) {
                    adminUser.setPhone(adminUserInfoDto.getPhone());
                }
            }

            if (StringUtil.isNotBlank(adminUserInfoDto.getStatus())) {
                // Status arrives as a string and is compared after conversion with
                // StringUtil.toIntValue.
                if (StringUtil.toIntValue(adminUserInfoDto.getStatus()) != adminUser.getStatus()) {
                    adminUser.setStatus(StringUtil.toIntValue(adminUserInfoDto.getStatus()));
                }
            }

            if (null != adminUserInfoDto.getModifier()) {
                if (!adminUserInfoDto.getModifier().equals(adminUser.getModifier())) {
                    adminUser.setModifier(adminUserInfoDto.getModifier());
                }
            }

            if (null != adminUserInfoDto.getOpenAutoPoi()) {
                if (adminUserInfoDto.getOpenAutoPoi() != adminUser.getOpenAutoPoi()) {
                    adminUser.setOpenAutoPoi(adminUserInfoDto.getOpenAutoPoi());
                }
            }

            adminUserMapper.updateIgnorePassword(adminUser);

            // The role changes only when the user already has a role row and the requested role id
            // differs, compared as strings; a user without a role row gets none here.
            AdminUserRole adminUserRole = ucAdminUserRoleService.getByUserViewId(adminUser.getViewId());
            if (StringUtil.isNotBlank(adminUserInfoDto.getRoleId())) {
                if (null != adminUserRole) {
                    if (!Long.toString(adminUserRole.getRoleId()).equals(adminUserInfoDto.getRoleId())) {
                        AdminUserRoleDto adminUserRoleDto = new AdminUserRoleDto();
                        adminUserRoleDto.setUserId(adminUser.getViewId());
                        adminUserRoleDto.setRoleId(adminUserInfoDto.getRoleId());
                        ucAdminUserRoleService.update(adminUserRoleDto);
                    }
                }
            }
            // Staff edit: the user's shop bindings are passed status -1 and the rules are reset as
            // on create. The bindings from poiShopIds are then inserted, so the form must resend
            // the full shop and rule set.
            if (StringUtil.isBlank(adminUserInfoDto.getHeadName())) {
                //修改
                ucAdminUserShopService.updateStatusByAmdinUserId(-1, StringUtil.toLongValue(adminUserInfoDto.getAdminUserId()));
                AdminUserAuto adminUserAuto = new AdminUserAuto();
                adminUserAuto.setAdminUserViewId(String.valueOf(adminUser.getViewId()));
                adminUserAuto.setTenantId(tenantId);
                adminUserAuto.setStatus(-1);
                ucAdminUserAutoService.updateByAdminUserViewIdSelective(adminUserAuto);
                adminUserAuto.setStatus(1);
                if (Objects.equals(openAutoPoi, 2)) {
                    List<AutoPoiDto> cityPoiDtoList = adminUserInfoDto.getCityPoiDtoList();
                    for (AutoPoiDto autoPoiDto : cityPoiDtoList) {
                        adminUserAuto.setType(1);
                        adminUserAuto.setCityId(Long.valueOf(autoPoiDto.getCityIds()));
                        String poiIds = autoPoiDto.getPoiIds();
                        if (StringUtils.isNotBlank(poiIds)) {
                            String[] split = poiIds.split(",");
                            for (String s : split) {
                                // Each row gets a freshly generated view id before insertion.
                                adminUserAuto.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
                                adminUserAuto.setPoiId(Long.valueOf(s));
                                ucAdminUserAutoService.insertSelective(adminUserAuto);
                            }
                        }
                    }
                    List<AutoPoiDto> shopPoiDtoList = adminUserInfoDto.getShopPoiDtoList();
                    for (AutoPoiDto autoPoiDto : shopPoiDtoList) {
                        adminUserAuto.setType(2);
                        adminUserAuto.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
                        adminUserAuto.setPoiId(Long.valueOf(autoPoiDto.getPoiIds()));
                        ucAdminUserAutoService.insertSelective(adminUserAuto);
                    }
                    List<AutoPoiDto> channelPoiDtoList = adminUserInfoDto.getChannelPoiDtoList();
                    for (AutoPoiDto autoPoiDto : channelPoiDtoList) {
                        adminUserAuto.setType(3);
                        adminUserAuto.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
                        adminUserAuto.setChannelId(Long.valueOf(autoPoiDto.getChannelId()));
                        ucAdminUserAutoService.insertSelective(adminUserAuto);
                    }
                } else if (Objects.equals(openAutoPoi, 3)) {
                    List<AutoPoiDto> cityByChannelPoiDtoList = adminUserInfoDto.getCityByChannelPoiDtoList();
                    for (AutoPoiDto autoPoiDto : cityByChannelPoiDtoList) {
                        adminUserAuto.setType(4);
                        adminUserAuto.setCityId(Long.valueOf(autoPoiDto.getCityIds()));
                        String channelIds = autoPoiDto.getChannelId();
                        if (StringUtils.isNotBlank(channelIds)) {
                            String[] split = channelIds.split(",");
                            for (String s : split) {
                                adminUserAuto.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
                                adminUserAuto.setChannelId(Long.valueOf(s));
                                ucAdminUserAutoService.insertSelective(adminUserAuto);
                            }
                        }
                    }
                }
                adminUserPoi(poiShopIds, adminUser.getViewId());
            }
            // On edit, push settings are checked for head and staff accounts alike, after the
            // rebinding above. getUserMessagePushConfig inserts only when no row exists, so
            // existing settings are not changed.
            if (enable) {
                try {
                    getUserMessagePushConfig(adminUser);//商户信息推送设置
                } catch (Exception e) {
                    log.error(GetErrorInfoFromException.getErrorInfoFromException(e));
                }
            }
        }
        // On create this is the newly generated view id; on edit it is the stored one.
        return new Result(ReturnCodeEnum.SUCCEED, adminUser.getViewId());
    }

    /**
     * Returns the user's push settings and creates them on the first call. A user with ifPush 0
     * gets SUCCEED with no data, and no row is written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result getUserMessagePushConfig(AdminUser adminUser) {
        if (adminUser.getIfPush() == 0) return new Result(ReturnCodeEnum.SUCCEED);
        // Channels of the user's bound shops are kept only when they are one of the three push
        // channels. The TreeSet drops duplicates, so three shops on CHANNEL_MT count once.
        List<Long> shopIds = ucAdminUserShopService.getShopListByAdminUserId(adminUser.getViewId());
        List<Integer> pushChannelList =
                Lists.newArrayList(ChannelSortEnum.CHANNEL_MT.getValue(), ChannelSortEnum.CHANNEL_ELMWM.getValue(), ChannelSortEnum.CHANNEL_TIANJIE.getValue());
        //查询该用户门店绑定的渠道
        TreeSet<Integer> channelSet = baseShopService.getByShopIds(shopIds).stream().map(Shop::getChannelId).filter(pushChannelList::contains).collect(Collectors.toCollection(TreeSet::new));
        MessagePushSetting messagePushSetting = messagePushSettingMapper.getByAdminUser(String.valueOf(adminUser.getViewId()));
        boolean insert = messagePushSetting == null;
        messagePushSetting = Optional.ofNullable(messagePushSetting).orElse(new MessagePushSetting());
        // A new row gets a JSON object with one key per push channel: 1 when some bound shop uses
        // that channel, 0 otherwise. Shops only on CHANNEL_MT give MT 1 and the other two 0. An
        // existing row is returned unchanged, even if the user's shops now use other channels.
        if (insert) {
            JSONObject channelSetting = new JSONObject();
            for (Integer channel : pushChannelList) {
                int channelPush = channelSet.contains(channel) ? 1 : 0;
                channelSetting.put(String.valueOf(channel), channelPush);
            }
            messagePushSetting.setChannelSetting(JSONObject.toJSONString(channelSetting));
            // The view id comes from SnowFlakeUtils.getId().
            messagePushSetting.setViewId(SnowFlakeUtils.getId());
            messagePushSetting.setAdminUserViewId(String.valueOf(adminUser.getViewId()));
            messagePushSettingMapper.insert(messagePushSetting);
            // Re-read after the insert so the result is the stored row, including columns the
            // insert itself does not set.
            messagePushSetting = messagePushSettingMapper.getByAdminUser(String.valueOf(adminUser.getViewId()));
        }
        return new Result(ReturnCodeEnum.SUCCEED, messagePushSetting);
    }

    /**
     * Writes the given setting through mapper.update, with no check of its channel JSON here.
     */
    @Override
    public void updateMessagePushConfigStatus(MessagePushSetting messagePushSetting) {
        messagePushSettingMapper.update(messagePushSetting);
    }

    /**
     * Lists admin users one page at a time, adding modifier, creator, role and shop names to each
     * row.
     */
    @Override
    public Result adminUserList(AdminUserDto adminUserDto) {
        List<Long> shopList;
        // shopList only decides whether to return an empty page early; the mapper query below
        // receives adminUserDto alone. With a POI filter, shops come from those POIs and then
        // their online subset; without one, from the calling admin's own bindings.
        if (StringUtil.isNotBlank(adminUserDto.getPoi())) {
            List<Long> shopIds = baseShopService.getByPoiIds(adminUserDto.getPoi()).stream().map(BaseEntity::getId).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(shopIds)) {
                return new Result(ReturnCodeEnum.SUCCEED, new Page());
            }
            shopList = baseShopService.getOnlineShopList(StringUtils.join(shopIds, ","));
        } else {
            List<AdminUserShop> byAdminUserId = ucAdminUserShopService.getByAdminUserId(adminUserDto.getAdminUserId());
            shopList = byAdminUserId.stream().map(AdminUserShop::getShopId).collect(Collectors.toList());
        }
        if (CollectionUtils.isEmpty(shopList)) {
            return new Result(ReturnCodeEnum.SUCCEED, new Page());
        }
        // startPage covers only the adminUserList query; the lookups in the stream below run after
        // it and are not paged.
        PageHelper.startPage(adminUserDto.getPageIndex(), adminUserDto.getPageSize());
        List<AdminUserListVo> adminUserList = adminUserMapper.adminUserList(adminUserDto);
        if (CollectionUtils.isNotEmpty(adminUserList)) {
            // Rows are filled in concurrently with parallelStream. Each lambda writes only to its
            // own element, and each row costs up to five more queries. roleViewId must be numeric,
            // or Long.valueOf throws.
            adminUserList.parallelStream().forEach(adminUserListVo -> {
                Long modifier = adminUserListVo.getModifier();
                AdminUser adminUser = adminUserMapper.getByViewId(String.valueOf(modifier));
                if (null != adminUser) {
                    adminUserListVo.setModifierName(adminUser.getNickname());
                }
                //设置创建人
                Long creator = adminUserListVo.getCreator();
                AdminUser creatorUser = adminUserMapper.getByViewId(String.valueOf(creator));
                if (null != creatorUser) {
                    adminUserListVo.setCreatorName(creatorUser.getNickname());
                }

                String roleViewId = adminUserListVo.getRoleViewId();
                Role roleByViewId = ucRoleService.getRoleByViewId(Long.valueOf(roleViewId));
                if (null != roleByViewId) {
                    adminUserListVo.setRoleName(roleByViewId.getName());
                }
                List<Shop> ucShopList = ucAdminUserShopService.getAdminUserShopListByAdminUserId(adminUserListVo.getViewId());
                // Names and ids are built with a trailing comma: shops A (1) and B (2) give "A,B,"
                // and "1,2,", and a user with no shops gets "".
                StringBuilder shopNameList = new StringBuilder();
                StringBuilder shopIdList = new StringBuilder();
                for (Shop shop : ucShopList) {
                    shopNameList.append(shop.getName()).append(",");
                    shopIdList.append(shop.getId()).append(",");
                }
                adminUserListVo.setShopName(shopNameList.toString());
                adminUserListVo.setShopId(shopIdList.toString());
            });
        }
        // PageInfo reads the total from the list PageHelper returned, so it must be built from
        // adminUserList itself.
        PageInfo<AdminUserListVo> pageInfo = new PageInfo<>(adminUserList);
        long total = pageInfo.getTotal();
        Page<AdminUserListVo> page1 = new Page<>();
        page1.setPageIndex(adminUserDto.getPageIndex());
        page1.setPageSize(adminUserDto.getPageSize());
        page1.setContent(adminUserList);
        // The total is narrowed to int, and setTotalPage() is called only after pageSize and total
        // are set.
        page1.setTotal((int) total);
        page1.setTotalPage();
        return new Result(ReturnCodeEnum.SUCCEED, page1);
    }

    /**
     * Builds the edit form for one user. It includes the profile without the password, the role,
     * authorised and unauthorised shops, POI and channel id strings, and the automatic rules for
     * the user's mode.
     */
    @Override
    public AdminUserVo getUserDetail(Long tenantId, Long adminUserId) {

        AdminUserVo adminUserVo = new AdminUserVo();

        //不存在 adminUserId 时只返回未授权门店
        List<ShopsVo> allShopList = baseShopService.getList(tenantId, "", 0L, 0, "");
        // Without a user id the form is for a new account, and every shop of the tenant is offered
        // as unauthorised.
        if (null == adminUserId) {
            adminUserVo.setUnAuthorization(allShopList);
            return adminUserVo;
        }

        //获取用户信息
        AdminUser adminUser = adminUserMapper.getByViewId(String.valueOf(adminUserId));
        // The password is blanked on the returned object only; nothing is written back.
        adminUser.setPassword("");

        //获取权限信息
        AdminUserRole adminUserRole = ucAdminUserRoleService.getByUserViewId(adminUserId);

        //获取多门店 id
        List<Long> shopIdList = ucAdminUserShopService.getShopListByAdminUserId(adminUserId);
        // The brackets of List.toString are cut off to make a list string, so [5, 8] becomes "5,
        // 8", with a space after each comma. An empty list gives "".
        String shopIdListStr = shopIdList.toString();
        shopIdListStr = shopIdListStr.substring(1, shopIdListStr.length() - 1);

        //根据用户 获取 poi 渠道
        List<AssociationsStrategy> poiAndChannel = baseAssociationsStrategyService.getPoiAndChannelByUserId(adminUserId);
        List<Long> poiList = new ArrayList<>();
        List<Long> channelList = new ArrayList<>();
        String poiListStr = "";
        String channelListStr = "";
        // Association rows of type 1 hold POI ids and type 2 hold channel ids; other types are
        // ignored.
        if (null != poiAndChannel && !poiAndChannel.isEmpty()) {
            for (AssociationsStrategy associationsStrategy : poiAndChannel) {
                if (associationsStrategy.getType() == 1) {
                    poiList.add(associationsStrategy.getAutoContactId());
                }
                else if (associationsStrategy.getType() == 2) {
                    channelList.add(associationsStrategy.getAutoContactId());
                }
            }

            if (!poiList.isEmpty()) {
                poiListStr = poiList.toString();
                poiListStr = poiListStr.substring(1, poiListStr.length() - 1);
            }
            if (!channelList.isEmpty()) {
                channelListStr = channelList.toString();
                channelListStr = channelListStr.substring(1,channelListStr.length()-1);
            }
        }

        // With no POI associations, the POIs are taken from the bound shops instead, with the same
        // bracket stripping.
        if(poiListStr.equals("")){
            List<Long> factoryPoi = baseShopService.getPoiIdByShops(shopIdListStr);
            poiListStr = factoryPoi.toString();
            poiListStr = poiListStr.substring(1,poiListStr.length()-1);
        }


        //adminUser 信息
        adminUserVo.setAdminUser(adminUser);
        // Without a role row, roleId and roleName stay unset; otherwise the role is fetched by its
        // view id for the name.
        if (null != adminUserRole) {
            adminUserVo.setRoleId(adminUserRole.getRoleId());
            Role role = new Role();
            role.setViewId(adminUserRole.getRoleId());
            Role serviceRole = ucRoleService.getRole(role);
            adminUserVo.setRoleName(serviceRole.getName());
        }

        //已授权门店
        List<ShopsVo> authorization = baseShopService.getUserShops(shopIdListStr, tenantId, "", 0L, 0, "");

        // removeAll relies on ShopsVo equality, so the unauthorised list is the tenant's shops
        // minus those the user already has.
        allShopList.removeAll(authorization);
        adminUserVo.setAuthorization(authorization);
        //未授权门店
        adminUserVo.setUnAuthorization(allShopList);

        adminUserVo.setShopIdListStr(shopIdListStr);
        adminUserVo.setPoiListStr(poiListStr);
        adminUserVo.setChannelListStr(channelListStr);

        // Mode 2 returns rule types 1 to 3 and mode 3 returns type 4; other modes leave the rule
        // lists unset.
        if (adminUser.getOpenAutoPoi() == 2) {
            List<AutoPoiVo> cityPoiVoList = ucAdminUserAutoService.autoPoiForTypeAndAdminUserViewId(1, adminUserId);
            List<AutoPoiVo> shopPoiVoList = ucAdminUserAutoService.autoPoiForTypeAndAdminUserViewId(2, adminUserId);
            List<AutoPoiVo> channelPoiVoList = ucAdminUserAutoService.autoPoiForTypeAndAdminUserViewId(3, adminUserId);
            adminUserVo.setCityPoiVoList(cityPoiVoList);
            adminUserVo.setShopPoiVoList(shopPoiVoList);
            adminUserVo.setChannelPoiVoList(channelPoiVoList);
        } else if(adminUser.getOpenAutoPoi()==3){
            List<AutoPoiVo> cityByChannelPoiVoList = ucAdminUserAutoService.autoPoiForTypeAndAdminUserViewId(4, adminUserId);
            adminUserVo.setCityByChannelPoiVoList(cityByChannelPoiVoList);
        }

        return adminUserVo;
    }

    /**
     * Binds a new phone after checking that it is unused in the user's tenant and that the SMS
     * code stored under it matches. The code is deleted only on success.
     */
    @Override
    public Result bindPhone(String adminViewId, String phone, String code) {
        AdminUser adminUserInfo = adminUserMapper.getByViewId(adminViewId);
        List<AdminUser> adminUser = adminUserMapper.getUserByPhoneAndTenantId(phone, adminUserInfo.getTenantId());
        if (null != adminUser && adminUser.size() > 0) return new Result(ReturnCodeEnum.PHONE_EXIST, "手机号已存在");
        if (RedisClientUtil.hasKey(phone) && RedisClientUtil.get(phone).equals(code)) {
            adminUserMapper.bindPhone(adminViewId, phone);
            RedisClientUtil.del(phone);
            return new Result(ReturnCodeEnum.SUCCEED);
        }
        // A wrong or missing code returns ERROR here, not VERIFY_CODE as in the login and reset
        // methods.
        return new Result(ReturnCodeEnum.ERROR);
    }

    /**
     * @param password 密码
     * @return Result
     * @description 获取通过手机号获取登陆用户名密码，校验手机号验证码通过之后，更新redis对应信息，移除redis中的再次校验验证码
     * @Param [phone, code, password]
     */
    @Override
    public Result resetPassword(AdminUser adminUserInfo, String phone, String code, String password) {
        // The phone is looked up in the given user's tenant; if several rows match, only the first
        // gets the new password.
        List<AdminUser> adminUser = adminUserMapper.getUserByPhoneAndTenantId(phone, adminUserInfo.getTenantId());
        if (adminUser == null || adminUser.isEmpty()) return new Result(ReturnCodeEnum.ERROR);
        // A matching code is deleted after the update; otherwise VERIFY_CODE is returned and the
        // password is unchanged.
        if (RedisClientUtil.hasKey(phone) && RedisClientUtil.get(phone).equals(code)) {
            password = DigestUtils.md5Hex(password);
            adminUserMapper.updatePassword(adminUser.get(0).getViewId(), password);
            RedisClientUtil.del(phone);
            // All five token fields are overwritten with "", so no earlier token of this user
            // stays stored.
            RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "pc", "");
            RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "app", "");
            RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "wx", "");
            RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "cashier", "");
            RedisClientUtil.hset("token_" + adminUser.get(0).getViewId(), "super_admin", "");
            return new Result(ReturnCodeEnum.SUCCEED);
        }
        return new Result(ReturnCodeEnum.VERIFY_CODE);
    }

    /**
     * Stores the MD5 hex of the password and clears isNew to 0, the flag that phoneLogin and
     * saasLogin report.
     */
    @Override
    public Result updatePasswordById(Long adminViewId, String password) {
        password = DigestUtils.md5Hex(password);
        adminUserMapper.updatePassword(adminViewId, password);
        adminUserMapper.updateIsNew(adminViewId, 0);
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    @Override
    public Result resetPhone(String adminViewId, String oldPhone, String code, String newPhone) {
        // The old phone must belong to this user. The code is then checked against the new phone's
        // key, so it must have been issued for the new number.
        AdminUser adminUser = adminUserMapper.getUserByIdAndPhone(adminViewId, oldPhone);
        if(adminUser == null) return new Result(ReturnCodeEnum.ERROR);
        if (RedisClientUtil.hasKey(newPhone) && RedisClientUtil.get(newPhone).equals(code)) {
            adminUserMapper.updatePhone(adminViewId, newPhone);
            RedisClientUtil.del(newPhone);
            return new Result(ReturnCodeEnum.SUCCEED);
        }
        return new Result(ReturnCodeEnum.VERIFY_CODE);
    }

    /**
     * An admin reset of another user's password to the same fixed default that save1 gives new
     * staff accounts. The acting admin's view id goes to the mapper, and every token field of the
     * target user is blanked.
     */
    @Override
    public Result resetPassword(Long adminViewId, Long userViewId) {
        String password = DigestUtils.md5Hex("Admin8888!!");
        adminUserMapper.resetPassword(adminViewId, userViewId, password);
        RedisClientUtil.hset("token_" + userViewId, "pc", "");
        RedisClientUtil.hset("token_" + userViewId, "app", "");
        RedisClientUtil.hset("token_" + userViewId, "wx", "");
        RedisClientUtil.hset("token_" + userViewId, "cashier", "");
        RedisClientUtil.hset("token_" + userViewId, "super_admin", "");
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    @Override
    public Result disableAccount(Long adminViewId, Long userViewId, Integer accountStatus) {
        adminUserMapper.disableAccount(adminViewId, userViewId, accountStatus);
        // Only the "pc" token field is blanked, as in updateStatusById.
        RedisClientUtil.hset("token_" + userViewId, "pc", "");
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    /**
     * Returns the users whose push setting has the given channel switched on. With channelSetting
     * {"1":1,"2":0}, the user is included for channelId 1 and left out for 2.
     */
    @Override
    public List<Long> getMessagePushUserIds(List<Long> adminUserIdList, int channelId) {
        // An empty input list returns at once without a query.
        if (adminUserIdList.size() == 0) return new ArrayList<>();
        List<MessagePushSetting> messagePushSettingList = messagePushSettingMapper.getByAdminUserList(adminUserIdList);
        List<Long> list = new ArrayList<>();
        messagePushSettingList.forEach(l -> {
            String channelSetting = l.getChannelSetting();
            JSONObject json = JSONObject.parseObject(channelSetting);
            // The JSON key is the channel id as text; rows written by getUserMessagePushConfig
            // carry a key for each of the three push channels.
            if (json.getInteger(String.valueOf(channelId)) == 1) {
                list.add(Long.valueOf(l.getAdminUserViewId()));
            }
        });

        return list;
    }

    public List<MessagePushSetting> getPushSettingByUserIds(List<Long> adminUserIdList) {
        return messagePushSettingMapper.getByAdminUserList(adminUserIdList);
    }

    public List<AdminUser> getAdminUserInfo() {
        return adminUserMapper.getAdminUserInfo();
    }

    public Map<Long, AdminUser> getAdminInfoMap(List<Long> adminIds) {
        return adminUserMapper.getAdminInfoMap(adminIds);
    }


    /**
     * Fetches phones through the mapper for the shops of one POI. With no shops, an empty id
     * string is passed. Joiner.skipNulls drops null ids, so [5, null, 7] becomes "5,7".
     */
    public List<String> getPhoneList(Long poiId) {
        String shopIds = "";
        List<Long> shopIdListByPoiId = baseShopService.getShopIdListByPoiId(poiId);
        if (!shopIdListByPoiId.isEmpty()) {
            shopIds = Joiner.on(",").skipNulls().join(shopIdListByPoiId);
        }
        return adminUserMapper.getPhoneList(shopIds);
    }

    public List<AdminUser> getUserByPhone(String phone) {
        return adminUserMapper.getUserByPhone(phone);
    }

    @Override
    public List<AdminUser> getUserIdForTenant(Long tenantId) {
        return adminUserMapper.getUserIdForTenant(tenantId);
    }

    /**
     * Keyed by the database id (getId), not the view id that most other methods use.
     */
    public void updatePushStatus(AdminUser adminUser, Integer ifPush) {
        Long id = adminUser.getId();
        adminUserMapper.updatePushStatus(id, ifPush);
    }

    /**
     * Wraps the stored flag in a map under the key "ifPush".
     */
    public Map getIfPushStatus(AdminUser adminUser) {
        Long id = adminUser.getId();
        Integer ifPushStatus = adminUserMapper.getIfPushStatus(id);
        Map<String, Integer> param = new HashMap<String, Integer>();
        param.put("ifPush", ifPushStatus);
        return param;
    }

    @Override
    public AdminUser getByNameAndTenant(String username, int statusValid, Long tenantId) {
        return adminUserMapper.getByNameAndTenant(username, statusValid, tenantId);
    }

    @Override
    public void updateLastLoginTime(Long viewId) {
        adminUserMapper.updateLastLoginTime(viewId, new Date());
    }

    @Override
    public void updateUmengToken(Long viewId, String umengToken) {
        adminUserMapper.updateUmengToken(viewId, umengToken);
    }

    public List<String> getUmengTokenByViewIds(List<Long> viewIds) {
        return adminUserMapper.getUmengTokenByViewIds(viewIds);
    }

    public List<Long> getAutoPoiForUser(Long tenantId, int autoPoi) {
        return adminUserMapper.getAutoPoiForUser(tenantId, autoPoi);
    }

    @Override
    public List<RoleUserVo> queryListByRole(Long tenantId, Long roleViewId, String nickname) {
        return adminUserMapper.queryListByRole(tenantId, roleViewId, nickname);
    }

    public List<DistributionVo> getRoleDistribution(Long tenantId) {
        return adminUserMapper.getRoleDistribution(tenantId);
    }

    @Override
    public AdminUser getUserByPhoneAndTenant(Long tenantId, String phone) {
        return adminUserMapper.getUserByPhoneAndTenant(tenantId, phone);
    }

    public AdminUser getUserByHeadPhone(Long tenantId, String phone) {
        return null;
    }

    /**
     * Upserts by phone and tenant: with no matching row the entity is inserted, otherwise it is
     * updated, and both paths return SUCCEED.
     */
    public Result saveAdminUserBySuperAdmin(AdminUser adminUser) {
        List<AdminUser> userByPhoneAndTenantId = adminUserMapper.getUserByPhoneAndTenantId(adminUser.getPhone(), adminUser.getTenantId());
        if (userByPhoneAndTenantId.size() <= 0) {
            adminUserMapper.insert(adminUser);
            return new Result(ReturnCodeEnum.SUCCEED);
        } else {
            adminUserMapper.update(adminUser);
            return new Result(ReturnCodeEnum.SUCCEED);
        }
    }

    /**
     * Inserts one shop binding per id in the comma list, and nothing for a blank list. Existing
     * bindings are not touched here; save1's edit path sets them to -1 before calling this.
     */
    private void adminUserPoi(String poiShopIds, Long adminUserId) {
        List<String> shopIds = new ArrayList<>();
        if (StringUtil.isNotBlank(poiShopIds)) {
            String[] shopIdsStr = poiShopIds.split(",");
            shopIds = Arrays.asList(shopIdsStr);
        }
        if (shopIds.size() > 0) {
            for (int i = 0; i < shopIds.size(); i++) {
                String shopId = shopIds.get(i);
                // Fully qualified because the imported AdminUserShop is the
                // com.base.server.common.model class, a different type.
                com.valriria.ucetner.model.AdminUserShop adminUserShop = new com.valriria.ucetner.model.AdminUserShop();
                adminUserShop.setAdminUserId(adminUserId);
                adminUserShop.setShopId(StringUtil.toLongValue(shopId));
                ucAdminUserShopService.insert(adminUserShop);
            }
        }
    }

    /**
     * Looks up the user's role row and then the role-resource record for that role's view id.
     */
    public RoleResource getResourceByViewId(String adminViewId) {
        AdminUserRole adminUserRole = ucAdminUserRoleService.getByUserViewId(Long.valueOf(adminViewId));
        RoleResource roleResource = new RoleResource();
        roleResource.setRoleViewId(adminUserRole.getRoleId());
        return ucRoleResourceService.getRoleResource(roleResource);
    }

    @Override
    public List getRoleAndUser(Long tenantId) {
        List<AdminRoleAndUserVo> adminRoleAndUserVoList = adminUserMapper.getRoleAndUser(tenantId);
        // Users are grouped by role name, and each group's roleViewId is taken from its first row.
        // Two roles that share a name therefore land in one group under one view id. groupingBy
        // collects into a HashMap, so group order is unspecified.
        Map<String, List<AdminRoleAndUserVo>> userMap = adminRoleAndUserVoList.stream().collect(Collectors.groupingBy(AdminRoleAndUserVo::getRoleName));
        JSONArray jsonArray = new JSONArray();
        userMap.forEach((key, value) -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role", key);
            jsonObject.put("roleViewId", value.get(0).getRoleViewId());
            jsonObject.put("userList", value);
            jsonArray.add(jsonObject);
        });
        return jsonArray;
    }


    @Override
    public List<AdminUser> getUsernameByTenantId(Long tenantId, String name) {
        return adminUserMapper.getUserName(tenantId, name);
    }

    @Override
    public List<AdminUser> getPhoneNameUserId(Long tenantId, String selectText) {
        return adminUserMapper.getPhoneNameUserId(tenantId, selectText);
    }

    public List<AdminUser> getUserByUserUserNameList(Long tenantId, List<String> adminIdUserNameList) {
        // An empty or null name list returns an empty list without a query.
        if (CollectionUtils.isEmpty(adminIdUserNameList)) return new ArrayList<>();
        return adminUserMapper.getUserByUserUserNameList(tenantId, adminIdUserNameList);
    }

    public List<AdminUser> getAccountInfoByTenantIdAndUsername(Long tenantId, String username) {
        return adminUserMapper.getAccountInfoByTenantIdAndUsername(tenantId, username);
    }


    @Override
    public void updateIsNew(Long adminViewId, int isNew) {
        adminUserMapper.updateIsNew(adminViewId, isNew);
    }

    //SAAS小程序手机号一键登录
    @Override
    public Result<Object> saasLogin(HttpServletRequest request, AdminWxUserDto adminWxUserDto) {
        // One-tap login for the SAAS mini program using the phone in the DTO, searched across all
        // tenants. It stores a "wx" token with an expiry and fills the login view with the chain
        // flag, role code and isNew. It also records a login log and a WeChat user row.
        String phone = adminWxUserDto.getPhone();
        List<AdminUser> adminUserList = getUserByPhone(phone);
        if (CollectionUtils.isEmpty(adminUserList)) {
            return new Result(ReturnCodeEnum.ERROR.getValue(), "该手机号未注册", new AdminLoginVo());
        }
        // More than one account for the phone is refused because the tenant cannot be chosen; the
        // user is told to sign in with an account instead.
        if (adminUserList.size() > 1) {
            return new Result(ReturnCodeEnum.ERROR.getValue(), "无法确认待登录商家，请使用账号登录", new AdminLoginVo());
        }
        AdminUser adminUser = adminUserList.get(0);
        // The tenant comes from a remote lookup, and a null tenant only leaves isChain unset.
        Tenant tenant = baseSuperAdminService.getTenantByID(adminUser.getTenantId());
        String token = UniqueKeyGenerator.generateToken();
        log.info("=====SAAS小程序一键登录======= ");
        // Unlike phoneLogin, the client type is not detected: the token goes into "wx" and the
        // hash gets the same expiry as the PC login.
        RedisClientUtil.hset("token_" + adminUser.getViewId(), "wx", token);
        RedisClientUtil.expire("token_" + adminUser.getViewId(), 2592000);

        adminUser.setToken(token);
        AdminUserRole byUserViewId = ucAdminUserRoleService.getByUserViewId(adminUser.getViewId());
        AdminLoginVo adminLoginVo = new AdminLoginVo();

        if (null != tenant) {
            adminLoginVo.setIsChain(tenant.getIsChain());
        }
        adminLoginVo.setAdminUser(adminUser);

        //角色
        if (null != byUserViewId && null != byUserViewId.getRoleId()) {
            // A role row with a role id must resolve to a role. If getRole returns null the login
            // is refused, though the token has already been written to Redis above.
            Role role = new Role();
            role.setViewId(byUserViewId.getRoleId());
            Role ucRoleServiceRole = ucRoleService.getRole(role);
            if (null == ucRoleServiceRole) {
                return new Result(ReturnCodeEnum.ERROR.getValue(), "角色已经被停用，请开启后重新尝试！");
            } else {
                // The role code is parsed into a Long and sent as the role, unlike phoneLogin,
                // which sends the role id; a non-numeric code throws.
                adminLoginVo.setRole(Long.valueOf(ucRoleServiceRole.getRoleCode()));
            }
        }
        // If getLast(id, 1) finds an earlier log, isNew is forced to 0 in both the result and the
        // database. The check runs before this login's own log is inserted below.
        LoginLog lg = ucLoginLogService.getLast(adminUser.getId(), 1);
        if (lg != null) {
            adminLoginVo.setIsNew(0);
            updateIsNew(adminUser.getViewId(), 0);
        } else {
            adminLoginVo.setIsNew(adminUser.getIsNew());
        }
        // The log and WeChat user writes are best-effort: any exception is logged and the login
        // still succeeds.
        try {
            LoginLog loginLog = new LoginLog();
            loginLog.setAdminUserId(adminUser.getId());
            loginLog.setAdminUserUserName(adminUser.getUsername());
            loginLog.setAdminUserNickName(adminUser.getNickname());
            loginLog.setType(1);
            String remoteAddr = DruidWebUtils.getRemoteAddr(request);
            loginLog.setRemoteAddr(remoteAddr);
            ucLoginLogService.insert(loginLog);
            // One WeChat user row is created per phone and appId, and later logins with the same
            // pair leave it unchanged. Properties are copied from the DTO by matching names; the
            // times, status 1 and user view id are then set.
            AdminWxUser adminWxUserRecord = adminWxUserMapper.selectOneByPhoneAndAppId(phone, adminWxUserDto.getAppId());
            if (adminWxUserRecord == null) {
                AdminWxUser adminWxUser = new AdminWxUser();
                BeanUtils.copyProperties(adminWxUserDto, adminWxUser);
                Date date = new Date();
                adminWxUser.setCreateTime(date);
                adminWxUser.setUpdateTime(date);
                adminWxUser.setStatus((byte) 1);
                adminWxUser.setUserId(adminUser.getViewId());
                adminWxUserMapper.insert(adminWxUser);
            }
        } catch (Exception e) {
            log.error("===========" + e);
        }
        return new Result(ReturnCodeEnum.SUCCEED, adminLoginVo);
    }

    /**
     * 员工认证信息验证
     *
     * @param tenantId 租户id
     * @param userId   员工id
     * @return Result
     */
    public Result validationEmployeeCertification(Long tenantId, Long userId) {
        //参数空值验证
        if (!Objects.isNull(tenantId) && !Objects.isNull(userId)) {
            //更据租户id与员工id查询员工认证信息
            EmployeeCertificationInfo info = employeeCertificationInfoService.getByTenantIdAndUserId(tenantId, userId);
            //判断员工认证信息是否存在且已认证
            if (!Objects.isNull(info) && info.getEmployeeCertificationInfoStatus() == 1) {
                //查询成功，返回员工信息
                AdminUser adminUser = adminUserMapper.getByViewId(info.getAdminViewId());
                //判断员工是否被删除
                if (!Objects.isNull(adminUser) && -1 != adminUser.getStatus()) {
                    // Certified and uncertified outcomes both use SUCCEED, and callers tell them
                    // apart by the data. The data is the username only when the record has status
                    // 1 and the linked account exists with a status other than -1.
                    return new Result(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(),
                            adminUser.getUsername());
                } else {
                    return new Result(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(),
                            null);
                }
            } else {
                //没有认证信息
                return new Result(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(),
                        null);
            }
        } else {
            //参数异常
            return new Result(ReturnCodeEnum.RERROR.getValue(), ReturnCodeEnum.RERRORCODE.getDisplay(),
                    null);
        }
    }

    /**
     * @param tenantId
     * @param userId
     * @param phone
     * @param password
     * @return Result
     * @description 员工认证功能
     */
    public Result employeeCertification(Long tenantId, Long userId, String phone, String password) {
        //参数验证
        if (!Objects.isNull(tenantId) && !Objects.isNull(userId) && !StringUtil.isBlank(phone) && !StringUtil.isBlank(password)) {
            // Loaded across all statuses so the checks below can report disabled (9 or 0) or
            // deleted (-1); any other status goes on to the password check.
            AdminUser adminUser = adminUserMapper.getAllStatusUserByPhoneAndTenant(tenantId, phone);
            if (Objects.isNull(adminUser)) {
                //要认证的员工不存在
                return new Result(ReturnCodeEnum.ERROR.getValue(), "员工账号不存在", "员工账号不存在");
            } else if (9 == adminUser.getStatus() || 0 == adminUser.getStatus()) {
                //员工禁用
                return new Result(ReturnCodeEnum.ERROR.getValue(), "员工账号已被禁用", "员工账号已被禁用");
            } else if (-1 == adminUser.getStatus()) {
                // 员工已删除
                return new Result(ReturnCodeEnum.ERROR.getValue(), "员工账号已被删除", "员工账号已被删除");
            } else {
                //校验要认证账号的密码正确性
                String newPassword = DigestUtils.md5Hex(password);
                // The supplied password is MD5-hashed and compared with the stored hash; a
                // mismatch stops here.
                if (!adminUser.getPassword().equals(newPassword)) {
                    //密码不正确，无法认证
                    return new Result(ReturnCodeEnum.ERROR.getValue(), "请输入正确的员工登录密码", "请输入正确的员工登录密码");
                } else {

                    //查询目标员工是否绑定过当前账号
                    EmployeeCertificationInfo employeeCertificationInfo = employeeCertificationInfoService.getListByTenantIdAndAdminUserViewId(tenantId, String.valueOf(adminUser.getViewId()));
                    // When no record links this account in the tenant yet, a new one is saved for
                    // the calling userId, and a failed save's Result is returned as it is.
                    if (Objects.isNull(employeeCertificationInfo)) {
                        //该员工没有认证过，新增认证信息
                        EmployeeCertificationInfoDto dto = new EmployeeCertificationInfoDto();
                        dto.setTenantId(tenantId);
                        dto.setAdminViewId(String.valueOf(adminUser.getViewId()));
                        dto.setUserId(userId);
                        Result saveResult = employeeCertificationInfoService.save(dto);
                        if (!ReturnCodeEnum.SUCCEED.getValue().equals(saveResult.getCode())) {
                            return saveResult;
                        }
                        return new Result(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(),
                                adminUser.getUsername());
                    } else {
                        //判断该账号是否被认证其他员工
                        if (employeeCertificationInfo.getEmployeeCertificationInfoStatus() == 1) {
                            // A record with status 1 means the account is already linked and the
                            // call is refused; a record in any other state is reactivated below.
                            return new Result(ReturnCodeEnum.ERROR.getValue(), "员工账号已被认证", "员工账号已被认证");
                        } else {
                            //更新为认证状态
                            employeeCertificationInfoService.updateStatusOrEmployeeCertificationInfoStatusById(employeeCertificationInfo.getId(), 1, 1);
                            // Reactivation sets both status values to 1 by record id. The calling
                            // userId is not passed to that update.
                            return new Result(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(),
                                    adminUser.getUsername());
                        }
                    }
                }
            }
        } else {
            //参数异常
            return new Result(ReturnCodeEnum.RERROR.getValue(), ReturnCodeEnum.RERROR.getDisplay(),
                    "参数信息有误");
        }
    }
}
