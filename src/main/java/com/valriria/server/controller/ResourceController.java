/*
 * Exposes the /resource HTTP endpoints for creating, listing, editing and deleting resources,
 * building resource trees and binding resources to tenants, and wraps each service result in a
 * Result. Most handlers forward the request body, query parameter or header straight to one
 * injected service. The cashier and mini-program permission endpoints follow a two-step path: they
 * first resolve the caller's role link from the adminViewId header, then ask the role service for
 * that role's resources within the tenant. The only state is the injected services, so the
 * handlers have no required call order.
 */
package com.valriria.server.controller;

import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.service.UcAdminUserRoleService;
import com.valriria.ucetner.service.UcResourceService;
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
@RequestMapping("/resource")
@Api(tags = "资源管理")
public class ResourceController {
    private static final Logger log = LoggerFactory.getLogger(ResourceController.class);
    @Autowired
    private UcResourceService resourceService;

    @Autowired
    private UcAdminUserRoleService ucAdminUserRoleService;

    @Autowired
    private UcRoleService ucRoleService;

    /**
     * 添加资源
     *
     * @param resource
     * @return
     */
    @PostMapping("/saveResource")
    @ApiOperation("添加资源")
    public Result saveResource(@RequestBody Resource resource) {
        // Whatever the service returns becomes the payload, and the status is SUCCEED in every
        // case.
        return new Result(ReturnCodeEnum.SUCCEED, resourceService.saveResource(resource));
    }

    /**
     * 查看资源
     *
     * @param roleResource
     * @return
     */
    @PostMapping("/authority")
    @ApiOperation("查看资源")
    public Result getResourceList(@RequestBody Resource roleResource) {
        // The posted Resource serves as a filter object, and the matching list is returned
        // unchanged as the payload.
        List<Resource> roleResourceList = resourceService.getResourceList(roleResource);
        return new Result(ReturnCodeEnum.SUCCEED, roleResourceList);
    }

    /**
     * 删除资源
     *
     * @param viewId
     * @return
     */
    @PostMapping("/resourceDel")
    @ApiOperation("删除资源")
    public Result resourceDel(@RequestParam Long viewId) {
        return new Result(ReturnCodeEnum.SUCCEED, resourceService.resourceDel(viewId));
    }

    /**
     * 编辑资源
     *
     * @param resource
     * @return
     */
    @PostMapping("/resourceUpdate")
    @ApiOperation("编辑资源")
    public Result resourceUpdate(@RequestBody Resource resource) {
        return new Result(ReturnCodeEnum.SUCCEED, resourceService.resourceUpdate(resource));
    }

    /**
     * 查看角色-角色信息
     *
     * @param roleViewId
     * @return
     */
    @PostMapping("/resourceTree")
    @ApiOperation("资源树结构")
    public Result resourceTree(@RequestParam(name = "roleViewId", required = false) String roleViewId, @RequestHeader("tenantId") String tenantId) {
        // roleViewId is optional, so checkRole may receive null here, while /role/checkRoleTree
        // requires it for the same service call.
        return new Result(ReturnCodeEnum.SUCCEED, ucRoleService.checkRole(roleViewId, tenantId));
    }

    /**
     * 收银资源权限
     * @param adminViewId
     * @param tenantId
     * @return
     */
    @PostMapping("/cashierResource")
    @ApiOperation("收银资源权限")
    public Result cashierResource(@RequestHeader("adminViewId") String adminViewId,@RequestHeader("tenantId") String tenantId) {
         //根据登陆人查询角色信息
        AdminUserRole byUserViewId = ucAdminUserRoleService.getByUserViewId(Long.valueOf(adminViewId));
        // Long.valueOf throws NumberFormatException on a non-numeric adminViewId header before
        // this check is reached. A user with no role link gets an ERROR result with the message
        // "角色数据为空" and an empty-string payload, and the role service is never called.
        if (null==byUserViewId){
            return new Result(ReturnCodeEnum.ERROR, "角色数据为空", "");
        }
        // The numeric role id is passed as text, so a role id of 42 reaches cashierResource as
        // "42" together with the raw tenantId header.
        return new Result(ReturnCodeEnum.SUCCEED,  ucRoleService.cashierResource(String.valueOf(byUserViewId.getRoleId()),tenantId));
    }

    /**
     * 小程序资源权限
     * @param adminViewId
     * @param tenantId
     * @return
     */
    @PostMapping("/xcxResource")
    @ApiOperation("小程序资源权限")
    public Result xcxResource(@RequestHeader("adminViewId") String adminViewId,@RequestHeader("tenantId") String tenantId) {
        //根据登陆人查询角色信息
        AdminUserRole byUserViewId = ucAdminUserRoleService.getByUserViewId(Long.valueOf(adminViewId));
        if (null==byUserViewId){
            return new Result(ReturnCodeEnum.ERROR, "角色数据为空", "");
        }
        // This follows the same path as cashierResource but calls xcxResource with the role id
        // text and the tenant.
        return new Result(ReturnCodeEnum.SUCCEED,  ucRoleService.xcxResource(String.valueOf(byUserViewId.getRoleId()),tenantId));
    }

    /**
     * 查看角色
     *
     * @param roleViewId
     * @return
     */
    @PostMapping("/roleDetails")
    @ApiOperation("查看角色")
    public Result roleDetails(@RequestParam Long roleViewId) {
        // The role view id from the query string is passed as-is, and the service's return value
        // becomes the payload.
        return new Result(ReturnCodeEnum.SUCCEED, resourceService.roleDetails(roleViewId));
    }

    /**
     * 角色资源列表
     *
     * @param roleViewId
     * @return
     */
    @GetMapping("/roleResource")
    @ApiOperation("角色资源列表")
    public Result roleResource(@RequestParam Long roleViewId) {
        return new Result(ReturnCodeEnum.SUCCEED, resourceService.roleResource(roleViewId));
    }

    @GetMapping("/test")
    public Result testJsons(){
        // Any value from testJsons is discarded, and the response carries only the SUCCEED code.
        resourceService.testJsons();
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    @GetMapping("/addFors")
    Result addFors(@RequestParam("testJsons") String testJsons,@RequestParam("parentViewId") String parentViewId,@RequestParam("platform") Integer platform){
        // All three query parameters are required and forwarded unchanged, and the response
        // carries no data.
        resourceService.addResource(testJsons,parentViewId,platform);
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    /**
     * 租户绑定资源
     */
    @PostMapping("/saveResourceForTenantId")
    @ApiOperation("租户绑定资源")
    public Result saveResourceForTenantId(@RequestHeader Long tenantId,@RequestBody List<Long> resourceViewId){
        // The tenant id comes from a header and the resource view ids come from a JSON array body,
        // while the third argument is the fixed literal "123" rather than anything from the
        // request.
        resourceService.saveResourceForTenantId(tenantId,resourceViewId,"123");
        return new Result(ReturnCodeEnum.SUCCEED);
    }

    /**
     * 租户绑定资源
     */
    @GetMapping("/saveResourceCluster")
    @ApiOperation("租户绑定资源")
    public Result saveResourceCluster(@RequestParam String saveResourceCluster){
        // The single required query parameter is handed to the service as raw text, with no
        // payload in the response.
        resourceService.saveResourceCluster(saveResourceCluster);
        return new Result(ReturnCodeEnum.SUCCEED);
    }
}
