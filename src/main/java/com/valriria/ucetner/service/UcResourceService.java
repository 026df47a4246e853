/*
 * Resource maintenance: list, add, edit and delete resources, grant resources to a tenant, read a
 * role's resources, and build resource trees.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.dto.RoleResourceDto;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.model.RoleResource;
import com.valriria.ucetner.vo.ResourceTreeVo;

import java.util.List;

public interface UcResourceService {
    List<Resource> getResourceList(Resource resource);
    Boolean resourceDel(Long viewId);
    Boolean resourceUpdate(Resource resource);
    int saveResource(Resource resource);
    RoleResourceDto roleDetails(Long roleViewId);
    RoleResource roleResource(Long roleViewId);
    void saveResourceForTenantId(Long tenantId, List<Long> resourceViewId,String modifier);
    void saveResourceCluster(String resourceViewIds);
    /**
     * Takes two ResourceTreeVo lists and returns one list.
     */
    List<ResourceTreeVo> tree(List<ResourceTreeVo> resourceList,List<ResourceTreeVo> resourceTreeVolist);
    /**
     * Adds resources given as a JSON string under a parent whose view id is passed as a String.
     */
    void addResource(String json, String parentViewId,Integer platform);
    void testJsons();
}
