/*
 * Service contract for employee certifications: save one from a DTO, look one up by tenant and
 * account, and change its two status fields.
 */
package com.valriria.ucetner.service;

import com.valriria.framework.constants.Result;
import com.valriria.ucetner.dto.EmployeeCertificationInfoDto;
import com.valriria.ucetner.model.EmployeeCertificationInfo;

public interface EmployeeCertificationInfoService {
    Result<EmployeeCertificationInfo> save(EmployeeCertificationInfoDto dto);
    EmployeeCertificationInfo getListByTenantIdAndAdminUserViewId(Long tenantId, String adminUserViewId);
    EmployeeCertificationInfo getByTenantIdAndUserId(Long tenantId, Long userId);
    /**
     * Returns an Integer rather than a Result, unlike save.
     */
    Integer updateStatusOrEmployeeCertificationInfoStatusById(Long id, Integer status, Integer employeeCertificationInfoStatus);
}
