/*
 * Dubbo and Spring service for admin-user authority records, which passes each call to
 * AdminUserAutoMapper. insertSelective is the only method that adds a step of its own: it assigns
 * a new view id to the record before the insert.
 */
package com.valriria.server.service.impl;

import com.valriria.framework.utils.UniqueKeyGenerator;
import com.valriria.server.dao.mapper.AdminUserAutoMapper;
import com.valriria.framework.constants.Result;
import com.valriria.ucetner.model.AdminUserAuto;
import com.valriria.ucetner.service.UcAdminUserAutoService;
import com.valriria.ucetner.vo.AutoPoiVo;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@DubboService
public class UcAdminUserAutoServiceImpl implements UcAdminUserAutoService {

    @Autowired
    private AdminUserAutoMapper adminUserAutoMapper;

    public Result autoPoiList(String adminUserViewId, Integer type) {
        return null;
    }

    public List<Long> selectAutoByUser(AdminUserAuto record) {
        return adminUserAutoMapper.selectAutoByUser(record);
    }

    @Override
    public int insertSelective(AdminUserAuto record) {
        // Any viewId the caller set is overwritten with a freshly generated one, stored as a
        // string.
        record.setViewId(String.valueOf(UniqueKeyGenerator.generateViewId()));
        return adminUserAutoMapper.insertSelective(record);
    }

    @Override
    public List<AutoPoiVo> autoPoiForTypeAndAdminUserViewId(Integer type, Long adminViewId) {
        return adminUserAutoMapper.autoPoiForTypeAndAdminUserViewId(type, adminViewId);
    }

    @Override
    public int updateByAdminUserViewIdSelective( AdminUserAuto record) {
        return adminUserAutoMapper.updateByAdminUserViewIdSelective(record);
    }
}
