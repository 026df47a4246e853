/*
 * Role maintenance for a tenant: paged list, lookup by example, view id or role code, add, edit,
 * delete and name checks. It also builds a role's resource views for the plain, cashier and xcx
 * kinds.
 */
package com.valriria.ucetner.service;

import com.valriria.framework.constants.Result;
import com.valriria.ucetner.dto.RoleCheckDto;
import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.dto.RolePageDto;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.vo.RoleNameVo;

import java.util.List;

public interface UcRoleService {
    Result getRoleList(RolePageDto rolePageDto, Long tenantId);
    Role getRole(Role role);
    Role getRoleByViewId(Long viewId);
    Result roleDel(Long viewId, Long userViewId);
    Boolean roleUpdate(RoleDto roleDto);
    Boolean saveRole(RoleDto roleDto);
    List<RoleNameVo> listName(String tenantId);
    Boolean nameRepetition(String name, Long tenantId);
    /**
     * These three calls take role and tenant ids as Strings, unlike the Long ids elsewhere in this
     * interface.
     */
    RoleCheckDto checkRole(String roleViewId, String tenantId);
    RoleCheckDto cashierResource(String roleViewId, String tenantId);
    RoleCheckDto xcxResource(String roleViewId, String tenantId);
    void updateRoleCode();
    List<Role> getRoleModel(Long tenantId);
    Boolean insertSelective(Role role);
    Role getRoleByTenantAndRoleCode(Long tenantId, int roleCode);
}
