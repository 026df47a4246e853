/*
 * Manages admin resources (menu and API entries), the links between tenants and resources,
 * resource clusters and resource trees. Writes that change resources clear the role_ Redis keys of
 * every tenant, so innerAuth in the login service reloads role lists from the database. Trees are
 * built in memory from flat mapper lists: tree seeds the roots and chilTree recursively attaches
 * children by parent view id. addFors and fors save nested JSON resource definitions depth-first.
 * Each parent row is saved before its children, so the parent's new view id can become the
 * children's parent id.
 */
package com.valriria.server.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.base.server.common.model.Tenant;
import com.base.server.common.service.BaseTenantService;
import com.google.common.base.Joiner;
import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.server.dao.mapper.AdminUserMapper;
import com.valriria.server.dao.mapper.ResourceClusterMapper;
import com.valriria.server.dao.mapper.ResourceMapper;
import com.valriria.server.dao.mapper.RoleMapper;
import com.valriria.server.dao.mapper.RoleResourceMapper;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.ResourceDto;
import com.valriria.ucetner.dto.ResourceTenantDto;
import com.valriria.ucetner.dto.RoleResourceDto;
import com.valriria.ucetner.enmus.IsDataEnum;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.model.ResourceCluster;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.model.RoleResource;
import com.valriria.ucetner.model.TestJson;
import com.valriria.ucetner.service.UcResourceService;
import com.valriria.ucetner.utils.StringUtil;
import com.valriria.ucetner.vo.ResourceTreeVo;
import com.valriria.ucetner.vo.RoleResourceVo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@DubboService
@Service
public class UcResourceServiceImpl implements UcResourceService {

	private static final Logger log = LoggerFactory.getLogger(UcResourceServiceImpl.class);
	@Autowired
	private ResourceMapper resourceMapper;
	@Autowired
	private RoleResourceMapper roleResourceMapper;
	@Autowired
	private RoleMapper roleMapper;
	@Autowired
	private ResourceClusterMapper resourceClusterMapper;

	/**
	 * The tenant list comes from a remote Dubbo service and is used only to clear each tenant's
	 * role_ key.
	 */
	@DubboReference
	private BaseTenantService baseTenantService;

	@Autowired
	private AdminUserMapper adminUserMapper;

	@Override
	public List<Resource> getResourceList(Resource resource){
		return resourceMapper.getResourceList(resource);
	}



	public Resource getResource(Resource resource){
		return resourceMapper.getResource(resource);
	}

	@Override
	public Boolean resourceDel(Long viewId) {
		// Caches are cleared only when the delete changed at least one row. Otherwise false is
		// returned and Redis is left alone.
		int resourceDel = resourceMapper.resourceDel(viewId);
		boolean b = false;
		if(resourceDel>0){
			b = redisUpdate(viewId);
		}
		return b;
	}

	@Override
	public Boolean resourceUpdate(Resource resource) {
		// Same rule as resourceDel: an update count of zero returns false without touching Redis.
		int resourceUpdate = resourceMapper.resourceUpdate(resource);
		boolean b = false;
		if(resourceUpdate>0){
			b = redisUpdate(resource.getViewId());
		}
		return b;
	}

	@Override
	public int saveResource(Resource resource) {
		// A fresh generated view id is set before saving and replaces any id the caller supplied.
		resource.setViewId(UniqueKeyGenerator.generateViewId());
		return resourceMapper.saveResource(resource);
	}

	public List<RoleResourceVo> roleResourceForUserId(RoleResourceVo roleResourceVo) {
		return resourceMapper.roleResourceForUserId(roleResourceVo);
	}

	@Override
	public RoleResourceDto roleDetails(Long roleViewId) {
		//查询角色信息
		Role role = new Role();
		role.setViewId(roleViewId);
		Role mapperRole = roleMapper.getRole(role);
		//查询权限
		List<Long> resourcesData = resourceMapper.roleResourceForData(roleViewId, IsDataEnum.YES.getValue());
		List<String> resourceList = resourceMapper.roleResourceForViewId(roleViewId, IsDataEnum.NO.getValue());
		RoleResourceDto roleResourceDto = new RoleResourceDto();
		roleResourceDto.setRole(mapperRole);
		roleResourceDto.setResourcesDataViewId(resourcesData);
		roleResourceDto.setResourcesViewId(resourceList);
		return roleResourceDto;
	}

	@Override
	public RoleResource roleResource(Long roleViewId) {
		RoleResource roleResource = new RoleResource();
		roleResource.setRoleViewId(roleViewId);
		return roleResourceMapper.getRoleResource(roleResource);
	}

	@Override
	public void saveResourceForTenantId(Long tenantId, List<Long> resourceViewId,String modifier) {
		//判断所传集合是否为空如为空则将此商户权限全部关闭
		if (CollectionUtils.isEmpty(resourceViewId)) {
			//直接将此商户的资源关联全部关闭
			resourceMapper.closeResourceAll(tenantId);
			// A null or empty list first closes all of the tenant's resource links. It is then
			// swapped for an empty list, so the loop below adds nothing.
			resourceViewId = new ArrayList<>();
		}
		//删除此商户的资源
		if(resourceMapper.getResourceForViewId(tenantId)!=null && resourceMapper.getResourceForViewId(tenantId).size()>0){
			// Existing links are deleted before the new set is inserted, so the call replaces the
			// tenant's links rather than merging them. The lookup runs twice to test for rows.
			resourceMapper.resourceForTenantDel(tenantId);
		}

		List<ResourceTenantDto> list = new ArrayList<>();
		//保存新的资源
		for (Long viewId : resourceViewId) {
			ResourceTenantDto resourceTenantDto = new ResourceTenantDto();
			resourceTenantDto.setTenantId(tenantId);
			resourceTenantDto.setResourceViewId(viewId);
			// Each link row gets its own generated view id, so a repeated id in the input gives
			// two link rows.
			resourceTenantDto.setViewId(UniqueKeyGenerator.generateViewId());
			resourceTenantDto.setModifier(modifier);
			list.add(resourceTenantDto);
		}
		resourceMapper.saveResourceForTenantId(list);
		List<AdminUser> adminUserList = adminUserMapper.getUserIdForTenant(tenantId);
		for (AdminUser adminUser : adminUserList) {
			// Blanking the pc field makes tokenCertification fail for pc and saas clients of every
			// admin user in the tenant, so they must log in again.
			RedisClientUtil.hset("token_" + adminUser.getViewId(),"pc","");
		}
		// Deletes the role_ key built from the tenant id.
		RedisClientUtil.del("role_"+tenantId);
	}

	public List<ResourceTreeVo> getResourceTreeByTenant(Long tenantId) {
		List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourcenotToList(tenantId,"");
		List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
		for(ResourceTreeVo resourceTreeVo :resourceListByTrees){
			// Rows whose parent id is the string 0 are roots, and tree then attaches their
			// descendants.
			if(resourceTreeVo.getParentViewId().equals("0")){
				resourceTreeVos.add(resourceTreeVo);
			}
		}
		return tree(resourceListByTrees, resourceTreeVos);
	}

	public List<Long> getResourceForViewId(Long tenantId) {
		return resourceMapper.getResourceForViewId(tenantId);
	}

	@Override
	public void saveResourceCluster(String resourceViewIds) {
		String[] strings = resourceViewIds.split(",");
		ResourceCluster record = new ResourceCluster();
		// One cluster id is generated per call and shared by every row, while each row gets a new
		// view id from the reused record. For example, 5,6,7 inserts three rows with one cluster
		// id.
		record.setClusterId(String.valueOf(UniqueKeyGenerator.generateViewId()));
		for (String string : strings) {
			record.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
			record.setResourceViewId(string);
			resourceClusterMapper.insertSelective(record);
		}
	}

	@Override
	public List<ResourceTreeVo> tree(List<ResourceTreeVo> resourceList,List<ResourceTreeVo> resourceTreeVolist) {
		List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
		for (ResourceTreeVo resourceTreeVo:resourceTreeVolist) {
			// Each root is filled in place by chilTree, so the result holds the same objects as
			// the roots passed in.
			ResourceTreeVo treeVo = chilTree(resourceList, resourceTreeVo);
			resourceTreeVos.add(treeVo);
		}
		return resourceTreeVos;
	}

	public  ResourceTreeVo chilTree( List<ResourceTreeVo> resourceList ,ResourceTreeVo resourceTreeVo){
		List<ResourceTreeVo> resourceTreeVolist = new ArrayList<>();
		for (ResourceTreeVo resource: resourceList) {
			// Children are found by scanning the whole list for entries whose parent id equals
			// this node's view id, recursing depth-first, so every node costs one full scan.
			if(resourceTreeVo.getViewId().equals(resource.getParentViewId())  ){
				resourceTreeVolist.add(chilTree(resourceList,resource));
			}
		}
		resourceTreeVo.setChildren(resourceTreeVolist);
		return resourceTreeVo;
	}



	/**
	 * Clears role_ plus the id of every tenant, whatever resource changed, and always returns
	 * true.
	 */
	private Boolean redisUpdate(Long resourceViewId) {
		//删除所有商户的redis角色资源缓存
		List<Tenant> all = baseTenantService.getAll();
		for(Tenant tenant:all){
			RedisClientUtil.del("role_" + tenant.getId());
		}
		return true;
	}

	@Override
	public void addResource(String json, String parentViewId,Integer platform) {
		// 将字符串转成 JSONArray对象
		List<TestJson> testJsons = JSONObject.parseArray(json, TestJson.class);
		for (TestJson testJson : testJsons) {
			addFors(testJson,parentViewId,platform);
		}

	}

	/**
	 * 保存资源
	 * @param resourceDto
	 */
	@Transactional(rollbackFor = Exception.class)
	public void saveResource(ResourceDto resourceDto) {
		// A blank view id creates a new resource. Any other value updates the existing one, and
		// updateResource decides whether its subtree is updated too.
		if (StringUtil.isBlank(resourceDto.getViewId())) {
			addResource(resourceDto);
		}else {
			updateResource(resourceDto);
		}
		//删除所有商户的redis角色资源缓存
		List<Tenant> all = baseTenantService.getAll();
		for(Tenant tenant:all){
			RedisClientUtil.del("role_" + tenant.getId());
		}

	}

	/**
	 * 构建child分支
	 * @param resourceDto
	 * @return
	 */
	public List<String> buildViewIdsTree( ResourceDto resourceDto) {
		String viewId = resourceDto.getViewId();
		List<String> viewIds = new ArrayList<>();
		viewIds.add(viewId);
		// The list starts with the resource and its direct children, then viewIdtree adds deeper
		// descendants. Example: A with child B and grandchild C gives [A, B] here and [A, B, C, C]
		// after viewIdtree, because the last id reached is appended again. A repeat only repeats
		// the same update.
		List<Resource> resourceByParentViewId = resourceMapper.getResourceByParentViewId(viewId);
		List<String> collect = resourceByParentViewId.stream().map(x -> x.getViewId().toString()).collect(Collectors.toList());
		viewIds.addAll(collect);
		List<String> strings = viewIdtree(resourceByParentViewId, viewIds);
		return strings;
	}

	/**
	 * 构建循环
	 * @param resourceList
	 * @return
	 */
	public List<String> viewIdtree(List<Resource> resourceList,List<String> viewIds) {
		for (Resource resource:resourceList) {
			// chilViewIds adds every descendant below this child and returns the last id it
			// reached, which is then appended as well.
			String s = chilViewIds(viewIds, String.valueOf(resource.getViewId()));
			viewIds.add(s);
		}

		return viewIds;
	}
	public  String chilViewIds( List<String> viewIds ,String viewId){
		// Works depth-first: each child is added and then searched. The returned id is the last
		// leaf on the last branch, or the input id when there are no children.
		List<Resource> resourceByParentViewId = resourceMapper.getResourceByParentViewId(viewId);
		if(resourceByParentViewId.size()!=0){
			for (Resource resource:resourceByParentViewId) {
				viewIds.add(String.valueOf(resource.getViewId()));
				viewId=chilViewIds(viewIds,String.valueOf(resource.getViewId()));
			}
		}
		return viewId;
	}

	/**
	 * 修改资源
	 * @param resourceDto
	 */
	private void updateResource(ResourceDto resourceDto) {
		Resource resource1 = new Resource();
		String viewId = resourceDto.getViewId();
		// The view id must be numeric, or Long.valueOf throws NumberFormatException.
		resource1.setParentViewId(Long.valueOf(viewId));
		List<String> strings=new ArrayList<>();
		//先查询此资源父级viewId下的子资源 - 修改
		if(StringUtil.isBlank(resourceDto.getName()) && StringUtil.isBlank(resourceDto.getTitle())){
			//修改多个开放资源
 			strings = buildViewIdsTree(resourceDto);
		}else{
			//修改开放资源名
			strings.add(viewId);
		}
		// With both name and title blank, the same field values are written to the resource and
		// its whole subtree. Otherwise only the resource itself is updated.
		for (String s : strings) {
			Resource resource = new Resource();
			resource.setViewId(Long.valueOf(s));
			resource.setPlatform(resourceDto.getPlatform());
			resource.setName(resourceDto.getName());
			resource.setTitle(resourceDto.getTitle());
			resource.setType(resourceDto.getType());
			// Only the edited resource itself can move to a new parent; its descendants keep their
			// parents.
			if (resourceDto.getParentViewId() != null && viewId.equals(s)) {
				resource.setParentViewId(Long.valueOf(resourceDto.getParentViewId()));
			}
			resource.setStatus(resourceDto.getStatus());
			resource.setIncludes(resourceDto.getIncludes());
			resource.setRemark(resourceDto.getRemark());
			resource.setPageDescription(resourceDto.getPageDescription());
			resource.setDocumentLinks(resourceDto.getDocumentLinks());
			resourceMapper.updateByPrimaryKeySelective(resource);
		}

	}

	/**
	 * 新增开放资源
	 * @param resourceDto
	 */
	private void addResource(ResourceDto resourceDto) {
		Resource resource = new Resource();
		resource.setIsData(IsDataEnum.NO.getValue());
		resource.setViewId(UniqueKeyGenerator.generateViewId());
		resource.setName(resourceDto.getName());
		resource.setIcon("");
		// A blank admin user view id records 0 as the creator.
		if (StringUtil.isBlank(resourceDto.getAdminUserViewId())) {
			resource.setCreateUser(0L);
		}else {
			resource.setCreateUser(Long.valueOf(resourceDto.getAdminUserViewId()));
		}
		resource.setPlatform(resourceDto.getPlatform());
		resource.setRemark(resourceDto.getTitle());
		// The parent view id must be a numeric string, because Long.valueOf throws on null or
		// non-numeric input.
		resource.setParentViewId(Long.valueOf(resourceDto.getParentViewId()));
		resource.setLevel(resourceDto.getLevel());
		resource.setType(resourceDto.getType());
		resource.setSort(resourceDto.getSort());
		resource.setTitle(resourceDto.getTitle());
		// This remark replaces the title written into remark a few lines earlier.
		resource.setRemark(resourceDto.getRemark());
		resource.setIncludes(resourceDto.getIncludes());
		resource.setPageDescription(resourceDto.getPageDescription());
		resource.setDocumentLinks(resourceDto.getDocumentLinks());
		resourceMapper.saveResource(resource);
	}

	@Override
	public void testJsons() {

		String json="";
		// 将字符串转成 JSONArray对象
		List<TestJson> testJsons = JSONObject.parseArray(json, TestJson.class);
		// Each parsed entry is saved as a root through fors.
		for (TestJson testJson : testJsons) {
			fors(testJson);
		}

	}

	/**
	 * 获取后台所有资源 -查询
	 * @param resource
	 * @return
	 */
	public Resource getResourceAllStatus(Resource resource){
		return resourceMapper.getResourceAllStatus(resource);
	}

	/**
	 * 把父抽出来 创建树
	 *
	 * @param resource
	 * @return
	 */
	public  List<ResourceTreeVo> getResourceTree(Resource resource ){
		List<ResourceTreeVo> resourceListByTrees = resourceMapper.getResourceTreeList(resource);
		List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
		for(ResourceTreeVo resourceTreeVo :resourceListByTrees){
			// With an empty title and status 0, only roots with parent id 0 seed the tree.
			// Otherwise every returned row is a seed, so a row can appear both as a seed and as
			// another seed's child. When the title is empty, status must be non-null because it is
			// unboxed.
			if(!StringUtil.isNotEmpty(resource.getTitle()) && 0==resource.getStatus()){
				if(resourceTreeVo.getParentViewId().equals("0")){
					resourceTreeVos.add(resourceTreeVo);
				}
			} else {
				resourceTreeVos.add(resourceTreeVo);
			}
		}
		List<ResourceTreeVo> tree = tree(resourceListByTrees, resourceTreeVos);
		return tree;
	}


	public void addFors(TestJson testJsons,String parentViewId,Integer platform){
		Resource resource = new Resource();
		resource.setIsData(IsDataEnum.NO.getValue());
		resource.setViewId(UniqueKeyGenerator.generateViewId());
		resource.setName(testJsons.getName());
		resource.setIcon("");
		resource.setCreateUser(0L);
		resource.setPlatform(platform);
		resource.setRemark(testJsons.getTitle());
		resource.setParentViewId(Long.valueOf(parentViewId));
		resource.setLevel(testJsons.getLevel());
		resource.setType(testJsons.getType());
		resource.setSort(testJsons.getSort());
		resource.setTitle(testJsons.getTitle());
		List<String> includesList = testJsons.getIncludes();
		if(null!=includesList && includesList.size()>0){
			// Includes are joined with commas and nulls are skipped, so [a, null, b] becomes a,b.
			// A null or empty list leaves includes unset.
			String includes = Joiner.on(",").skipNulls().join(includesList);
			resource.setIncludes(includes);
		}


		resourceMapper.saveResource(resource);
		// Changes to the JSON node after saving do not alter the saved row; they only change the
		// in-memory object.
		testJsons.setSort(testJsons.getSort() + 1);
		if(null!= testJsons.getChildren() ){
			List<TestJson> children = testJsons.getChildren();
			for(TestJson child :children){
				// Each child's level and sort are raised by 1 before recursion. A child given
				// level 1 and sort 2 in the JSON is saved with level 2 and sort 3, under the new
				// row's view id.
				child.setViewId(resource.getViewId());
				child.setLevel(child.getLevel()+1);
				child.setSort(child.getSort()+1);
				addFors(child,String.valueOf(resource.getViewId()),platform);
			}
			testJsons.setLevel(0);
		}else {
			testJsons.setViewId(0L);
			testJsons.setLevel(testJsons.getLevel() + 1);
		}

	}

	public void fors(TestJson testJsons){
		Resource resource = new Resource();
		resource.setIsData(IsDataEnum.NO.getValue());
		resource.setViewId(UniqueKeyGenerator.generateViewId());
		resource.setName(testJsons.getName());
		resource.setIcon("");
		resource.setCreateUser(0L);
		// Platform is fixed at 1 here, while addFors takes it as an argument.
		resource.setPlatform(1);
		resource.setRemark(testJsons.getTitle());
		// The parent id comes from the node's own viewId, which the caller sets to the parent's
		// new view id before recursing.
		resource.setParentViewId(testJsons.getViewId());
		resource.setLevel(testJsons.getLevel());
		resource.setType(testJsons.getType());
		resource.setSort(testJsons.getSort());
		resource.setTitle(testJsons.getTitle());
		List<String> includesList = testJsons.getIncludes();
		if(null!=includesList && includesList.size()>0){
			String includes = Joiner.on(",").skipNulls().join(includesList);
			resource.setIncludes(includes);
		}
		resourceMapper.saveResource(resource);
		testJsons.setSort(testJsons.getSort() + 1);
		if(null!= testJsons.getChildren() ){
			List<TestJson> children = testJsons.getChildren();
			for(TestJson child :children){
				child.setViewId(resource.getViewId());
				child.setLevel(child.getLevel()+1);
				child.setSort(child.getSort()+1);
				fors(child);
			}
			testJsons.setLevel(0);
		}else {
			testJsons.setViewId(0L);
			testJsons.setLevel(testJsons.getLevel() + 1);
		}

	}
}
