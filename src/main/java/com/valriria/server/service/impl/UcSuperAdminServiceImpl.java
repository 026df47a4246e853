/*
 * Backs admin account flows with a mix of Redis-held state and database lookups of AdminUser and
 * TenantResource. The Redis state covers SMS verification codes and their failure counters, a
 * per-phone registration draft, and a token hash per user. sendCode stores a code under the bare
 * phone number and starts a counter under phone plus "error". code then checks a submitted value
 * against the stored code and counts misses. When a password is supplied, updateAccount reads the
 * same phone key, so a code must already be stored for the account's phone. Passwords are compared
 * and stored as MD5 hex digests.
 */
package com.valriria.server.service.impl;

import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.server.dao.mapper.AdminUserMapper;
import com.valriria.server.dao.mapper.ResourceMapper;
import com.valriria.server.dao.mapper.TenantResourceMapper;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.AdminUserInfoDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.TenantResource;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcSuperAdminService;
import com.valriria.ucetner.utils.SmsUtils;
import com.valriria.ucetner.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@DubboService
public class UcSuperAdminServiceImpl implements UcSuperAdminService {

    @Autowired
    private UcAdminUserService adminUserService;
    @Autowired
    private AdminUserMapper adminUserMapper;
    @Autowired
    private ResourceMapper resourceMapper;
    @Autowired
    private TenantResourceMapper tenantResourceMapper;

    public Result sendCode(String phone,Integer type,Long time) {
        // A null or zero expiry falls back to 600, and this value is passed to both Redis writes
        // below.
        if (time==null||time==0){
            time= 600L;
        }
        Result result = SmsUtils.sendPhoneCode(phone);
        // SmsUtils reports failure as code 500. That failure is turned into the "ten codes per 24
        // hours" message, and SmsUtils' data is passed through unchanged.
        if (result.getCode()==500){
            return new Result(ReturnCodeEnum.ERROR.getValue(),"24小时之内只能获取10次验证码",result.getData());
        }
        String code=result.getData().toString();
        log.info("======发送短信验证码========phone="+phone);
        try {
            // Deleting first discards any earlier code. The error counter is reset to "0" with the
            // same lifetime, so the code and its counter expire together.
            RedisClientUtil.del(phone);
            RedisClientUtil.set(phone, code, time);
            RedisClientUtil.set(phone + "error", "0", time);
            log.info("======短信验证码保存到Redis成功======phone="+phone+",code=",code);
            return new Result(ReturnCodeEnum.SUCCEED);
        }catch (Exception e){
            log.info("======短信验证码保存到Redis失败======{}",e.getMessage());
            return new Result(ReturnCodeEnum.ERROR.getValue(),"验证码获取失败，请重新获取");
        }
    }

    /**
     * A missing key means no code was sent, the code expired, or it was deleted after too many
     * misses, and all three cases return RERROR. Each wrong code increments phone plus "error".
     * Starting from "0", the fifth miss brings the counter to 5, which deletes the code, so every
     * later attempt gets RERROR until a new code is sent.
     */
    public Result code(String phone, String code) {
        Boolean hasKey = RedisClientUtil.hasKey(phone);
        if (!hasKey){
            return new Result(ReturnCodeEnum.RERROR);
        }
        boolean phoneCode = RedisClientUtil.get(phone).equals(code);
        if (!phoneCode){
            if (RedisClientUtil.incr(phone + "error") >= 5){
                RedisClientUtil.del(phone);
            }
            return new Result(ReturnCodeEnum.RERRORCODE);
        }
        if (RedisClientUtil.hasKey(phone) && RedisClientUtil.get(phone).equals(code)){
            //验证成功
            return new Result(ReturnCodeEnum.SUCCEED);
        }else {
            return new Result(ReturnCodeEnum.VERIFY_CODE);
        }
    }

    /**
     * Replaces any earlier draft for this phone with the given info, using a lifetime of 2592000.
     * A Redis failure is reported as an error result instead of being thrown.
     */
    public Result saveSteps(String info, String phone) {
        try {
            RedisClientUtil.del(phone+"step");
            RedisClientUtil.set(phone+"step",info,2592000L);
            log.info("步骤保存商户注册信息====={}",phone+"---"+info);
        }catch (Exception e){
            log.info("步骤保存商户注册信息失败，原因：{}",e.getMessage());
            return new Result(ReturnCodeEnum.ERROR.getValue(),"保存信息失败，请重试");
        }
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    public Result getSteps(String info, String phone) {
            // A missing draft still returns SUCCEED, with null data, so callers must check the
            // data rather than the code.
            Object o = RedisClientUtil.get(phone + "step");
            if (null==o){
                return new Result(ReturnCodeEnum.SUCCEED,null);
            }
            return new Result(ReturnCodeEnum.SUCCEED,o);
    }


    /**
     * The Redis code check runs only when both the user exists and a password is given. Any failed
     * check returns before any field is changed. Each non-blank DTO value that differs from the
     * stored one is copied, and modifier and openAutoPoi are copied when they are non-null and
     * differ.
     */
    public Result updateAccount(AdminUserInfoDto adminUserInfoDto) {
        AdminUser adminUser = adminUserMapper.getByViewId(adminUserInfoDto.getAdminUserId());
        log.info("=====用户参数信息：{}",adminUser);
        if (adminUser != null && StringUtil.isNotBlank(adminUserInfoDto.getPassword())){
            String adminUserPassword = adminUser.getPassword();
            String oldPassword = DigestUtils.md5Hex(adminUserInfoDto.getPassword());
            if (!adminUserPassword.equals(oldPassword)){
                return new Result(ReturnCodeEnum.PASSWORD_ERROR.getValue(),"输入密码与原密码不一致，请重新输入");
            }
            if (Objects.isNull(RedisClientUtil.get(adminUser.getPhone()))){
                return new Result(ReturnCodeEnum.RERROR);
            }
            if (!RedisClientUtil.get(adminUser.getPhone()).equals(adminUserInfoDto.getCode())){
                return new Result(ReturnCodeEnum.RERRORCODE);
            }
        }

        if (adminUser != null){

            if (StringUtil.isNotBlank(adminUserInfoDto.getNickname())&& !adminUserInfoDto.getNickname().equals(adminUser.getNickname())){
                adminUser.setNickname(adminUserInfoDto.getNickname());
            }

            if (StringUtil.isNotBlank(adminUserInfoDto.getPassword()) && !adminUserInfoDto.getPassword().equals(adminUser.getPassword())){
                adminUser.setPassword(DigestUtils.md5Hex(adminUserInfoDto.getPassword()));
            }

            if (StringUtil.isNotBlank(adminUserInfoDto.getUsername()) && !adminUserInfoDto.getUsername().equals(adminUser.getUsername())){
                // The 1 passed with the name is the same second argument used in thanPassword's
                // lookup. Any existing user found for the new name blocks the change.
                AdminUser adminUserbyName = adminUserService.getByName(adminUserInfoDto.getUsername(), 1);
                if (adminUserbyName != null){
                    return new Result(ReturnCodeEnum.USERNAME_EXIST);
                }
                adminUser.setUsername(adminUserInfoDto.getUsername());
            }
            if (StringUtil.isNotBlank(adminUserInfoDto.getPhone()) && !adminUserInfoDto.getPhone().equals(adminUser.getPhone())){
                adminUser.setPhone(adminUserInfoDto.getPhone());
            }
            if (StringUtil.isNotBlank(adminUserInfoDto.getStatus()) && StringUtil.toIntValue(adminUserInfoDto.getStatus())!= adminUser.getStatus()){
                adminUser.setStatus(StringUtil.toIntValue(adminUserInfoDto.getStatus()));
            }

            if (null != adminUserInfoDto.getModifier() && !adminUserInfoDto.getModifier().equals(adminUser.getModifier())){
                adminUser.setModifier(adminUserInfoDto.getModifier());
            }
            if (null != adminUserInfoDto.getOpenAutoPoi() && !adminUserInfoDto.getOpenAutoPoi().equals(adminUser.getOpenAutoPoi())){
                adminUser.setOpenAutoPoi(adminUserInfoDto.getOpenAutoPoi());
            }
            adminUserMapper.updateIgnorePassword(adminUser);
            // After a successful update, the "pc" field of the hash "token_" plus the user's view
            // id is set to an empty string.
            RedisClientUtil.hset("token_"+adminUser.getViewId(), "pc", "");
            return new Result(ReturnCodeEnum.SUCCEED,true);
        }else{
            return new Result(ReturnCodeEnum.ERROR,false);
        }
    }

    /**
     * The user is looked up by name with the same second argument 1 used in updateAccount. The
     * result is SUCCEED only when the MD5 hex of the given password equals the stored value.
     */
    public Result thanPassword(String userName, String phone, String password) {
        if (StringUtil.isNotBlank(password)){
            AdminUser adminUser = adminUserMapper.getByName(userName,1);
            if (adminUser == null){
                return new Result(ReturnCodeEnum.NO_EXIST_USER);
            }
            String adminUserPassword = adminUser.getPassword();
            String oldPassword = DigestUtils.md5Hex(password);
            if (adminUserPassword.equals(oldPassword)){
                return new Result(ReturnCodeEnum.SUCCEED);
            }else {
                return new Result(ReturnCodeEnum.PASSWORD_ERROR.getValue(),"输入密码与原密码不一致，请重新输入");
            }
        }else {
            return new Result(ReturnCodeEnum.ERROR.getValue(),"密码不能为空");
        }
    }

    public Result permissionsModifier(String tenantId) {
        TenantResource tenantResource = tenantResourceMapper.getByTenantId(tenantId);
        if (tenantResource==null){
            return new Result(ReturnCodeEnum.ERROR);
        }
        // The tenant resource's modifier is used as an admin view id to fetch the nickname shown
        // to the caller.
        AdminUser adminUser=adminUserMapper.getByViewId(tenantResource.getModifier());
        if (adminUser!=null) {
            String strDateFormat = "yyyy-MM-dd HH:mm:ss";
            // A new SimpleDateFormat is built on each call because that class is not thread-safe
            // and this service can be called concurrently.
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
            HashMap<String, String> map = new HashMap<>();
            map.put("modifier", adminUser.getNickname() == null ? "" : adminUser.getNickname());
            map.put("time", sdf.format(tenantResource.getUpdateTime()));
            return new Result(ReturnCodeEnum.SUCCEED, map);
        }
        // When no admin matches the modifier id, the result is still SUCCEED, with the "暂无修改人"
        // message and empty data.
        return new Result(ReturnCodeEnum.SUCCEED.getValue(),"暂无修改人","");
    }

}
