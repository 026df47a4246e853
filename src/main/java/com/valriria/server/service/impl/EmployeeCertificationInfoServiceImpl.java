/*
 * Dubbo and Spring service that stores and queries employee certification records through
 * EmployeeCertificationInfoMapper. The save method chooses between create and update by whether
 * the DTO carries a viewId, and it runs both paths in one transaction. The query methods check
 * their required arguments first and skip the mapper call when one is missing. Single-record
 * lookups then return null, list lookups return an empty list, and the status update returns 0.
 */
package com.valriria.server.service.impl;

import com.alibaba.nacos.common.utils.Objects;
import com.google.common.collect.Lists;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.server.dao.mapper.EmployeeCertificationInfoMapper;
import com.valriria.ucetner.dto.EmployeeCertificationInfoDto;
import com.valriria.ucetner.model.EmployeeCertificationInfo;
import com.valriria.ucetner.service.EmployeeCertificationInfoService;
import com.valriria.framework.utils.SnowFlakeUtils;
import com.valriria.ucetner.utils.StringUtil;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@DubboService
@Service
public class EmployeeCertificationInfoServiceImpl implements EmployeeCertificationInfoService {

    @Autowired
    private EmployeeCertificationInfoMapper employeeCertificationInfoMapper;

    @Override
    @Transactional
    public Result<EmployeeCertificationInfo> save(EmployeeCertificationInfoDto dto) {
        // A blank viewId means a new record. For example, a DTO with viewId "" is copied, given a
        // fresh snowflake id and inserted.
        if (StringUtil.isBlank(dto.getViewId())) {
            EmployeeCertificationInfo employeeCertificationInfo = new EmployeeCertificationInfo();
            BeanUtils.copyProperties(dto, employeeCertificationInfo);
            // This runs after the property copy, so the generated id replaces any blank viewId
            // that was copied from the DTO.
            employeeCertificationInfo.setViewId(SnowFlakeUtils.getId());
            employeeCertificationInfoMapper.insert(employeeCertificationInfo);
            return new Result<>(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(), employeeCertificationInfo);
        } else {
            //修改对应的信息
            EmployeeCertificationInfo employeeCertificationInfo = employeeCertificationInfoMapper.getByTenantIdAndViewId(dto.getTenantId(), dto.getViewId());
            if (Objects.isNull(employeeCertificationInfo)) {
                return new Result<>(ReturnCodeEnum.ERROR.getValue(), "对应参数信息有误，修改失败", null);
            }
            // Spring's BeanUtils copies null properties too, so any field left null in the DTO
            // overwrites the stored value before the update.
            BeanUtils.copyProperties(dto, employeeCertificationInfo);
            employeeCertificationInfoMapper.update(employeeCertificationInfo);

            return new Result<>(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(), employeeCertificationInfo);
        }

    }

    @Override
    public EmployeeCertificationInfo getListByTenantIdAndAdminUserViewId(Long tenantId, String adminUserViewId) {

        // Both keys are required; if either is missing, the method returns null without querying.
        if (Objects.isNull(tenantId) || StringUtil.isBlank(adminUserViewId)) {
            return null;
        }
        return employeeCertificationInfoMapper.getListByTenantIdAndAdminUserViewId(tenantId, adminUserViewId);
    }

    @Override
    public EmployeeCertificationInfo getByTenantIdAndUserId(Long tenantId, Long userId) {
        if (Objects.isNull(tenantId) || Objects.isNull(userId)) {
            return null;
        }
        // Single-record lookup; it is reached only when both ids are present.
        return employeeCertificationInfoMapper.getListByTenantIdAndUserId(tenantId, userId);
    }

    public List<EmployeeCertificationInfo> getListByTenantId(Long tenantId) {
        if (Objects.isNull(tenantId)) {
            // An empty mutable list, rather than null, lets callers iterate or add to the result
            // without a null check.
            return Lists.newArrayList();
        }
        return employeeCertificationInfoMapper.getListByTenantId(tenantId);
    }

    public List<EmployeeCertificationInfo> getListByTenantIdAndUserIdList(Long tenantId, List<Long> userIdList) {
        // An empty or null user-id list would give the mapper nothing to match, so the method
        // returns an empty list before querying.
        if (Objects.isNull(tenantId) || CollectionUtils.isEmpty(userIdList)) {
            return Lists.newArrayList();
        }
        return employeeCertificationInfoMapper.getListByTenantIdAndUserIdList(tenantId, userIdList);
    }

    @Override
    public Integer updateStatusOrEmployeeCertificationInfoStatusById(Long id, Integer status, Integer employeeCertificationInfoStatus) {
        // id and status are required, and 0 stands for no rows updated.
        // employeeCertificationInfoStatus is passed through unchecked and may be null.
        if (Objects.isNull(id)|| Objects.isNull(status))
        {return 0;}
        return employeeCertificationInfoMapper.updateStatusOrEmployeeCertificationInfoStatusById(id, status, employeeCertificationInfoStatus);
    }
}
