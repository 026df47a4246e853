/*
 * Manages links between accounts and permission groups: add, delete by view id, query by example
 * record, and update from a DTO that holds comma-separated group view ids.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.dto.AdminUserPermissionGroupDto;
import com.valriria.ucetner.model.AdminUserPermissionGroup;

import java.util.List;

public interface UcAdminUserPermissionGroupService {
    int deleteByViewId(Long viewId);
    int insert(AdminUserPermissionGroup record);
    List<AdminUserPermissionGroup> selectAll(AdminUserPermissionGroup record);
    AdminUserPermissionGroup selectOne(AdminUserPermissionGroup record);
    /**
     * Returns only the group view ids of one account.
     */
    List<Long> selectByUserIdForGroupId(Long userViewId);
    void update(AdminUserPermissionGroupDto adminUserPermissionGroupDto);
}
