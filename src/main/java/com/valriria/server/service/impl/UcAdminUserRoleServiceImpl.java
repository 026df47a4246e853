/*
 * Reads and writes user-to-role rows through the mapper. Changing a user's role deletes the old
 * rows, inserts the new one and blanks the user's cached pc token field in Redis.
 */
package com.valriria.server.service.impl;

import com.google.common.collect.Lists;
import com.valriria.server.dao.mapper.AdminUserRoleMapper;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.AdminUserRoleDto;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.service.UcAdminUserRoleService;
import com.valriria.ucetner.utils.StringUtil;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@DubboService
public class UcAdminUserRoleServiceImpl implements UcAdminUserRoleService {

    private static final Logger log = LoggerFactory.getLogger(UcAdminUserRoleServiceImpl.class);
    @Autowired
    private AdminUserRoleMapper adminUserRoleMapper;

    public List<AdminUserRole> getByUserViewIdList(Long userViewId){
        return adminUserRoleMapper.getByUserViewIdList(userViewId);
    }

    public List<Long> getRoleList(Long userViewId){
        return adminUserRoleMapper.getRoleList(userViewId);
    }

    public List<AdminUserRole> getListByUserViewIdList(List<Long> userViewIdList) {
        // A null or empty input returns a new empty list without querying, so the mapper never
        // receives an empty id list.
        if(CollectionUtils.isEmpty(userViewIdList)){
            return Lists.newArrayList();
        }
        return adminUserRoleMapper.getRoleIdListByUserViewIdList(userViewIdList);
    }

    @Override
    public AdminUserRole getByUserViewId(Long viewId){
        return adminUserRoleMapper.getByUserViewId(viewId);
    }

    @Override
    public void insert(AdminUserRoleDto adminUserRoleDto) {
        String roleId = adminUserRoleDto.getRoleId();
        AdminUserRole adminUserRole = new AdminUserRole();
        // The DTO carries the role id as a string, and it is converted to a Long before storing.
        adminUserRole.setRoleId(StringUtil.toLongValue(roleId));
        adminUserRole.setUserId(adminUserRoleDto.getUserId());
        adminUserRoleMapper.insert(adminUserRole);
    }

    @Override
    public void update(AdminUserRoleDto adminUserRoleDto) {
        Long userId = adminUserRoleDto.getUserId();
        // The old rows are removed before the new one is inserted. The Redis hash key is built
        // from the same userId: user 42 gives "token_42".
        adminUserRoleMapper.del(userId);
        //插入新的角色id
        insert(adminUserRoleDto);
        //删除缓存，重新登陆
        RedisClientUtil.hset("token_"+userId,"pc","");
    }

    @Override
    public List<Long> adminUserList(Long roleView) {
        return adminUserRoleMapper.adminUserList(roleView);
    }

    public String  getRoleNameByUserId(Long userViewId){
        return adminUserRoleMapper.getRoleNameByUserId(userViewId);
    }


}
