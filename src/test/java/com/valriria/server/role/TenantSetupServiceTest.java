/*
 * Exercises the role services that set up a new tenant. They save and read roles, copy tenant 0's
 * template roles to a tenant, and give the copied role with code 19 the template resources, also
 * cached in Redis. They also bind the tenant's admin account to that role and hang resources into
 * a tree. Tests that need templates call templates() first so tenant 0's rows exist, then
 * defaultCreateRole so the tenant has the code-19 role the bind steps are checked against.
 */
package com.valriria.server.role;

import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.service.SuperALLResourceService;
import com.valriria.ucetner.service.UcResourceService;
import com.valriria.ucetner.service.UcRoleResourceService;
import com.valriria.ucetner.service.UcRoleService;
import com.valriria.ucetner.vo.ResourceTreeVo;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

class TenantSetupServiceTest extends RoleTestData {

    @Autowired
    private SuperALLResourceService superALLResourceService;
    @Autowired
    private UcRoleService ucRoleService;
    @Autowired
    private UcRoleResourceService ucRoleResourceService;
    @Autowired
    private UcResourceService ucResourceService;

    /** Tenant 0's shop-manager template role (code 19) and the template resources, made once per database. */
    private void templates() {
        // The count checks let every test call this while each template row is inserted only when
        // it is absent from the shared database.
        if (jdbcTemplate.queryForObject("select count(*) from role where tenant_id = 0 and role_code = 19", Integer.class) == 0) {
            jdbcTemplate.update("insert into role(view_id, tenant_id, name, role_code, is_default) values (?, 0, '店长', 19, 1)", next());
        }
        if (jdbcTemplate.queryForObject("select count(*) from role_resource where view_id = 0 and role_view_id = 0", Integer.class) == 0) {
            // Template resource list for role view id 0, read back in the bind test below.
            jdbcTemplate.update("insert into role_resource(view_id, role_view_id, resource_auto) values (0, 0, '11,12')");
        }
    }

    /**
     * A fresh tenant holds only this role, so getRoleModel must return exactly its view id, and
     * the code-19 lookup finds it by name.
     */
    @Test
    void insertSelectiveThenGetRoleModelAndGetRoleByTenantAndRoleCode() {
        long tenantId = tenant();
        Role role = new Role();
        role.setViewId(next());
        role.setTenantId(tenantId);
        role.setName("Manager");
        role.setRoleCode(19);
        assertThat(ucRoleService.insertSelective(role)).isTrue();
        assertThat(ucRoleService.getRoleModel(tenantId)).extracting(Role::getViewId).containsExactly(role.getViewId());
        assertThat(ucRoleService.getRoleByTenantAndRoleCode(tenantId, 19).getName()).isEqualTo("Manager");
    }

    /**
     * Both calls return true, and containsExactlyElementsOf checks count and order against tenant
     * 0's role codes, so the second call copies nothing more; every copy carries is_default 1.
     */
    @Test
    void defaultCreateRoleCopiesTenantZerosRolesOnce() {
        templates();
        long tenantId = tenant();
        assertThat(superALLResourceService.defaultCreateRole(tenantId)).isTrue();
        assertThat(superALLResourceService.defaultCreateRole(tenantId)).isTrue();

        List<Role> copies = ucRoleService.getRoleModel(tenantId);
        assertThat(copies).extracting(Role::getRoleCode)
                .containsExactlyElementsOf(ucRoleService.getRoleModel(0L).stream().map(Role::getRoleCode).toList());
        assertThat(copies).allSatisfy(r -> assertThat(r.getIsDefault()).isEqualTo(1));
    }

    @Test
    void getRoleResourceModeAndBindResourceForRoleGiveRole19TheTemplateResources() {
        templates();
        long tenantId = tenant();
        superALLResourceService.defaultCreateRole(tenantId);
        assertThat(superALLResourceService.bindResourceForRole(tenantId)).isTrue();

        // order by id desc limit 1 takes the newest template row if several match.
        String template = jdbcTemplate.queryForObject("select resource_auto from role_resource where view_id = 0 and role_view_id = 0 "
                + "order by id desc limit 1", String.class);
        assertThat(ucRoleResourceService.getRoleResourceMode(0L, 0L)).isEqualTo(template);
        long manager = ucRoleService.getRoleByTenantAndRoleCode(tenantId, 19).getViewId();
        // The manager role's row must carry the template list as resource_auto together with the
        // fixed data_auto text.
        assertThat(jdbcTemplate.queryForMap("select resource_auto, data_auto from role_resource where role_view_id = ?", manager))
                .containsEntry("resource_auto", template).containsEntry("data_auto", "采购价和成品价");
        // The cache is a Redis hash keyed "role_" plus the tenant id, with one field per role view
        // id.
        assertThat((String) RedisClientUtil.hget("role_" + tenantId, "" + manager)).contains(template);
    }

    /**
     * The admin is found by phone within the tenant; calling twice still leaves one
     * admin_user_role row, holding the code-19 role.
     */
    @Test
    void bindRoleForAdminUserBindsTheManagerRoleOnce() {
        templates();
        long tenantId = tenant();
        superALLResourceService.defaultCreateRole(tenantId);
        long admin = user(tenantId, "admin");
        // Read back rather than derived, since user() builds the phone from the view id.
        String phone = jdbcTemplate.queryForObject("select phone from admin_user where view_id = ?", String.class, admin);

        assertThat(superALLResourceService.bindRoleForAdminUser(tenantId, phone)).isTrue();
        assertThat(superALLResourceService.bindRoleForAdminUser(tenantId, phone)).isTrue();
        assertThat(jdbcTemplate.queryForList("select role_id from admin_user_role where user_id = ?", Long.class, admin))
                .containsExactly(ucRoleService.getRoleByTenantAndRoleCode(tenantId, 19).getViewId());
    }

    /**
     * tree matches each node's parent text against another node's view id: 2 and 4 hang under 1 in
     * list order, and 3 under 2. Node 5, whose parent 9 is absent, ends up neither among 1's
     * children nor under 2 or 4.
     */
    @Test
    void treeHangsEachNodeUnderTheNodeWhoseViewIdEqualsItsParentText() {
        List<ResourceTreeVo> all = List.of(node("1", "0"), node("2", "1"), node("3", "2"), node("4", "1"), node("5", "9"));
        List<ResourceTreeVo> tree = ucResourceService.tree(all, List.of(all.get(0)));

        assertThat(tree).extracting(ResourceTreeVo::getViewId).containsExactly("1");
        assertThat(tree.get(0).getChildren()).extracting(ResourceTreeVo::getViewId).containsExactly("2", "4");
        assertThat(tree.get(0).getChildren().get(0).getChildren()).extracting(ResourceTreeVo::getViewId).containsExactly("3");
        assertThat(tree.get(0).getChildren().get(1).getChildren()).isEmpty();
    }

    private static ResourceTreeVo node(String viewId, String parentViewId) {
        ResourceTreeVo vo = new ResourceTreeVo();
        vo.setViewId(viewId);
        vo.setParentViewId(parentViewId);
        return vo;
    }
}
