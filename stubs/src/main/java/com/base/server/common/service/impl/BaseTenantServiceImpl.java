// Stand-in for the base server (outside code): BaseTenantService answered from the stand-in table `tenant`
// (see stubs-schema.sql).
package com.base.server.common.service.impl;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.base.server.common.model.Tenant;
import com.base.server.common.service.BaseTenantService;

@DubboService
public class BaseTenantServiceImpl implements BaseTenantService {

    static final String TENANT_COLUMNS = "id, name, is_chain, status, create_time, update_time";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<Tenant> getAll() {
        return jdbcTemplate.query("SELECT " + TENANT_COLUMNS + " FROM tenant ORDER BY id",
                BeanPropertyRowMapper.newInstance(Tenant.class));
    }

    @Override
    public Tenant getById(Long id) {
        return findTenant(jdbcTemplate, id);
    }

    /** The tenant with that id, or null. */
    static Tenant findTenant(JdbcTemplate jdbcTemplate, Long id) {
        if (id == null) {
            return null;
        }
        List<Tenant> tenants = jdbcTemplate.query("SELECT " + TENANT_COLUMNS + " FROM tenant WHERE id = ?",
                BeanPropertyRowMapper.newInstance(Tenant.class), id);
        return tenants.isEmpty() ? null : tenants.get(0);
    }
}
