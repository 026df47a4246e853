// Stand-in for the base server (outside code): BaseSuperAdminService answered from the stand-in table `tenant`
// (see stubs-schema.sql).
package com.base.server.common.service.impl;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.base.server.common.model.Tenant;
import com.base.server.common.service.BaseSuperAdminService;

@DubboService
public class BaseSuperAdminServiceImpl implements BaseSuperAdminService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Tenant getTenantByID(Long id) {
        return BaseTenantServiceImpl.findTenant(jdbcTemplate, id);
    }
}
