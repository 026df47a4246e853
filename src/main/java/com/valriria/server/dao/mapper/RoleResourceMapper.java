package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.RoleResource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 角色和资源关系表
 * 
 */
@Mapper
public interface RoleResourceMapper {

	/**
	 * 获取指定用户可用资源
	 * 
	 * @param roleModel
	 *            资源
	 * @return 资源
	 */
	List<RoleResource> getRoleResourceList(RoleResource roleModel);

	/**
	 * 获取指定用户可用资源
	 * 
	 * @param roleModel
	 *            资源
	 * @return 资源
	 */
	RoleResource getRoleResource(RoleResource roleModel);

	/**
	 * 保存角色与资源的关系
	 * 
	 * @param roleResource
	 *            角色与资源对象
	 * @return
	 */
	int saveRoleResource(RoleResource roleResource);

	/**
	 * 更新角色与资源的关系
	 * 
	 * @param roleResource
	 *            角色与资源对象
	 * @return
	 */
	int roleResourceUpdate(RoleResource roleResource);

	/**
	 * 通过角色ID 删除角色与资源的关系
	 * 
	 * @param id
	 *            角色ID
	 * @return
	 */
	int roleResourceDel(Long id);

	/**
	 * 根据资源,角色的viewId获取关联数据
	 * 
	 * @param roleViewId
	 * @param viewId
	 * @return
	 */
	String getRoleResourceMode(@Param("viewId") Long viewId, @Param("role_view_id") Long roleViewId);

}
