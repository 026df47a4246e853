/*
 * Declares MyBatis operations on employee certification records. Basic delete and load use an int
 * id, while the two status updates take a Long id. Lookups are scoped by tenant, combined with an
 * account view id, a user id or a list of user ids.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.EmployeeCertificationInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description 员工认证 mapper
 */
@Mapper
public interface EmployeeCertificationInfoMapper {

    /**
     * The int returned is the insert's result count.
     */
    int insert(EmployeeCertificationInfo employeeCertificationInfo);
	/**
	 * 根据id删除 员工认证
	 *
	 */
    int delete(int id);
	/**
	 * 修改 员工认证
	 *
	 */
    int update(EmployeeCertificationInfo employeeCertificationInfo);
	/**
	 * id 查询 员工认证
	 *
	 */
    EmployeeCertificationInfo load(int id);
	/**
	 *  根据租户id和账号id查询
	 *
	 */
    EmployeeCertificationInfo getByTenantIdAndViewId(@Param("tenantId") Long tenantId, @Param("viewId") String viewId);

    /**
     * Returns a single record, as do the view-id and user-id lookups; only the user-id-list and
     * tenant-wide queries return lists.
     */
    EmployeeCertificationInfo getListByTenantIdAndAdminUserViewId(@Param("tenantId")Long tenantId, @Param("adminUserViewId")String adminUserViewId);

    EmployeeCertificationInfo getListByTenantIdAndUserId(@Param("tenantId")Long tenantId, @Param("userId")Long userId);

    List<EmployeeCertificationInfo> getListByTenantIdAndUserIdList(@Param("tenantId")Long tenantId, @Param("userIdList")List<Long> userIdList);

    /**
     * Changes status and employeeCertificationInfoStatus of one row together; the method below
     * changes only the second.
     */
    Integer updateStatusOrEmployeeCertificationInfoStatusById(@Param("id")Long id, @Param("status")Integer status, @Param("employeeCertificationInfoStatus")Integer employeeCertificationInfoStatus);

    Integer updateEmployeeCertificationInfoStatusById(@Param("id")Long id,@Param("employeeCertificationInfoStatus")Integer employeeCertificationInfoStatus);

    List<EmployeeCertificationInfo> getListByTenantId(@Param("tenantId")Long tenantId);
}
