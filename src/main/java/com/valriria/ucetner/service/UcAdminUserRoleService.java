/*
 * Reads and writes the role link of an account by its view id, and lists a role's accounts as Long
 * ids.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.dto.AdminUserRoleDto;
import com.valriria.ucetner.model.AdminUserRole;

import java.util.List;

public interface UcAdminUserRoleService {
    AdminUserRole getByUserViewId(Long viewId);
    void insert(AdminUserRoleDto adminUserRoleDto);
    void update(AdminUserRoleDto adminUserRoleDto);
    List<Long> adminUserList(Long roleView);
}
