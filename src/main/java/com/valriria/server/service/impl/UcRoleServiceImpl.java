/*
 * Serves tenant role management: paged role lists with creator and modifier names and member
 * counts, role create, update and delete, and lookups of a role's granted resource strings along
 * with the tenant's resource trees. Database access goes through MyBatis mappers, and PageHelper
 * pages only the first query after startPage. Role grants and resource trees are cached in a Redis
 * hash named "role_" plus the tenant id. In that hash, the role view id field holds a JSON object
 * of four grant strings, and the fields named by the tenant id, "cashier" and "xcx" hold
 * serialized trees. Each reader fills its field from the database on a miss.
 */
package com.valriria.server.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.valriria.framework.constants.Page;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.server.dao.mapper.AdminUserMapper;
import com.valriria.server.dao.mapper.AdminUserRoleMapper;
import com.valriria.server.dao.mapper.ResourceMapper;
import com.valriria.server.dao.mapper.RoleMapper;
import com.valriria.server.dao.mapper.RoleResourceMapper;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.RoleCheckDto;
import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.dto.RolePageDto;
import com.valriria.ucetner.dto.RoleUsersDto;
import com.valriria.ucetner.dto.UserDto;
import com.valriria.ucetner.enmus.IsDataEnum;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.model.RoleResource;
import com.valriria.ucetner.service.UcAdminUserRoleService;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcResourceService;
import com.valriria.ucetner.service.UcRoleService;
import com.valriria.ucetner.utils.StringUtil;
import com.valriria.ucetner.vo.ResourceTreeVo;
import com.valriria.ucetner.vo.RoleNameVo;
import com.valriria.ucetner.vo.RoleVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@DubboService
public class UcRoleServiceImpl implements UcRoleService {

    private static final Logger log = LoggerFactory.getLogger(UcRoleServiceImpl.class);

    @Autowired
    private UcAdminUserService ucAdminUserService;
    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private ResourceMapper resourceMapper;

    @Autowired
    private RoleResourceMapper roleResourceMapper;

    @Autowired
    private AdminUserRoleMapper adminUserRoleMapper;

    @Autowired
    private AdminUserMapper adminUserMapper;

    @Autowired
    private UcResourceService ucResourceService;

    @Autowired
    private UcAdminUserRoleService ucAdminUserRoleService;

    @Override
    public Result getRoleList(RolePageDto rolePageDto, Long tenantId) {
        // PageHelper.startPage pages only the next query on this thread, so it must stay directly
        // before roleMapper.getRoleList; the later user and count queries run unpaged.
        PageHelper.startPage(rolePageDto.getPageIndex(), rolePageDto.getPageSize());
        Role role = new Role();
        // Matching properties are copied from the DTO first, then tenant, name and default flag
        // are set explicitly so the tenant comes from the caller argument rather than the DTO.
        BeanUtils.copyProperties(rolePageDto, role);
        role.setTenantId(tenantId);
        role.setName(rolePageDto.getName());
        role.setIsDefault(rolePageDto.getIsDefault());
        List<RoleVo> roleList = roleMapper.getRoleList(role);

        // Distinct creator and modifier ids are gathered so that all names are fetched in one call
        // instead of one per role; e.g. roles created by "7" and modified by "7" and "9" give the
        // set {7, 9} and the string "7,9".
        Set<String> adminViewIdList = new HashSet<>(roleList.size());
        for (RoleVo roleVo : roleList) {
            adminViewIdList.add(roleVo.getCreator());
            adminViewIdList.add(roleVo.getModifier());
        }
        Map<Long, AdminUser> userMap = new HashMap<>();
        // skipNulls drops missing creators and modifiers; if every one is null the string is
        // empty, the lookup is skipped and userMap stays empty.
        String adminViewIds = Joiner.on(",").skipNulls().join(adminViewIdList);
        if (StringUtil.isNotBlank(adminViewIds)) {
            List<AdminUser> userList = ucAdminUserService.getByViewIds(adminViewIds);
            // Collectors.toMap throws IllegalStateException if two returned users share a view id.
            userMap = userList.stream().collect(Collectors.toMap(AdminUser::getViewId, x -> x));
        }
        for (RoleVo roleVo : roleList) {
            Long viewId = roleVo.getViewId();
            // One count query runs per role on the page; a null count leaves employeesNum as the
            // mapper returned it.
            Integer userNum = adminUserRoleMapper.countUserNum(viewId);
            if (null != userNum) {
                roleVo.setEmployeesNum(userNum);
            }
            if (StringUtil.isNotBlank(roleVo.getCreator())) {
                // Creator holds a numeric view id string, and Long.valueOf throws
                // NumberFormatException for non-numeric text; when no user matches, the raw id
                // stays in place of the name.
                AdminUser user = userMap.get(Long.valueOf(roleVo.getCreator()));
                if (null != user) {
                    roleVo.setCreator(user.getUsername());
                }
            }
            if (StringUtil.isNotBlank(roleVo.getModifier())) {
                AdminUser modifierUser = userMap.get(Long.valueOf(roleVo.getModifier()));
                if (null != modifierUser) {
                    roleVo.setModifier(modifierUser.getUsername());
                }
            }
        }


        // PageInfo reads the total from the PageHelper page list returned by the mapper, giving
        // the full match count rather than the size of this page.
        PageInfo<RoleVo> pageInfo = new PageInfo<>(roleList);
        long total = pageInfo.getTotal();
        Page<RoleVo> page = new Page<>();

        page.setPageIndex(rolePageDto.getPageIndex());
        page.setPageSize(rolePageDto.getPageSize());
        page.setContent(roleList);
        page.setTotal((int) total);
        page.setTotalPage();

        return new Result(ReturnCodeEnum.SUCCEED, page);

    }

    public Result getRoleListByCondition(RoleDto roleDto, Long tenantId) {
        // The same paging rule as getRoleList applies: startPage binds to getRoleListByCondition,
        // which must be the next query. The caller's DTO is itself changed to carry the tenant id.
        PageHelper.startPage(roleDto.getPageIndex(), roleDto.getPageSize());
        roleDto.setTenantId(tenantId);
        List<RoleVo> roleList = roleMapper.getRoleListByCondition(roleDto);

        /**
         * 不用循环单次获取账户名
         */
        String creatorIds = roleList.stream().map(RoleVo::getCreator).collect(Collectors.joining(","));
        Map<Long, AdminUser> userMap = new HashMap<>();
        // Creators and modifiers are resolved by two separate batch calls into two maps, where
        // getRoleList merges them into one lookup.
        if (StringUtil.isNotBlank(creatorIds)) {
            List<AdminUser> userList = ucAdminUserService.getByViewIds(creatorIds);
            userMap = userList.stream().collect(Collectors.toMap(AdminUser::getViewId, x -> x));
        }
        String modifierIds = roleList.stream().map(RoleVo::getModifier).collect(Collectors.joining(","));
        Map<Long, AdminUser> modifierUserMap = new HashMap<>();
        if (StringUtil.isNotBlank(modifierIds)) {
            List<AdminUser> modifierUserList = ucAdminUserService.getByViewIds(modifierIds);
            modifierUserMap = modifierUserList.stream().collect(Collectors.toMap(AdminUser::getViewId, x -> x));
        }
        for (RoleVo roleVo : roleList) {
            Long viewId = roleVo.getViewId();
            Integer userNum = adminUserRoleMapper.countUserNum(viewId);
            if (null != userNum) {
                roleVo.setEmployeesNum(userNum);
            }
            if (StringUtil.isNotBlank(roleVo.getCreator())) {
                AdminUser user = userMap.get(Long.valueOf(roleVo.getCreator()));
                if (null != user) {
                    roleVo.setCreator(user.getUsername());
                }
            }
            if (StringUtil.isNotBlank(roleVo.getModifier())) {
                AdminUser modifierUser = modifierUserMap.get(Long.valueOf(roleVo.getModifier()));
                if (null != modifierUser) {
                    roleVo.setModifier(modifierUser.getUsername());
                }
            }
        }

        PageInfo<RoleVo> pageInfo = new PageInfo<>(roleList);
        long total = pageInfo.getTotal();
        Page<RoleVo> page = new Page<>();

        page.setPageIndex(roleDto.getPageIndex());
        page.setPageSize(roleDto.getPageSize());
        page.setContent(roleList);
        page.setTotal((int) total);
        page.setTotalPage();

        return new Result(ReturnCodeEnum.SUCCEED, page);
    }

    public List<String> getRoleNameList(List<Long> viewIds) {
        // The ids are joined into one comma string, e.g. [3, 5] gives "3,5", which the mapper
        // receives as a single parameter.
        String join = Joiner.on(",").join(viewIds);
        List<String> list = roleMapper.getRoleNameList(join);
        return list;
    }

    public List<Role> getRoleListByTenantIdAndViewIdList(Long tenantId, List<Long> viewIdList) {
        // A null tenant or an empty id list returns a new empty list without querying.
        if (Objects.isNull(tenantId) || CollectionUtils.isEmpty(viewIdList)) {
            return Lists.newArrayList();
        }
        return roleMapper.getRoleListByTenantIdAndViewIdList(tenantId, viewIdList);
    }

    @Override
    public Role getRole(Role role) {
        return roleMapper.getRole(role);
    }

    @Override
    public Role getRoleByViewId(Long viewId) {
        return roleMapper.getRoleByViewId(viewId);
    }

    @Override
    public Result roleDel(Long viewId, Long userViewId) {
        // The user count doubles as an existence check: null is reported as a missing role, and
        // any positive count blocks deletion.
        Integer userNum = adminUserRoleMapper.countUserNum(viewId);
        if (null == userNum) {
            log.info("角色不存在");
            return new Result(ReturnCodeEnum.ERROR, "角色不存在");
        } else if (userNum > 0) {
            return new Result(ReturnCodeEnum.ERROR, "该角色下有关联账号，暂不可删除");
        }
        // Role-resource rows and the Redis key "role_" plus the role view id are removed only when
        // the role delete affected a row; once the count check passes, success is returned either
        // way.
        int roleDel = roleMapper.roleDel(viewId);
        log.info("角色信息删除完成");
        if (roleDel > 0) {
            roleResourceMapper.roleResourceDel(viewId);
            //同时删除该角色资源的缓存
            RedisClientUtil.del("role_" + viewId);
        }

        return new Result(ReturnCodeEnum.SUCCEED, "删除成功");
    }

    @Override
    public Boolean roleUpdate(RoleDto roleDto) {
        // Only tenant, view id, remark, name, modifier and status are copied; the view id comes
        // from the DTO's roleViewId and the modifier from its adminViewId.
        Role role = new Role();
        role.setTenantId(roleDto.getTenantId());
        role.setViewId(roleDto.getRoleViewId());
        role.setRemark(roleDto.getRemark());
        role.setName(roleDto.getName());
        role.setModifier(roleDto.getAdminViewId());
        role.setStatus(roleDto.getStatus());
        int roleUpdate = roleMapper.roleUpdate(role);
        log.info("角色更新完成");
        return roleUpdate > 0 ? true : false;
    }

    @Override
    public Boolean saveRole(RoleDto roleDto) {
        int saveRole = roleMapper.saveRole(roleDto);
        return saveRole > 0 ? true : false;
    }

    @Override
    public List<RoleNameVo> listName(String tenantId) {
        return roleMapper.listName(tenantId);
    }

    @Override
    public Boolean nameRepetition(String name, Long tenantId) {
        Role role = new Role();
        role.setName(name);
        role.setTenantId(tenantId);
        // No startPage precedes this query, so all matching roles come back. The result is true
        // when no role of that name exists in the tenant, meaning the name is free, and false when
        // it is taken.
        List<RoleVo> roleList = roleMapper.getRoleList(role);
        return roleList.size() == 0 ? true : false;
    }

    @Override
    public RoleCheckDto checkRole(String roleViewId, String tenantId) {
        RoleCheckDto roleCheckDto = new RoleCheckDto();
        // 获取角色所拥有的资源
        if (StringUtil.isNotBlank(roleViewId)) {
            Role role = new Role();
            role.setViewId(Long.valueOf(roleViewId));
            Role mapperRole = roleMapper.getRole(role);
            // Cache-aside read of the role's grant JSON: on a hit the four strings come from the
            // JSON, on a miss from the role-resource row.
            String roleResource = (String) RedisClientUtil.hget("role_" + tenantId, roleViewId);
            String dataAuto = "";
            String resourceAuto = "";
            String cashierResourceAuto = "";
            String xcxResourceAuto = "";
            if (StringUtil.isNotBlank(roleResource)) {
                JSONObject jsonObject = JSONObject.parseObject(roleResource);
                dataAuto = jsonObject.getString("dataAuto");
                resourceAuto = jsonObject.getString("resourceAuto");
                cashierResourceAuto = jsonObject.getString("cashierResourceAuto");
                xcxResourceAuto = jsonObject.getString("xcxResourceAuto");
            } else {
                //获取角色拥有的资源
                RoleResource roleResources = new RoleResource();
                roleResources.setRoleViewId(Long.valueOf(roleViewId));
                RoleResource resources = roleResourceMapper.getRoleResource(roleResources);
                // With no row, the four strings stay empty and that empty JSON is still cached, so
                // the row is not queried again while the field exists.
                if (null != resources) {
                    dataAuto = resources.getDataAuto();
                    resourceAuto = resources.getResourceAuto();
                    cashierResourceAuto = resources.getCashierResourceAuto();
                    xcxResourceAuto = resources.getXcxResourceAuto();
                }
                JSONObject roleResourceJson = new JSONObject();
                // These key names are the ones read on a cache hit above and in cashierResource
                // and xcxResource, so renaming one breaks those readers.
                roleResourceJson.put("resourceAuto", resourceAuto);
                roleResourceJson.put("dataAuto", dataAuto);
                roleResourceJson.put("cashierResourceAuto", cashierResourceAuto);
                roleResourceJson.put("xcxResourceAuto", xcxResourceAuto);
                log.info("redis角色资源准备更新");
                RedisClientUtil.hset("role_" + tenantId, roleViewId, roleResourceJson.toJSONString());
                log.info("redis角色资源更新完成");
            }
            roleCheckDto.setRole(mapperRole);
            roleCheckDto.setResourceAuto(resourceAuto);
            roleCheckDto.setCashierResourceAuto(cashierResourceAuto);
            roleCheckDto.setDataAuto(dataAuto);
            roleCheckDto.setXcxResourceAuto(xcxResourceAuto);
        }

        // 获取租户菜单权限树
        String resourceTrees = (String) RedisClientUtil.hget("role_" + tenantId, tenantId);
        // The tenant menu tree is cached under a field equal to the tenant id itself, in the same
        // hash as the role view id fields.
        List<ResourceTreeVo> tree;
        if (StringUtil.isNotBlank(resourceTrees)) {
            // On a hit the tree is deserialized from JSON, so it reflects the resources as they
            // were when the field was written.
            tree = JSONObject.parseArray(resourceTrees, ResourceTreeVo.class);
        } else {
            // 添加父级节点资源
            List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourcenotToHeavyList(Long.valueOf(tenantId), 1);
            List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
            for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
                // Roots are resources whose parentViewId is the string "0"; getParentViewId must
                // be non-null here, or equals throws NullPointerException.
                if (resourceTreeVo.getParentViewId().equals("0")) {
                    resourceTreeVos.add(resourceTreeVo);
                }
            }
            // tree receives the full list together with the roots, and the built tree is stored
            // back as JSON so later calls skip the query.
            tree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
            RedisClientUtil.hset("role_" + tenantId, tenantId, JSONObject.toJSONString(tree));
        }

        // 获取收银资源权限
        String cashierResourceTrees = (String) RedisClientUtil.hget("role_" + tenantId, "cashier");
        List<ResourceTreeVo> cashierTree;
        if (StringUtil.isNotBlank(cashierResourceTrees)) {
            cashierTree = JSONObject.parseArray(cashierResourceTrees, ResourceTreeVo.class);
        } else {
            // 查询资源表中所有收银权限资源，添加父级节点资源
            List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourcenotToHeavyList(Long.valueOf(tenantId), 4);
            List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
            for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
                if (resourceTreeVo.getParentViewId().equals("0")) {
                    resourceTreeVos.add(resourceTreeVo);
                }
            }
            // 根据递归生成收银权限树
            cashierTree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
            RedisClientUtil.hset("role_" + tenantId, "cashier", JSONObject.toJSONString(cashierTree));
        }

        // 获取小程序资源权限
        String xcxResourceTrees = (String) RedisClientUtil.hget("role_" + tenantId, "xcx");
        List<ResourceTreeVo> xcxTree;
        if (StringUtil.isNotBlank(xcxResourceTrees)) {
            xcxTree = JSONObject.parseArray(xcxResourceTrees, ResourceTreeVo.class);
        } else {
            // 查询资源表中所有小程序资源，添加父级节点资源
            List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourcenotToHeavyList(Long.valueOf(tenantId), 3);
            List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
            for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
                // This tree keeps only roots whose name contains "xcx-", so other parentless
                // resources of platform value 3 are left out of it.
                if (resourceTreeVo.getParentViewId().equals("0") && resourceTreeVo.getName().contains("xcx-")) {
                    resourceTreeVos.add(resourceTreeVo);
                }
            }

            // 根据递归生成小程序权限树
            xcxTree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
            RedisClientUtil.hset("role_" + tenantId, "xcx", JSONObject.toJSONString(xcxTree));
        }

        // Data resources are read from the database on every call, without caching.
        List<Resource> resourceList = resourceMapper.getResourceForTenantId(Long.valueOf(tenantId), IsDataEnum.YES.getValue());
        roleCheckDto.setResourceTree(tree);
        roleCheckDto.setResourceData(resourceList);
        roleCheckDto.setCashierResourceTree(cashierTree);
        roleCheckDto.setXcxResourceTree(xcxTree);

        return roleCheckDto;
    }

    public RoleCheckDto getRoleByTenantAndRoleViewId(String roleViewId, String tenantId) {
        // checkRole runs first and reads or fills the grant cache field, so the Redis read below
        // finds it. This block then replaces the role with the result of getRoleByViewIdAndStaus
        // and sets the same four grant strings again.
        RoleCheckDto roleCheckDto = this.checkRole(roleViewId, tenantId);
        // 获取角色所拥有的资源
        if (StringUtil.isNotBlank(roleViewId)) {
            Role role = new Role();
            role.setViewId(Long.valueOf(roleViewId));
            Role mapperRole = roleMapper.getRoleByViewIdAndStaus(roleViewId);
            String roleResource = (String) RedisClientUtil.hget("role_" + tenantId, roleViewId);
            String dataAuto = "";
            String resourceAuto = "";
            String cashierResourceAuto = "";
            String xcxResourceAuto = "";
            if (StringUtil.isNotBlank(roleResource)) {
                JSONObject jsonObject = JSONObject.parseObject(roleResource);
                dataAuto = jsonObject.getString("dataAuto");
                resourceAuto = jsonObject.getString("resourceAuto");
                cashierResourceAuto = jsonObject.getString("cashierResourceAuto");
                xcxResourceAuto = jsonObject.getString("xcxResourceAuto");
            } else {
                //获取角色拥有的资源
                RoleResource roleResources = new RoleResource();
                roleResources.setRoleViewId(Long.valueOf(roleViewId));
                RoleResource resources = roleResourceMapper.getRoleResource(roleResources);
                if (null != resources) {
                    dataAuto = resources.getDataAuto();
                    resourceAuto = resources.getResourceAuto();
                    cashierResourceAuto = resources.getCashierResourceAuto();
                    xcxResourceAuto = resources.getXcxResourceAuto();
                }
                JSONObject roleResourceJson = new JSONObject();
                roleResourceJson.put("resourceAuto", resourceAuto);
                roleResourceJson.put("dataAuto", dataAuto);
                roleResourceJson.put("cashierResourceAuto", cashierResourceAuto);
                roleResourceJson.put("xcxResourceAuto", xcxResourceAuto);
                log.info("redis角色资源准备更新");
                RedisClientUtil.hset("role_" + tenantId, roleViewId, roleResourceJson.toJSONString());
                log.info("redis角色资源更新完成");
            }
            roleCheckDto.setRole(mapperRole);
            roleCheckDto.setResourceAuto(resourceAuto);
            roleCheckDto.setCashierResourceAuto(cashierResourceAuto);
            roleCheckDto.setDataAuto(dataAuto);
            roleCheckDto.setXcxResourceAuto(xcxResourceAuto);
        }

        return roleCheckDto;
    }

    @Override
    public RoleCheckDto cashierResource(String roleViewId, String tenantId) {
        List<ResourceTreeVo> cashierTree;
        RoleCheckDto roleCheckDto = new RoleCheckDto();
        // 获取角色所拥有的收银资源
        String roleResource = (String) RedisClientUtil.hget("role_" + tenantId, roleViewId);
        String cashierResourceAuto = "";
        if (StringUtil.isNotBlank(roleResource)) {
            JSONObject jsonObject = JSONObject.parseObject(roleResource);
            cashierResourceAuto = jsonObject.getString("cashierResourceAuto");
        } else {
            //获取角色拥有的资源
            RoleResource roleResources = new RoleResource();
            roleResources.setRoleViewId(Long.valueOf(roleViewId));
            RoleResource resources = roleResourceMapper.getRoleResource(roleResources);
            String dataAuto = "";
            String resourceAuto = "";
            String xcxResourceAuto = "";
            // On a miss all four grant strings are cached, although only the cashier one is
            // returned, so later calls to checkRole and xcxResource hit the same field.
            if (null != resources) {
                dataAuto = resources.getDataAuto();
                resourceAuto = resources.getResourceAuto();
                cashierResourceAuto = resources.getCashierResourceAuto();
                xcxResourceAuto = resources.getXcxResourceAuto();
            }
            JSONObject roleResourceJson = new JSONObject();
            roleResourceJson.put("resourceAuto", resourceAuto);
            roleResourceJson.put("dataAuto", dataAuto);
            roleResourceJson.put("cashierResourceAuto", cashierResourceAuto);
            roleResourceJson.put("xcxResourceAuto", xcxResourceAuto);
            log.info("redis角色资源准备更新");
            RedisClientUtil.hset("role_" + tenantId, roleViewId, roleResourceJson.toJSONString());
            log.info("redis角色资源更新完成");
        }
        roleCheckDto.setCashierResourceAuto(cashierResourceAuto);

        // 获取收银资源权限树
        String cashierResourceTrees = (String) RedisClientUtil.hget("role_" + tenantId, "cashier");
        // This shares the "cashier" field with checkRole; whichever runs first while the field is
        // empty builds and stores the tree.
        if (StringUtil.isNotBlank(cashierResourceTrees)) {
            cashierTree = JSONObject.parseArray(cashierResourceTrees, ResourceTreeVo.class);
        } else {
            // 查询资源表中所有收银权限资源
            List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourcenotToHeavyList(Long.valueOf(tenantId), 4);
            List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
            for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
                if (resourceTreeVo.getParentViewId().equals("0")) {
                    resourceTreeVos.add(resourceTreeVo);
                }
            }
            // 根据递归生成收银权限树
            cashierTree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
            RedisClientUtil.hset("role_" + tenantId, "cashier", JSONObject.toJSONString(cashierTree));
        }
        roleCheckDto.setCashierResourceTree(cashierTree);
        return roleCheckDto;
    }

    @Override
    public RoleCheckDto xcxResource(String roleViewId, String tenantId) {
        List<ResourceTreeVo> xcxTree;
        RoleCheckDto roleCheckDto = new RoleCheckDto();
        // 获取角色所拥有的小程序资源
        String roleResource = (String) RedisClientUtil.hget("role_" + tenantId, roleViewId);
        // Mirrors cashierResource for the xcx grant string and the "xcx" tree, using the same root
        // filter as checkRole.
        String xcxResourceAuto = "";
        if (StringUtil.isNotBlank(roleResource)) {
            JSONObject jsonObject = JSONObject.parseObject(roleResource);
            xcxResourceAuto = jsonObject.getString("xcxResourceAuto");
        } else {
            //获取角色拥有的资源
            RoleResource roleResources = new RoleResource();
            roleResources.setRoleViewId(Long.valueOf(roleViewId));
            RoleResource resources = roleResourceMapper.getRoleResource(roleResources);
            log.info("++++++++++++++ {}", resources);
            String dataAuto = "";
            String resourceAuto = "";
            String cashierResourceAuto = "";
            if (null != resources) {
                dataAuto = resources.getDataAuto();
                resourceAuto = resources.getResourceAuto();
                cashierResourceAuto = resources.getCashierResourceAuto();
                xcxResourceAuto = resources.getXcxResourceAuto();
            }
            JSONObject roleResourceJson = new JSONObject();
            roleResourceJson.put("resourceAuto", resourceAuto);
            roleResourceJson.put("dataAuto", dataAuto);
            roleResourceJson.put("cashierResourceAuto", cashierResourceAuto);
            roleResourceJson.put("xcxResourceAuto", xcxResourceAuto);
            log.info("redis角色资源准备更新");
            RedisClientUtil.hset("role_" + tenantId, roleViewId, roleResourceJson.toJSONString());
            log.info("redis角色资源更新完成");
        }
        roleCheckDto.setXcxResourceAuto(xcxResourceAuto);

        // 获取小程序资源权限树
        String xcxResourceTrees = (String) RedisClientUtil.hget("role_" + tenantId, "xcx");
        if (StringUtil.isNotBlank(xcxResourceTrees)) {
            xcxTree = JSONObject.parseArray(xcxResourceTrees, ResourceTreeVo.class);
        } else {
            // 查询资源表中所有小程序权限资源
            List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourcenotToHeavyList(Long.valueOf(tenantId), 3);
            List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
            for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
                if (resourceTreeVo.getParentViewId().equals("0") && resourceTreeVo.getName().contains("xcx-")) {
                    resourceTreeVos.add(resourceTreeVo);
                }
            }
            // 根据递归生成小程序权限树
            xcxTree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
            RedisClientUtil.hset("role_" + tenantId, "xcx", JSONObject.toJSONString(xcxTree));
        }

        roleCheckDto.setXcxResourceTree(xcxTree);
        return roleCheckDto;
    }

    /**
     * 自定义角色，查看所有权限树
     */
    public List<ResourceTreeVo> checkRoleTree() {
        // The tree spans all resources with no tenant filter and is rooted at parentViewId "0".
        List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourceList();
        List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
        for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
            if (resourceTreeVo.getParentViewId().equals("0")) {
                resourceTreeVos.add(resourceTreeVo);
            }
        }
        List<ResourceTreeVo> tree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
        return tree;
    }

    /**
     * 自定义角色，查看小程序所有资源的树
     */
    public List<ResourceTreeVo> checkXcxRoleTree() {
        List<ResourceTreeVo> resourceListByTrees = resourceMapper.resourceList();
        List<ResourceTreeVo> resourceTreeVos = new ArrayList<>();
        for (ResourceTreeVo resourceTreeVo : resourceListByTrees) {
            // Roots here are any resource named with "xcx-" on platform value 3, whether or not it
            // has a parent; getPlatform is unboxed for the comparison, so a null platform throws
            // NullPointerException.
            if (resourceTreeVo.getName().contains("xcx-") && 3 == resourceTreeVo.getPlatform()) {
                resourceTreeVos.add(resourceTreeVo);
            }
        }
        List<ResourceTreeVo> tree = ucResourceService.tree(resourceListByTrees, resourceTreeVos);
        return tree;
    }

    public List<ResourceTreeVo> resourceGroupList(String roleViewId) {
        List<ResourceTreeVo> groupList = resourceMapper.resourceGroupList(roleViewId);
        return groupList;
    }

    @Override
    public void updateRoleCode() {
        // Treats each user-role link's roleId as a role code and rewrites it to the view id of the
        // role with that code in the user's tenant; links whose user or matching role is not found
        // stay unchanged.
        List<AdminUserRole> all = adminUserRoleMapper.all();
        for (AdminUserRole adminUserRole : all) {
            AdminUser adminUser = adminUserMapper.getByViewId(String.valueOf(adminUserRole.getUserId()));
            if (null != adminUser) {
                Role role = new Role();
                role.setTenantId(adminUser.getTenantId());
                // intValue keeps only the low 32 bits of a roleId beyond int range.
                role.setRoleCode(adminUserRole.getRoleId().intValue());
                Role mapperRole = roleMapper.getRole(role);
                if (null != mapperRole) {
                    adminUserRole.setRoleId(mapperRole.getViewId());
                    adminUserRoleMapper.update(adminUserRole);
                }
            }
        }
    }

    @Override
    public List<Role> getRoleModel(Long tenantId) {
        return roleMapper.getRoleModel(tenantId);
    }

    @Override
    public Boolean insertSelective(Role role) {
        int inserted = roleMapper.insertSelective(role);
        if (inserted > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Role getRoleByTenantAndRoleCode(Long tenantId, int roleCode) {
        return roleMapper.getRoleByTenantAndRoleCode(tenantId, roleCode);
    }

    public void forceOffline(Long roleViewId) {
        // For each member, the "pc" field of its "token_" hash is set to an empty string rather
        // than the hash being deleted, so other fields in it remain.
        List<Long> adminUserList = ucAdminUserRoleService.adminUserList(roleViewId);
        log.info("角色下的用户：{}", adminUserList);
        if (adminUserList.size() > 0) {
            for (Long userViewId : adminUserList) {
                RedisClientUtil.hset("token_" + userViewId, "pc", "");
            }
        }
    }

    public void saveOtherInfo(String info, String roleViewId) {
        // Both key and field embed the role view id; e.g. role 42 is stored in hash "roleInfo42"
        // under field "42".
        RedisClientUtil.hset("roleInfo" + roleViewId, roleViewId, info);
    }

    public String getOtherInfo(String roleViewId) {
        Object hget = RedisClientUtil.hget("roleInfo" + roleViewId, roleViewId);
        String infoStr = "";
        // A missing entry yields an empty string, never null.
        if (Objects.nonNull(hget)) {
            infoStr = hget.toString();
        }
        return infoStr;
    }

    public List<RoleUsersDto> getAllRoleByTenantId(Long tenantId) {
        List<RoleUsersDto> roleUsersDtos = new ArrayList<>();
        List<Role> roles = roleMapper.getAllRoleByTenantId(tenantId);
        for (Role role : roles) {
            RoleUsersDto roleUsersDto = new RoleUsersDto();
            roleUsersDto.setId(String.valueOf(role.getViewId()));
            roleUsersDto.setName(role.getName());
            // Two queries run per role, member ids and then their user info; roles with no members
            // leave userDtos unset.
            List<Long> userIds = adminUserRoleMapper.adminUserList(role.getViewId());
            if (!CollectionUtils.isEmpty(userIds)) {
                List<UserDto> userDtos = adminUserMapper.getUserInfoByUserIds(userIds);
                roleUsersDto.setUserDtos(userDtos);
            }
            roleUsersDtos.add(roleUsersDto);
        }
        return roleUsersDtos;
    }

    private Boolean isContains(Long viewId, Long userViewId) {
        // Appends the non-null manageRole of each role the user holds into one string, parses it
        // with StringUtil.stringToLongList and checks whether viewId is among the results; it
        // returns false when no role carries a manageRole value.
        List<Role> roleListForUserViewId = roleMapper.getRoleListForUserViewId(userViewId);

        StringBuffer sb = new StringBuffer();
        for (Role role : roleListForUserViewId) {
            if (null != role.getManageRole()) {
                sb.append(role.getManageRole());
            }
        }
        if (null != sb && sb.length() > 0) {
            List<Long> roleViewList = StringUtil.stringToLongList(sb.toString());
            return roleViewList.contains(viewId);
        }
        return false;
    }
}
