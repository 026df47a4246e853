/*
 * Manages the rows that link a user to permission groups. Single rows pass straight through to the
 * mapper, with insert stamping a generated viewId. update swaps out a user's whole group set from
 * a comma-separated id string.
 */
package com.valriria.server.service.impl;

import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.server.dao.mapper.AdminUserPermissionGroupMapper;
import com.valriria.ucetner.dto.AdminUserPermissionGroupDto;
import com.valriria.ucetner.model.AdminUserPermissionGroup;
import com.valriria.ucetner.service.UcAdminUserPermissionGroupService;
import com.valriria.ucetner.utils.StringUtil;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@DubboService
public class UcAdminUserPermissionGroupServiceImpl implements UcAdminUserPermissionGroupService {

    private static final Logger log = LoggerFactory.getLogger(UcAdminUserPermissionGroupServiceImpl.class);
    @Autowired
    private AdminUserPermissionGroupMapper adminUserPermissionGroupMapper;

    /**
     * Deletes by the row's own viewId, whereas update deletes every row by the user's viewId.
     */
    public int deleteByViewId(Long viewId){

        return adminUserPermissionGroupMapper.deleteByViewId(viewId);
    }

    public int insert(AdminUserPermissionGroup record){
        // Always overwrites any viewId the caller set, so every inserted row gets a newly
        // generated key.
        record.setViewId(UniqueKeyGenerator.generateViewId());
        return adminUserPermissionGroupMapper.insert(record);
    }

    public List<AdminUserPermissionGroup> selectAll(AdminUserPermissionGroup record){
        return adminUserPermissionGroupMapper.selectAll(record);
    }

    public AdminUserPermissionGroup selectOne(AdminUserPermissionGroup record){
        return adminUserPermissionGroupMapper.selectOne(record);
    }

    public List<Long> selectByUserIdForGroupId(Long userViewId) {
        return adminUserPermissionGroupMapper.selectByUserIdForGroupId(userViewId);
    }

    /**
     * Replaces all of a user's group links: first every existing link is deleted, then one row is
     * inserted per comma-separated id; a blank string leaves none. A failure partway leaves
     * only the groups inserted so far.
     */
    public void update(AdminUserPermissionGroupDto adminUserPermissionGroupDto) {
        Long userViewId = adminUserPermissionGroupDto.getUserViewId();
        adminUserPermissionGroupMapper.deleteByUserViewId(userViewId);
        String groupViewIds = adminUserPermissionGroupDto.getGroupViewIds();
        // A blank string yields zero iterations, so the user ends with no groups. "3,7" yields two
        // rows.
        String[] groupViewIdList = StringUtil.isBlank(groupViewIds) ? new String[0] : groupViewIds.split(",");
        for (String groupViewId : groupViewIdList) {
            AdminUserPermissionGroup adminUserPermissionGroup = new AdminUserPermissionGroup();
            adminUserPermissionGroup.setUserId(userViewId);
            // Each piece is parsed by StringUtil.toLongValue with no trimming, so how " 7" or an
            // empty piece from "3,,7" is handled rests on that helper.
            adminUserPermissionGroup.setGroupViewId(StringUtil.toLongValue(groupViewId));
            insert(adminUserPermissionGroup);
        }
    }
}
