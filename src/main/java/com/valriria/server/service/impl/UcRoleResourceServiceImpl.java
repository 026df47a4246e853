/*
 * Stores and serves role-to-resource permission records, reading through RoleResourceMapper and
 * exposing the same methods as a Spring bean and a Dubbo service. Saving a role first deletes its
 * existing records through the mapper. It then inserts one new record that carries the four
 * permission strings under a fresh view id. Last, it writes the same strings into a Redis hash
 * keyed by tenant, so a role's grants can be read back without the database.
 */
package com.valriria.server.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.server.dao.mapper.ResourceClusterMapper;
import com.valriria.server.dao.mapper.ResourceMapper;
import com.valriria.server.dao.mapper.RoleResourceMapper;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.model.RoleResource;
import com.valriria.ucetner.service.UcRoleResourceService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@DubboService
public class UcRoleResourceServiceImpl implements UcRoleResourceService {

    @Autowired
    private RoleResourceMapper roleResourceMapper;
    @Autowired
    private ResourceMapper resourceMapper;
    @Autowired
    private ResourceClusterMapper  resourceClusterMapper;

    public List<RoleResource> getRoleResourceList(RoleResource roleResource){
        return roleResourceMapper.getRoleResourceList(roleResource);
    }

    @Override
    public RoleResource getRoleResource(RoleResource roleResource) {
        return roleResourceMapper.getRoleResource(roleResource);
    }

    /**
     * The whole save runs in one transaction that rolls back on any exception. If the insert
     * fails, the delete is undone and the Redis write is never reached. If the Redis write throws,
     * the exception escapes and the database changes are rolled back as well.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveRoleResource(RoleDto roleDto) {
        Long roleViewId = roleDto.getRoleViewId();

        //删除
        roleResourceMapper.roleResourceDel(roleViewId);

        RoleResource roleResource = new RoleResource();

        roleResource.setRoleViewId(roleViewId);
        String resourceAuto = roleDto.getResourceAuto();
        String dataAuto = roleDto.getDataAuto();

        // Each save generates a new view id instead of reusing the id of the record that was just
        // deleted.
        roleResource.setViewId(UniqueKeyGenerator.generateViewId());
        roleResource.setResourceAuto(resourceAuto);
        roleResource.setDataAuto(dataAuto);
        roleResource.setCashierResourceAuto(roleDto.getCashierResourceAuto());
        roleResource.setXcxResourceAuto(roleDto.getXcxResourceAuto());

        roleResourceMapper.saveRoleResource(roleResource);

        // Uses the same four keys as the record fields, so the Redis copy mirrors what was just
        // inserted.
        JSONObject roleResourceJson = new JSONObject();
        roleResourceJson.put("resourceAuto",resourceAuto);
        roleResourceJson.put("dataAuto",dataAuto);
        roleResourceJson.put("cashierResourceAuto",roleDto.getCashierResourceAuto());
        roleResourceJson.put("xcxResourceAuto",roleDto.getXcxResourceAuto());
        //更新redis
        log.info("redis角色资源准备更新");
        // The hash key is "role_" plus the tenant id, and the field is the role view id as text.
        // For tenant 7 and role 42, the JSON is written to field "42" of hash "role_7",
        // overwriting any earlier value there.
        RedisClientUtil.hset("role_"+roleDto.getTenantId(), String.valueOf(roleViewId),
                roleResourceJson.toJSONString());
        log.info("redis角色资源更新完成");
        return true;
    }

    @Override
    public void test() {
        Resource resource=new Resource();
        List<Resource> resourceList = resourceMapper.getResourceList(resource);
    }

    @Override
    public String getRoleResourceMode(Long viewId, Long role_view_id){
        String roleResourceMode = roleResourceMapper.getRoleResourceMode(viewId,role_view_id);
        return roleResourceMode;
    }

}
