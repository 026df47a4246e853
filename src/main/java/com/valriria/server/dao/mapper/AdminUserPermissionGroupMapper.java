/*
 * Declares operations on links between admin users and permission groups, deleted by link view id
 * or by user and queried with a filled-in row.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.AdminUserPermissionGroup;

import java.util.List;

/**
 * @description 管理员与权限组
 */
public interface AdminUserPermissionGroupMapper {

     int deleteByViewId(Long viewId);

     int deleteByUserViewId(Long adminUserId);

     int insert(AdminUserPermissionGroup row);

     List<AdminUserPermissionGroup> selectAll(AdminUserPermissionGroup row);

     AdminUserPermissionGroup selectOne(AdminUserPermissionGroup row);

    /**
     * Returns the permission group ids linked to one user id.
     */
    List<Long> selectByUserIdForGroupId(Long userId);

    int update(AdminUserPermissionGroup row);

}
