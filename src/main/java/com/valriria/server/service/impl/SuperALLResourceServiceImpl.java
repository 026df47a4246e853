/*
 * Sets up a new tenant's access control from templates stored under tenant 0. defaultCreateRole
 * copies the template roles into the tenant. bindResourceForRole gives the tenant's role with code
 * 19 the template resource set plus a fixed data scope. bindRoleForAdminUser attaches that role to
 * the admin user found by phone. The two bind methods read the code-19 role without a null check,
 * so defaultCreateRole must have run for the tenant first. bindRoleForAdminUser also needs the
 * user to exist.
 */
package com.valriria.server.service.impl;

import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.ucetner.dto.AdminUserRoleDto;
import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.service.SuperALLResourceService;
import com.valriria.ucetner.service.UcAdminUserRoleService;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcRoleResourceService;
import com.valriria.ucetner.service.UcRoleService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@DubboService
@Service
public class SuperALLResourceServiceImpl implements SuperALLResourceService {

    @Autowired
    private UcRoleService ucRoleService;
    @Autowired
    private UcRoleResourceService ucRoleResourceService;
    @Autowired
    private UcAdminUserRoleService ucAdminUserRoleService;
    @Autowired
    private UcAdminUserService ucAdminUserService;

    /**
     * 复制默认的角色
     */
    public Boolean defaultCreateRole(Long tenantId) {
        // Roles owned by tenant 0 act as templates; roleModels holds the roles the tenant already
        // has.
        List<Role> roleModel = ucRoleService.getRoleModel(0L);
        List<Role> roleModels = ucRoleService.getRoleModel(tenantId);
        for (Role role : roleModel) {
            // Each template object is changed in place, taking a new viewId and the target tenant,
            // and is then inserted as the tenant's own row.
            role.setViewId(UniqueKeyGenerator.generateViewId());
            role.setName(role.getName());
            role.setTenantId(tenantId);
            role.setStatus(1);
            role.setRemark("");
            role.setRoleCode(role.getRoleCode());
            role.setIsDefault(1);
            // Roles are inserted only while the tenant has none. If the tenant already owns, say,
            // 3 roles, no roles are inserted, so a repeat call never duplicates roles.
            if (roleModels.size() <= 0) {
                ucRoleService.insertSelective(role);
            }
        }

        return true;
    }

    public Boolean bindResourceForRole(Long tenantId) {
        // The resource assignment string is read from the template role-resource record stored
        // under ids 0 and 0.
        String roleResourceMode = ucRoleResourceService.getRoleResourceMode(0L, 0L);
        String dataAuto = "采购价和成品价";
        Role roleByTenantAndRoleCode = ucRoleService.getRoleByTenantAndRoleCode(tenantId, 19);
        RoleDto roleDto = new RoleDto();
        roleDto.setRoleViewId(roleByTenantAndRoleCode.getViewId());
        roleDto.setTenantId(tenantId);
        roleDto.setResourceAuto(roleResourceMode);
        roleDto.setDataAuto(dataAuto);
        ucRoleResourceService.saveRoleResource(roleDto);
        return true;
    }

    public Boolean bindRoleForAdminUser(Long tenantId, String phone) {
        AdminUserRoleDto adminUserRoleDto = new AdminUserRoleDto();
        Role roleByTenantAndRoleCode = ucRoleService.getRoleByTenantAndRoleCode(tenantId, 19);
        AdminUser user = ucAdminUserService.getUserByPhoneAndTenant(tenantId, phone);
        adminUserRoleDto.setRoleId(String.valueOf(roleByTenantAndRoleCode.getViewId()));
        adminUserRoleDto.setUserId(user.getViewId());
        // If the user already has a role row, nothing is inserted, so an existing binding is kept
        // rather than replaced.
        AdminUserRole byUserViewId = ucAdminUserRoleService.getByUserViewId(user.getViewId());
        if (byUserViewId==null){ ucAdminUserRoleService.insert(adminUserRoleDto);}
        return true;
    }
}
