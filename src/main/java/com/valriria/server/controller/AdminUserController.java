/*
 * Exposes REST endpoints under /adminuser for admin accounts: listing, detail, create and update,
 * delete, enable and disable, phone binding, password changes and push settings. Most handlers
 * read the tenant and the caller from the tenantId and adminViewId request headers and pass them
 * to UcAdminUserService, or for shop data to UcAdminUserShopService. Handlers wrap the outcome in
 * Result with a ReturnCodeEnum code. A few handlers catch exceptions, log them and return
 * BUSINESS_ERROR, while the rest let exceptions propagate. Verification codes are read straight
 * from Redis through RedisClientUtil, keyed by phone number.
 */
package com.valriria.server.controller;

import com.alibaba.fastjson.JSONObject;
import com.valriria.framework.constants.Page;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.ucetner.utils.GetErrorInfoFromException;
import com.valriria.server.annotation.Log;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.constants.Constants;
import com.valriria.ucetner.dto.AdminUserDto;
import com.valriria.ucetner.dto.AdminUserInfoDto;
import com.valriria.ucetner.enmus.LogActionType;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.MessagePushSetting;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcAdminUserShopService;
import com.valriria.ucetner.utils.StringUtil;
import com.valriria.ucetner.vo.AdminUserVo;
import com.valriria.ucetner.vo.RoleUserVo;
import com.valriria.ucetner.vo.SuperAdminUserEditVo;
import com.valriria.ucetner.vo.SuperAdminUserVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/adminuser")
@Api(tags ="用户模块" )
public class AdminUserController {

    private final static Logger log = LoggerFactory.getLogger(AdminUserController.class);

    @Autowired
    private UcAdminUserService ucAdminUserService;

    @Autowired
    private UcAdminUserShopService ucAdminUserShopService;



    /**
     * 查询账号列表，根据租户和角色的viewId
     * @param tenantId
     * @param roleViewId
     * @return
     */
    @ApiOperation("查询账号列表，根据租户和角色的viewId")
    @PostMapping("/queryListByRole")
    public Result queryListByRole(@RequestHeader("tenantId") Long tenantId,
                                  @RequestParam("roleViewId") Long roleViewId,
                                  @RequestParam(value = "nickname",required = false) String nickname){

        // nickname is optional and reaches the service as null when the request leaves it out.
        List<RoleUserVo> list = ucAdminUserService.queryListByRole(tenantId,roleViewId,nickname);
        return new Result(ReturnCodeEnum.SUCCEED, list);
    }

    /**
     * 账号列表，（租户下的用户）
     * @param adminUserDto
     * @return
     */
    @ApiOperation("账号列表/新（租户下的用户）")
    @PostMapping("/list")
    public Result<Page<AdminUserVo>> adminUserList(@RequestHeader("tenantId") Long tenantId,
                                                   @RequestHeader("adminViewId") String adminUserViewId,
                                                   @RequestBody AdminUserDto adminUserDto){
        // Both header values overwrite anything the body carries, so the tenant and the calling
        // account always come from the headers.
        adminUserDto.setTenantId(tenantId);
        // Long.valueOf throws NumberFormatException if the adminViewId header is not a plain
        // number.
        adminUserDto.setAdminUserId(Long.valueOf(adminUserViewId));
        return ucAdminUserService.adminUserList(adminUserDto);
    }

    /**
     * 账号列表（超管端）
     * @return
     */
    @ApiOperation("账号列表（超管端）")
    @GetMapping("/super/list")
    public Result<Page<SuperAdminUserVo>> getSuperAdminUser(@RequestParam(value = "searchText", required = false) String searchText,
                                                            @RequestParam(value = "status", required = false) String status,
                                                            @RequestParam(value = "roleViewId", required = false) String roleViewId,
                                                            @RequestParam(value = "sort", required = false) Integer sort,
                                                            @RequestParam(value = "pageNum", defaultValue = "1") Integer pageNum,
                                                            @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize){
        // Any exception from the service is logged at warn level and answered with BUSINESS_ERROR
        // and no data. Paging falls back to page 1 with 20 rows when the parameters are absent.
        try {
            Page<SuperAdminUserVo> page = ucAdminUserService.getSuperAdminUserPage(searchText, status, roleViewId, sort, pageNum, pageSize);
            return new Result<Page<SuperAdminUserVo>>(ReturnCodeEnum.SUCCEED,page);
        }catch (Exception e){
            log.warn(GetErrorInfoFromException.getErrorInfoFromException(e));
            return new Result(ReturnCodeEnum.BUSINESS_ERROR);
        }
    }

    @ApiOperation("删除账号")
    @PostMapping("/delUser")
    @Log(value = "删除账号",type = LogActionType.DELETE)
    public Result<String> delete(@RequestHeader("adminViewId") String adminUserViewId,
                                                @RequestParam("adminUserId") Long adminUserId){
        // Deleting passes status -1 to updateStatusById, along with the target id and the caller's
        // view id as the operator.
        ucAdminUserService.updateStatusById(-1,adminUserId,StringUtil.toLongValue(adminUserViewId));
        return new Result(ReturnCodeEnum.SUCCEED);
    }



    @ApiOperation("检查账号是否存在")
    @GetMapping("/username/check")
    public Result<String> checkUsername(@RequestParam(value = "username",required = true) String username){

        // The lookup uses the same second argument, 1, as the other name lookups in this class, so
        // they all agree on which accounts count as existing.
        AdminUser adminUser = ucAdminUserService.getByName(username,1);
        if (adminUser != null) {
            return new Result<String>(ReturnCodeEnum.USERNAME_EXIST);
        }
        return new Result<String>(ReturnCodeEnum.SUCCEED);
    }

    @ApiOperation("新增/修改账号/新")
    @PostMapping("/saveAndUpdate")
    public Result<String> save1(@RequestHeader("adminViewId") String adminUserViewId,
                                                @RequestBody AdminUserInfoDto adminUserInfoDto){
        // The header must name an existing account. The tenant and the modifier are taken from
        // that account and override whatever the body sent.
        AdminUser adminUser = ucAdminUserService.getByViewId(StringUtil.toLongValue(adminUserViewId));
        Long tenantId = adminUser.getTenantId();
        adminUserInfoDto.setTenantId(tenantId);
        adminUserInfoDto.setModifier(adminUser.getViewId());
        return ucAdminUserService.save1(adminUserInfoDto);
    }

    @ApiOperation("新增/修改账号（超管端）")
    @PostMapping("/super/save")
    public Result<String> saveSuperUser(@RequestHeader("adminViewId") String adminUserViewId,
                                        @RequestBody SuperAdminUserEditVo superAdminUserEditVo){
        try {
            // On failure the full error text is logged, and the short form is returned to the
            // client with BUSINESS_ERROR. The list endpoint, by contrast, sends no message.
            ucAdminUserService.saveSuperUser(superAdminUserEditVo, adminUserViewId);
            return new Result<>(ReturnCodeEnum.SUCCEED);
        }catch (Exception e){
            log.warn(GetErrorInfoFromException.getErrorInfoFromException(e));
            return new Result(ReturnCodeEnum.BUSINESS_ERROR,GetErrorInfoFromException.getSimpleErrorInfoException(e));
        }
    }

    /**
     * 获取账号详情/新
     * @param adminUserId
     * @return
     */
    @ApiOperation("获取账号详情/新")
    @GetMapping("/userDetail")
    public Result<AdminUserVo> userDetail(@RequestHeader("tenantId") String tenantId,
                                          @RequestParam(value = "adminUserId",required = false) Long adminUserId){
        // adminUserId is optional, so the service can receive null for it.
        return new Result<AdminUserVo>(ReturnCodeEnum.SUCCEED, ucAdminUserService.getUserDetail(StringUtil.toLongValue(tenantId),adminUserId));
    }

    /**
     * 获取账号详情(超管端)
     * @param adminUserViewId
     * @return
     */
    @ApiOperation("获取账号详情(超管端)")
    @GetMapping("/super/userDetail")
    public Result<SuperAdminUserEditVo> superUserDetail(@RequestParam("adminUserViewId") String adminUserViewId){
        SuperAdminUserEditVo superAdminUserEditVo = ucAdminUserService.getSuperUserDetail(adminUserViewId);
        return new Result<>(ReturnCodeEnum.SUCCEED, superAdminUserEditVo);
    }

    /**
     * 绑定手机号
     * @param adminViewId
     * @param phone
     * @param code
     * @return
     */
    @ApiOperation("绑定手机号")
    @PostMapping("/bind_phone")
    public Result bindPhone(@RequestParam("adminViewId") String adminViewId,
                       @RequestParam("phone") String phone,
                       @RequestParam("code") String code)
    {
        // Empty strings are not null, so they pass this check and reach the service.
        if (adminViewId ==null || phone == null || code == null)
        {
            return new Result(ReturnCodeEnum.PARAMETER_ERROR);
        }
        return ucAdminUserService.bindPhone(adminViewId,phone,code);
    }

    /**
     * 通过手机号修改密码
     * @param userName
     * @param phone
     * @param code
     * @param password
     * @return
     */
    @ApiOperation("通过手机号修改密码")
    @PostMapping("/reset_password")
    public Result resetPassword(@RequestParam("userName") String userName,
                                @RequestParam("phone") String phone,
                                @RequestParam("code") String code,
                                @RequestParam("password") String password)
    {
        // code is not part of this check, so a null code is passed on to the service.
        if (password == null || phone == null || userName == null)
        {
            return new Result(ReturnCodeEnum.PARAMETER_ERROR);
        }
        // If no account matches, adminUser is null and is handed on as is, so resetPassword must
        // cope with a missing account.
        AdminUser adminUser = ucAdminUserService.getByName(userName, 1);

        return ucAdminUserService.resetPassword(adminUser,phone,code,password);
    }


    /**
     * This overload takes the caller from the header and needs no verification code. It is told
     * apart from the other resetPassword methods by its parameter types.
     */
    @ApiOperation("首次登陆修改密码")
    @PostMapping("/firstLoginUpdatePassword")
    public Result resetPassword(@RequestHeader("adminViewId") Long adminViewId,
                                @RequestParam("password") String password)
    {
        // Null and empty passwords are rejected, but a whitespace-only password passes.
        if (password == null || "".equals(password))
        {
            return new Result(ReturnCodeEnum.PARAMETER_ERROR);
        }
        return ucAdminUserService.updatePasswordById(adminViewId,password);
    }

    /**
     * 修改绑定电话
     * @param adminViewId
     * @param oldPhone
     * @param code
     * @param newPhone
     * @return
     */
    @ApiOperation("修改绑定电话")
    @PostMapping("/reset_phone")
    public Result resetPhone(@RequestParam("adminViewId") String adminViewId,
                       @RequestParam("oldPhone") String oldPhone,
                       @RequestParam("code") String code,
                       @RequestParam("newPhone") String newPhone)
    {
        // oldPhone is not checked here and may reach the service as null.
        if (adminViewId ==null || newPhone == null || code == null)
        {
            return new Result(ReturnCodeEnum.PARAMETER_ERROR);
        }
        return ucAdminUserService.resetPhone(adminViewId,oldPhone,code,newPhone);
    }

    /**
     * 校验用户名
     * @param userName
     * @return
     */
    @ApiOperation("校验用户名")
    @GetMapping("/userNameVerify")
    public Result userNameVerify(@RequestParam("userName") String userName)
    {
        // Checks, in order, for missing input, an unknown account and an account without a phone.
        // Each case returns its own code, and only a full match returns the masked phone.
        if (userName == null || "".equals(userName))
        {
            return new Result(ReturnCodeEnum.PARAMETER_ERROR);
        }
        AdminUser adminUser = ucAdminUserService.getByName(userName,1);
        if (adminUser ==null)
        {
            return new Result(ReturnCodeEnum.NO_EXIST_USER);
        }
        if (adminUser.getPhone() == null || ("").equals(adminUser.getPhone()))
        {
            return new Result(ReturnCodeEnum.NO_PHONE);
        }
        String phone = adminUser.getPhone();
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(phone)){
            // Keeps the first 3 characters and everything from index 7 on. For example,
            // "12345678901" becomes "123****8901". A phone shorter than 7 characters makes
            // substring throw StringIndexOutOfBoundsException.
            phone =  phone.substring(0, 3) + "****"+phone.substring(7);
        }
        jsonObject.put("phone",phone);
        return new Result(ReturnCodeEnum.SUCCEED,jsonObject);
    }

    /**
     * 查询用户推送配置
     * @param adminUserViewId
     * @return
     */
    @ApiOperation("查询用户推送配置")
    @GetMapping("/getMessagePushConfig")
    public Result getMessagePushConfig(@RequestHeader("adminViewId") String adminUserViewId){
        // The lookup runs outside the try block, so an exception thrown here propagates instead of
        // becoming BUSINESS_ERROR.
        AdminUser adminUser = ucAdminUserService.getByViewId(StringUtil.toLongValue(adminUserViewId));
        try {
            if (adminUser == null) {
                // This branch builds the result from the numeric code and a fixed message, rather
                // than from the enum alone.
                return new Result(ReturnCodeEnum.NO_EXIST_USER.getValue(),"用户不存在");
            }
            return ucAdminUserService.getUserMessagePushConfig(adminUser);
        }catch (Exception e){
            // Failures are logged at info level, not warn, and the caller receives BUSINESS_ERROR
            // with no detail.
            log.info(GetErrorInfoFromException.getErrorInfoFromException(e));
            return new Result(ReturnCodeEnum.BUSINESS_ERROR);
        }
    }

    /**
     * 更新用户推送配置
     * @param messagePushSetting
     * @return
     */
    @ApiOperation("更新用户推送配置")
    @PostMapping("/updateMessagePushConfig")
    public Result updateMessagePushConfig(@RequestBody MessagePushSetting messagePushSetting){
        try {
            // The setting is passed on exactly as the body sent it. No header identity is applied
            // here.
            ucAdminUserService.updateMessagePushConfigStatus(messagePushSetting);
            return new Result(ReturnCodeEnum.SUCCEED);
        }catch (Exception e){
            log.info(GetErrorInfoFromException.getErrorInfoFromException(e));
            return new Result(ReturnCodeEnum.BUSINESS_ERROR);
        }
    }

    /**
     * 重置密码
     * @param adminViewId
     * @param userViewId
     * @return
     */
    @ApiOperation("重置密码")
    @PostMapping("/resetPassword")
    public Result resetPassword(@RequestHeader("adminViewId") String adminViewId,
                                @RequestParam("userViewId") Long userViewId) {
        // The caller's view id from the header goes first, and the target account second.
        return ucAdminUserService.resetPassword(Long.valueOf(adminViewId), userViewId);
    }

    /**
     * 禁用启用账号
     * @param adminViewId
     * @param userViewId
     * @param accountStatus
     * @return
     */
    @ApiOperation("禁用启用账号")
    @PostMapping("/disableAccount")
    public Result disableAccount(@RequestHeader("adminViewId") String adminViewId,
                                 @RequestParam("userViewId") Long userViewId,
                                 @RequestParam("accountStatus") Integer accountStatus){
        // accountStatus is forwarded without checks, so the service decides which values are
        // valid.
        return ucAdminUserService.disableAccount(Long.valueOf(adminViewId),userViewId,accountStatus);
    }

    /**
     * 手机号是否重复
     * @param phone
     * @param tenantId
     * @return
     */
    @PostMapping("/phoneIsRepeat")
    @ApiOperation("手机号是否重复")
    public Result phoneIsRepeat(@RequestParam("phone") String phone,
                                @RequestHeader("tenantId") String tenantId,
                                @RequestHeader(value = "platform",required=false) String platform){
        // When the platform header is "super_admin", the tenantId header is still required but is
        // replaced by Constants.SUPER_ADMIN_TENANT_ID. Repeated phones are then looked for in that
        // tenant.
        if ("super_admin".equals(platform)) {
            tenantId = String.valueOf(Constants.SUPER_ADMIN_TENANT_ID);
        }
        return ucAdminUserService.phoneIsRepeat(phone,StringUtil.toLongValue(tenantId));
    }

    @PostMapping("/getUserIdForTenant")
    @ApiOperation("租户下所有用户")
    public Result getUserIdForTenant(@RequestHeader("tenantId") String tenantId){
        return new Result(ReturnCodeEnum.SUCCEED,ucAdminUserService.getUserIdForTenant(StringUtil.toLongValue(tenantId)));
    }

    @GetMapping("/tttt")
    public Result testLong(){
        // Success is reported whenever testLong returns without throwing.
        ucAdminUserShopService.testLong();
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    @GetMapping("/getAdminUserShopListByAdminUserId")
    public Result getAdminUserShopListByAdminUserId(@RequestHeader("adminUserId") Long adminUserId){
        return new Result(ReturnCodeEnum.SUCCEED,ucAdminUserShopService.getAdminUserShopListByAdminUserId(adminUserId));
    }




    /**
     * The path matches the POST mapping above, but GET requests land here and return roles with
     * their users instead of user ids.
     */
    @GetMapping("/getUserIdForTenant")
    @ApiOperation("租户下所有用户")
    public Result getRoleAndUser(@RequestHeader("tenantId") Long tenantId){
        return new Result(ReturnCodeEnum.SUCCEED,ucAdminUserService.getRoleAndUser(tenantId));
    }

    @GetMapping("/getUserName")
    @ApiOperation("账号搜索")
    public Result getUserName(@RequestHeader("tenantId") Long tenantId, @RequestParam("name") String name){
        return new Result(ReturnCodeEnum.SUCCEED,ucAdminUserService.getUsernameByTenantId(tenantId,name));
    }

    @GetMapping("/getPhoneNameUserId")
    @ApiOperation("账号手机名称模糊搜索下拉!")
    public Result PhoneNameUserId(@RequestHeader("tenantId") Long tenantId, @RequestParam("selectText") String selectText){
        // selectText is passed to the service unchanged, and the service applies the fuzzy match.
        return new Result(ReturnCodeEnum.SUCCEED,ucAdminUserService.getPhoneNameUserId(tenantId,selectText));
    }

    /**
     * 校验手机号和验证码
     * @param phone
     * @param code
     * @return
     */
    @ApiOperation("通过手机号修改密码")
    @GetMapping("/verify_code")
    public Result verifyCode(@RequestParam("phone") String phone,
                               @RequestParam("code") String code)
    {
        // The phone number itself is the Redis key, and the stored value must equal code exactly.
        // hasKey runs first so that get is not called on a missing key.
        if (RedisClientUtil.hasKey(phone) && RedisClientUtil.get(phone).equals(code)) {
            return new Result(ReturnCodeEnum.SUCCEED);
        }
        return new Result(ReturnCodeEnum.VERIFY_CODE);
    }
}
