/*
 * Declares operations on links between permission groups and shops: insert, plus delete, select
 * and update keyed by view id.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.PermissionGroupShop;

/**
 * 权限组店铺关联Mapper
 */
public interface PermissionGroupShopMapper {

	int deleteByViewId(Long viewId);

    int insert(PermissionGroupShop record);

    PermissionGroupShop selectByViewId(Long viewId);

    /**
     * Updates by view_id.
     */
    int updateByViewId(PermissionGroupShop row);
}
