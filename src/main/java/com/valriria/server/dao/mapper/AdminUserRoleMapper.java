/*
 * Declares MyBatis operations on user-to-role links. It covers single and list lookups by user
 * view id, a batch lookup for several users, inserts, and updates by row or by user view id. It
 * also covers per-role counts and member lists, a role-name lookup and a full listing.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.AdminUserRole;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AdminUserRoleMapper {

	/**
	 * 根据用户vid查角色实体
	 */
	AdminUserRole getByUserViewId(@Param("userViewId") Long userViewId);
	/**
	 * 根据用户vid查询角色关系列表
	 */
	List<AdminUserRole> getByUserViewIdList(@Param("userViewId") Long userViewId);
	/**
	 * 根据用户vid查询 角色列表view_id
	 */
	List<Long> getRoleList(@Param("userViewId") Long userViewId);
	/**
	 *  根据 人员view_id 列表 roleIdList
	 */
    List<AdminUserRole> getRoleIdListByUserViewIdList(@Param("adminUserViewIdList") List<Long> adminUserViewIdList);
	/**
	 * 添加员工角色关系
	 */
	void insert(AdminUserRole adminUserRole);
	/**
	 * 更新
	 * @param adminUserRole id,userId,roleId,status
	 */
	void update(AdminUserRole adminUserRole);

	/**
	 * Keyed by the user's view id, unlike update, which matches the row id.
	 */
	void updateByUserViewId(AdminUserRole adminUserRole);

	void del(@Param("userViewId") Long userViewId);

    /**
     * Takes the role's view id and counts users linked to it.
     */
    Integer countUserNum(@Param("roleView") Long roleView);

    List<Long> adminUserList(@Param("roleView") Long viewId);

    /**
     * The Java parameter id is bound under the name userViewId.
     */
    String getRoleNameByUserId(@Param("userViewId") Long id);
	/**
	 * 所有
	 */
	List<AdminUserRole> all();

}
