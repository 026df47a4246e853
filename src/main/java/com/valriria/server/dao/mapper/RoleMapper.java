package com.valriria.server.dao.mapper;

import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.vo.RoleNameVo;
import com.valriria.ucetner.vo.RoleVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 角色
 * 
 */
@Mapper
public interface RoleMapper {
	/**
	 * 获取指定角色列表
	 * 
	 * @param role
	 *            角色
	 * @return
	 */
	List<RoleVo> getRoleList(Role role);

	/**
	 * 获取指定角色列表
	 * 
	 * @param userViewId
	 *            用户ID
	 * @return
	 */
	List<Role> getRoleListForUserViewId(Long userViewId);

	/**
	 * 获取指定用户的角色角色
	 * 
	 * @param userViewId
	 *            用户ID
	 * @return
	 */
	Role getRoleForUserViewId(Long userViewId);

	/**
	 * 获取权限树用户角色列表
	 * 
	 * @param viewId
	 *            用户ID 角色ID
	 * @return
	 */
	List<Role> manageRoleList(Long viewId);

	/**
	 * 获取用拥有的权限名称
	 * 
	 * @param viewId
	 * @return
	 */
	List<String> getRoleNameList(String viewId);
	/**
	 * 获取指定角色
	 * 
	 * @param role
	 *            角色ID
	 * @return
	 */
	Role getRole(Role role);

	/**
	 * 删除指定角色
	 * 
	 * @param id
	 *            角色ID
	 * @return
	 */
	int roleDel(Long id);
	
	/**
	 * 编辑角色
	 * 
	 * @param role
	 *            角色ID
	 * @return
	 */
	int roleUpdate(Role role);

	/**
	 * 新增角色
	 * 
	 * @param roleDto
	 * @return
	 */
	int saveRole(RoleDto roleDto);

	/**
	 * 新增角色（只写入非空字段）
	 * 
	 * @param role
	 * @return
	 */
	int insertSelective(Role role);

	/**
	 * 模糊查询
	 * 
	 * @param name
	 *            角色名称
	 * @return 角色名称对象
	 */
	List<RoleNameVo> listName(String name);
	/**
	 * 通关用户ViewId查询关联的角色列表
	 * 
	 * @return
	 */
	List<Role> getRoleModel(Long viewId);
	
	/**
	 * 通过套户ID和类型查询角色
	 * 
	 * @return
	 */
	Role getRoleByTenantAndRoleCode(@Param("tenantId") Long tenantId, @Param("roleCode") int roleCode);

	/**
	 * Looks a role up by its view id alone, with no tenant filter.
	 */
	Role getRoleByViewId(Long viewId);

	/**
	 * Search variant that takes a RoleDto as its filter, not a Role.
	 */
	List<RoleVo> getRoleListByCondition(RoleDto role);

	/**
	 * Takes the role view id as a string, unlike getRoleByViewId, which takes a Long.
	 */
	Role getRoleByViewIdAndStaus(@Param("roleViewId") String roleViewId);
	
	/**
	 * Returns every role of the tenant.
	 */
	List<Role> getAllRoleByTenantId(Long tenantId);

	/**
	 * 根据租户和角色viewid获取角色列表
	 *
	 * @param tenantId
	 * @return
	 */
	List<Role> getRoleListByTenantIdAndViewIdList(@Param("tenantId") Long tenantId, @Param("viewIdList") List<Long> viewIdList);
}
