/*
 * Builds fixture rows for the role and resource tests by writing SQL through jdbcTemplate.
 * Tenants, accounts, resources, grants and roles are keyed with view ids from next(). Each helper
 * returns the new view id so calls can chain: for example, tenant() feeds user() and role(), and
 * both ids then go to bindRole().
 */
package com.valriria.server.role;

import com.valriria.server.IntegrationTest;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Rows the role and resource tests share: tenants, accounts, resources and tenant grants.
 */
abstract class RoleTestData extends IntegrationTest {

    /**
     * Seeded once from unique() when the class loads and shared by every subclass; incrementAndGet
     * keeps the handed-out ids distinct even across threads.
     */
    private static final AtomicLong SEQ = new AtomicLong(unique());

    static long next() {
        return SEQ.incrementAndGet();
    }

    static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType("application/json").content(body);
    }

    /**
     * The caller passes a table name plus an optional where clause, e.g. rows("role where
     * tenant_id = ?", id) runs select count(*) from role where tenant_id = ?.
     */
    int rows(String sql, Object... args) {
        return jdbcTemplate.queryForObject("select count(*) from " + sql, Integer.class, args);
    }

    long tenant() {
        long id = next();
        jdbcTemplate.update("insert into tenant(id, name) values (?, 'role test')", id);
        return id;
    }

    long user(long tenantId, String username) {
        long viewId = next();
        // The phone is the view id with its first five digits dropped, e.g. 1234567890 gives
        // 67890; an id shorter than five digits would throw StringIndexOutOfBoundsException.
        jdbcTemplate.update("insert into admin_user(view_id, username, phone, tenant_id) values (?, ?, ?, ?)",
                viewId, username, String.valueOf(viewId).substring(5), tenantId);
        return viewId;
    }

    void bindRole(long userViewId, long roleViewId) {
        jdbcTemplate.update("insert into admin_user_role(user_id, role_id) values (?, ?)", userViewId, roleViewId);
    }

    long resource(String name, int platform, long parentViewId, int isData) {
        long viewId = next();
        jdbcTemplate.update("insert into resource(view_id, name, platform, parent_view_id, is_data, sort) values (?, ?, ?, ?, ?, 1)",
                viewId, name, platform, parentViewId, isData);
        return viewId;
    }

    void grant(long tenantId, long... resourceViewIds) {
        // Each grant row gets its own view id; with no resource ids nothing is inserted.
        for (long id : resourceViewIds) {
            jdbcTemplate.update("insert into tenant_resource(view_id, tenant_id, resource_view_id) values (?, ?, ?)", next(), tenantId, id);
        }
    }

    long role(long tenantId, String name, String resourceAuto, String cashierAuto, String xcxAuto, String dataAuto) {
        long viewId = next();
        jdbcTemplate.update("insert into role(view_id, tenant_id, name) values (?, ?, ?)", viewId, tenantId, name);
        jdbcTemplate.update("insert into role_resource(view_id, role_view_id, resource_auto, cashier_resource_auto, xcx_resource_auto, data_auto) "
                + "values (?, ?, ?, ?, ?, ?)", next(), viewId, resourceAuto, cashierAuto, xcxAuto, dataAuto);
        return viewId;
    }
}
