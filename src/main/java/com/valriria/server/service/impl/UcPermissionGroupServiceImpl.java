/*
 * Exposes permission group create, read, update and delete through Spring and Dubbo. Every method
 * hands its arguments unchanged to PermissionGroupMapper and returns the mapper's result as is.
 * Nothing is cached, checked or combined here, so any filtering or validation must happen in the
 * mapper queries or in the caller.
 */
package com.valriria.server.service.impl;

import com.valriria.server.dao.mapper.PermissionGroupMapper;
import com.valriria.ucetner.model.PermissionGroup;
import com.valriria.ucetner.service.UcPermissionGroupService;
import com.valriria.ucetner.vo.PermissionGroupVo;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限组服务类
 */
@Service
@DubboService
public class UcPermissionGroupServiceImpl implements UcPermissionGroupService {

    private static final Logger log = LoggerFactory.getLogger(UcPermissionGroupServiceImpl.class);

    @Autowired
    private PermissionGroupMapper permissionGroupMapper;

    @Override
    public int deleteByViewId(Long viewId) {
        return permissionGroupMapper.deleteByViewId(viewId);
    }

    @Override
    public int insert(PermissionGroup record) {
        return permissionGroupMapper.insert(record);
    }

    /**
     * Reads one group through the mapper's selectByViewIdOne query.
     */
    public PermissionGroup selectByViewId(Long viewId) {
        return permissionGroupMapper.selectByViewIdOne(viewId);
    }

    @Override
    public int updateByViewId(PermissionGroup record) {
        return permissionGroupMapper.updateByViewId(record);
    }

    /**
     * Returns the mapper's name list without filtering or sorting.
     */
    public List<String> listName() {
        return permissionGroupMapper.listName();
    }

    @Override
    public List<PermissionGroup> selectAll(PermissionGroup record) {
        return permissionGroupMapper.selectAll(record);
    }

    @Override
    public List<PermissionGroupVo> selectAllForName() {
        return permissionGroupMapper.selectAllForName();
    }
}
