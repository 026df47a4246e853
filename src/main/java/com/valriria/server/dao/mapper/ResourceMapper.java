package com.valriria.server.dao.mapper;

import com.valriria.ucetner.dto.ResourceTenantDto;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.vo.ResourceClusterVo;
import com.valriria.ucetner.vo.ResourceTreeVo;
import com.valriria.ucetner.vo.RoleResourceVo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 资源
 * 
 */
@Mapper
public interface ResourceMapper {


	/**
	 * 获取资源列表
	 * 
	 * @return 资源列表
	 */
	List<Resource> getResourceList(Resource resource);

	/**
	 * 获取资源列表
	 * 
	 * @return 资源列表
	 */
	List<ResourceTreeVo> resourceList();

	/**
	 * 获取资源树
	 * 
	 * @param resource
	 * @return 资源列表
	 */
	List<ResourceTreeVo> getResourceTreeList(Resource resource);

	/**
	 * 获取资源树
	 *
	 * @param resourceId id
	 * @return 资源列表
	 */
	List<ResourceTreeVo> getResourceTreeVo(Long resourceId);
	/**
	 * 通过租户查询出拥有的重资源
	 * 
	 * @param tenantId
	 *            租户
	 * @param platform
	 *            平台
	 * @return 多级树列表
	 */
	List<ResourceTreeVo> resourcenotToHeavyList(@Param("tenantId") Long tenantId, @Param("platform") Integer platform);

	/**
	 * 通过租户查询出拥有的轻资源
	 * 
	 * @param tenantId
	 *            租户
	 * @param platform
	 *            平台
	 * @return 多级树列表
	 */
	List<ResourceTreeVo> resourcenotToList(@Param("tenantId") Long tenantId, @Param("platform") String platform);

	/**
	 * 按租户和资源组进行分组查询
	 */
	List<ResourceTreeVo> resourceGroupList(String tenantId);

	/**
	 * parentViewIds is a single string, not a list, so a caller passing several ids must join them
	 * into the format the SQL expects.
	 */
	Set<ResourceClusterVo> resourceClusterVoList(@Param("parentViewIds") String parentViewIds, @Param("roleViewId") Long roleViewId);

	/**
	 * 获取指定资源
	 * 
	 * @param resource
	 *            资源
	 * @return 资源
	 */
	Resource getResource(Resource resource);

	/**
	 * 删除资源
	 * 
	 * @param id
	 *            资源
	 * @return 是否删除成功
	 */
	int resourceDel(Long id);

	/**
	 * 更新资源
	 * 
	 * @param resource
	 *            资源
	 * @return 是否更新成功
	 */
	int resourceUpdate(Resource resource);

	/**
	 * 保添资源
	 * 
	 * @param resource
	 *            资源
	 * @return 是否添加成功
	 */
	int saveResource(Resource resource);

	/**
	 * 查询用户拥有的权限
	 *
	 * @param userId
	 * @return
	 */
	Set<String> getUrlSetForUserId(Long userId);

	/**
	 * 通过url查询对应code 用于校验资源权限
	 *
	 * @param route
	 * @return
	 */
	Set<String> getViewIdForUrl(@Param("route") String route, @Param("tenantId") Long tenantId,
								@Param("parentViewIds") String parentViewIds);

	/**
	 * 通过菜单code,角色Code查询对应角色的功能
	 *
	 * @param roleResourceVo
	 * @return
	 */
	List<RoleResourceVo> roleResourceForUserId(RoleResourceVo roleResourceVo);

	/**
	 * 通过viewId查询所有子级功能列表
	 *
	 * @param viewId
	 * @return
	 */
	List<Resource> getResourceForData(String viewId);

	/**
	 * 通过角色viewId查询关联多个资源列表
	 *
	 * @param roleViewId
	 * @return
	 */
	List<Resource> roleResource(@Param("roleViewId") Long roleViewId);

	/**
	 * 通过tenantId查询下所有出资源
	 *
	 * @param tenantId
	 * @return
	 */
	List<Resource> getResourceForTenantId(@Param("tenantId") Long tenantId, @Param("isData") Integer isData);
	/**
	 * 通过角色viewId查询关联多个资源ViewId列表
	 *
	 * @param roleViewId
	 * @return
	 */
	List<String> roleResourceForViewId(@Param("roleViewId") Long roleViewId, @Param("isData") Integer isData);

	/**
	 * 通过角色viewId查询关联多个资源Id列表
	 *
	 * @param roleViewId
	 * @return
	 */
	List<Long> roleResourceForData(@Param("roleViewId") Long roleViewId, @Param("isData") Integer isData);

	/**
	 * 批量插入租户所拥有的资源
	 * @return
	 */
	int saveResourceForTenantId(List<ResourceTenantDto> list);

	/**
	 * 查询所有资源ViewId
	 * @return
	 */
	List<Long> getResourceForViewId(@Param("tenantId") Long tenantId);

	/**
	 * 删除租户所拥有的资源
	 * @return
	 */
	int resourceForTenantDel(@Param("tenantId") Long tenantId);

	/**
	 * 关闭可用状态
	 * 
	 * @param tenantId
	 *            租户ID
	 * @return
	 */
	int closeResourceAll(@Param("tenantId") Long tenantId);

	/**
	 * 通过Key 更新租户资源信息
	 * @param resource
	 */
	void updateByPrimaryKeySelective(Resource resource);

	/**
	 * Returns the direct children of the given parent view id; an unknown id yields an empty list.
	 */
	List<Resource> getResourceByParentViewId(@Param("parentViewId")String parentViewId);

	/**
	 * 获取全部资源，包含禁用状态
	 * @param resource
	 * @return
	 */
	Resource getResourceAllStatus(Resource resource);

}
