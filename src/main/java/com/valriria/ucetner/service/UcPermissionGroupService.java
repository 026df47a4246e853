/*
 * Create, update, delete and query permission groups by view id, plus a name-only list as
 * PermissionGroupVo.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.model.PermissionGroup;
import com.valriria.ucetner.vo.PermissionGroupVo;

import java.util.List;

public interface UcPermissionGroupService {
    int deleteByViewId(Long viewId);
    int insert(PermissionGroup record);
    int updateByViewId(PermissionGroup record);
    List<PermissionGroup> selectAll(PermissionGroup record);
    List<PermissionGroupVo> selectAllForName();
}
