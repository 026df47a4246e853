/*
 * Declares MyBatis operations on permission groups, keyed by view id for delete, single select and
 * update, plus filtered listing and name-only listings.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.PermissionGroup;
import com.valriria.ucetner.vo.PermissionGroupVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 权限组Mapper
 */
@Mapper
public interface PermissionGroupMapper {

     int deleteByViewId(Long viewId);

     int insert(PermissionGroup permissionGroup);

    PermissionGroup selectByViewIdOne(Long viewId);

     List<PermissionGroup> selectAll(PermissionGroup permissionGroup);

     int updateByViewId(PermissionGroup row);
     
     /**
      * Returns only group names.
      */
     List<String> listName();

     List<PermissionGroupVo> selectAllForName();
}
