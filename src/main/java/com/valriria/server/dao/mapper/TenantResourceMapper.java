/*
 * MyBatis mapper for rows recording the resources a tenant holds: primary-key CRUD plus a lookup
 * by a String tenant id, with int results being affected row counts.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.TenantResource;

import org.apache.ibatis.annotations.Mapper;

/**
*租户拥有的资源数据库访问接口
*/
@Mapper
public interface TenantResourceMapper {

    int deleteByPrimaryKey(Long id);

    int insert(TenantResource tenantResource);

    int insertSelective(TenantResource tenantResource);

    TenantResource selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(TenantResource tenantResource);

    int updateByPrimaryKey(TenantResource tenantResource);

    TenantResource getByTenantId(String tenantId);


}
