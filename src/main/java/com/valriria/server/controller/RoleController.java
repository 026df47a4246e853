/*
 * Exposes the /role HTTP endpoints for saving, listing, deleting and inspecting roles. saveRole is
 * the main flow: it creates or updates a role depending on whether the DTO carries a roleViewId,
 * then binds the role's resources, then blanks the stored pc token in Redis for every user linked
 * to the role. Each step runs only if the one before it succeeded. The other handlers mostly
 * delegate to the role service. getRoleList and roleDel return the service's own Result, while the
 * rest wrap a payload in a SUCCEED Result.
 */
package com.valriria.server.controller;

import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.dto.RolePageDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.service.UcAdminUserRoleService;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcResourceService;
import com.valriria.ucetner.service.UcRoleResourceService;
import com.valriria.ucetner.service.UcRoleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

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
@RequestMapping("/role")
@Api(tags = "角色模块")
public class RoleController {
    private static final Logger log = LoggerFactory.getLogger(RoleController.class);
    @Autowired
    private UcRoleService ucRoleService;

    @Autowired
    private UcRoleResourceService ucRoleResourceService;

    @Autowired
    private UcResourceService ucResourceService;

    @Autowired
    private UcAdminUserRoleService ucAdminUserRoleService;

    @Autowired
    private UcAdminUserService ucAdminUserService;
    /**
     * 添加/编辑角色
     *
     * @param roleDto
     * @return
     */
    @PostMapping("/saveRole")
    @ApiOperation("添加/编辑 角色")
    public Result saveRole(@RequestHeader("tenantId") String tenantId, @RequestBody RoleDto roleDto,@RequestHeader("adminViewId") String adminViewId) {

        // This single flag is reused for the save or update result and then the binding result,
        // and each failure returns early with its own error message.
        Boolean saveRole = false;
        Long roleViewId = roleDto.getRoleViewId();
        // The tenant header overwrites any tenant in the body, and a non-numeric header throws
        // NumberFormatException before anything is saved.
        roleDto.setTenantId(Long.valueOf(tenantId));
        // A fresh view id is generated on every call but used only in the create branch.
        Long viewId = UniqueKeyGenerator.generateViewId();
        if (null == roleViewId) {
            //添加角色
            roleDto.setRoleViewId(viewId);
            roleDto.setAdminViewId(adminViewId);
            saveRole = ucRoleService.saveRole(roleDto);
            if (!saveRole) {
                return new Result(ReturnCodeEnum.ERROR, "角色添加失败");
            }
        } else {
            //编辑角色
            roleDto.setAdminViewId(adminViewId);
            // On edit the existing roleViewId from the body is kept, and the caller's adminViewId
            // is recorded just as on create.
            saveRole= ucRoleService.roleUpdate(roleDto);
            if (!saveRole) {
                return new Result(ReturnCodeEnum.ERROR, "角色编辑失败");
            }
        }

        //角色绑定资源
        saveRole = ucRoleResourceService.saveRoleResource(roleDto);
        if (!saveRole) {
            return new Result(ReturnCodeEnum.ERROR, "资源绑定失败");
        }
        //清空该角色下用户的pc端token
        List<Long> adminUserList = ucAdminUserRoleService.adminUserList(roleDto.getRoleViewId());
        for (Long adminUser : adminUserList) {
            // The user id is appended to "token_" to form the hash key, so user 1001 gets field
            // "pc" of hash "token_1001" set to an empty string.
            RedisClientUtil.hset("token_"+adminUser,"pc","");
        }
        // Both branches return the same "添加成功" message, with SUCCEED's numeric value and the role
        // view id as data.
        return new Result(ReturnCodeEnum.SUCCEED.getValue(), "添加成功", roleDto.getRoleViewId());

    }


    /**
     * 角色列表
     * @param rolePageDto
     * @return
     */
    @PostMapping("/getRoleList")
    @ApiOperation("角色列表")
    public Result getRoleList(@RequestBody RolePageDto rolePageDto, @RequestHeader("tenantId") Long tenantId) {
        // The service builds the whole Result itself, including paging, so this handler adds no
        // wrapping.
        return ucRoleService.getRoleList(rolePageDto,tenantId);
    }

    /**
     * 删除角色
     *
     * @param viewId
     * @return
     */
    @PostMapping("/roleDel")
    @ApiOperation("删除角色")
    public Result roleDel(@RequestParam Long viewId, @RequestHeader("adminViewId") Long adminViewId) {
        // The caller's adminViewId is passed along with the role id, and the service decides the
        // Result.
        return ucRoleService.roleDel(viewId, adminViewId);
    }

    /**
     * 参考角色下拉框
     *
     * @param adminViewId
     * @return
     */
    @PostMapping("/listName")
    @ApiOperation("参考角色下拉框")
    public Result listName(@RequestHeader("tenantId") String tenantId, @RequestHeader("adminViewId") Long adminViewId) {

        // The tenant used for the dropdown comes from the admin user's own record, not from the
        // tenantId header.
        AdminUser adminUser = ucAdminUserService.getByViewId(adminViewId);
        return new Result(ReturnCodeEnum.SUCCEED, ucRoleService.listName(String.valueOf(adminUser.getTenantId())));
    }

    /**
     * 判断名字是否重复
     *
     * @param name
     * @param tenantId
     * @return
     */
    @GetMapping("/nameRepetition")
    @ApiOperation("判断名字是否重复")
    public Result nameRepetition(@RequestParam String name, @RequestHeader("tenantId") String tenantId) {
        // The tenant header is parsed to Long, so a non-numeric value throws before the name check
        // runs.
        return new Result(ReturnCodeEnum.SUCCEED, ucRoleService.nameRepetition(name, Long.valueOf(tenantId)));
    }

    /**
     * 查看角色-权限判断
     *
     * @param adminViewId
     * @return
     */
    @GetMapping("/checkRole")
    @ApiOperation("查看角色-权限判断")
    public Result checkRole(@RequestHeader("adminViewId") Long adminViewId, @RequestHeader("tenantId") String tenantId) {
        //根据登陆人查询角色信息
        AdminUserRole byUserViewId = ucAdminUserRoleService.getByUserViewId(adminViewId);
        // This mirrors the role lookup in ResourceController: a user with no role link gets an
        // ERROR result, and otherwise the role id is passed as text to checkRole.
        if (null==byUserViewId){
            return new Result(ReturnCodeEnum.ERROR, "角色数据为空", "");
        }
        return new Result(ReturnCodeEnum.SUCCEED,  ucRoleService.checkRole(String.valueOf(byUserViewId.getRoleId()),tenantId));
    }



    /**
     * 查看角色-角色信息
     *
     * @param roleViewId
     * @return
     */
    @GetMapping("/checkRoleTree")
    @ApiOperation("查看角色-角色信息")
    public Result checkRoleTree(@RequestParam("roleViewId") String roleViewId, @RequestHeader("tenantId") String tenantId) {
        // Unlike /resource/resourceTree, roleViewId is required here and is passed to checkRole
        // without any lookup of the caller's own role.
        return new Result(ReturnCodeEnum.SUCCEED, ucRoleService.checkRole(roleViewId, tenantId));
    }

    @GetMapping("/test")
    public Result test(){
        // The service call's outcome is not inspected, and SUCCEED is returned with no payload.
        ucRoleResourceService.test();
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    @GetMapping("/updateRoleCode")
    public Result updateRoleCode(){
        // The service call's outcome is not inspected, and SUCCEED is returned with no payload.
        ucRoleService.updateRoleCode();
        return new Result(ReturnCodeEnum.SUCCEED);
    }
}
