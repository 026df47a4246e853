/*
 * Drives the /role endpoints with RoleTestData helpers and checks the resulting database rows,
 * Redis hashes and JSON replies. saveRole creates a role when no roleViewId is sent and edits that
 * role when one is. It caches the role's JSON in role_<tenantId> under the role's view id and
 * blanks the pc token of accounts bound to it. The cache test shows checkRoleTree reading role and
 * tree from that hash on a hit and filling it from the database on a miss. Deletion is refused
 * while a binding is still active.
 */
package com.valriria.server.role;

import com.valriria.server.utils.RedisClientUtil;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class RoleControllerTest extends RoleTestData {

    @Test
    void saveRoleAddsThenEditsAndSignsItsUsersOutOfPc() throws Exception {
        long tenantId = tenant();
        long creator = user(tenantId, "creator");
        // No roleViewId, so this call creates the role; the adminViewId header ends up in the
        // creator column.
        mockMvc.perform(json(post("/role/saveRole").header("tenantId", tenantId).header("adminViewId", creator),
                "{\"name\":\"Clerk\",\"resourceAuto\":\"1,2\"}")).andExpect(jsonPath("$.code").value(200));
        // The tenant has only this role, so the single-row query finds it.
        long roleViewId = jdbcTemplate.queryForObject("select view_id from role where tenant_id = ?", Long.class, tenantId);
        // The new role is cached as JSON in the tenant's hash, under its view id.
        assertThat((String) RedisClientUtil.hget("role_" + tenantId, "" + roleViewId)).contains("\"resourceAuto\":\"1,2\"");

        long member = user(tenantId, "member");
        bindRole(member, roleViewId);
        // An old pc token for a bound member makes the sign-out on edit observable.
        RedisClientUtil.hset("token_" + member, "pc", "old-token");
        long editor = user(tenantId, "editor");
        // With roleViewId the call edits that role and answers with its view id.
        mockMvc.perform(json(post("/role/saveRole").header("tenantId", tenantId).header("adminViewId", editor),
                "{\"roleViewId\":" + roleViewId + ",\"name\":\"Cashier\",\"resourceAuto\":\"3\"}"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").value(roleViewId));

        // creator keeps the first caller, and modifier becomes the editor.
        assertThat(jdbcTemplate.queryForMap("select name, creator, modifier from role where view_id = ?", roleViewId))
                .containsEntry("name", "Cashier").containsEntry("creator", "" + creator).containsEntry("modifier", "" + editor);
        // The resource string is replaced, leaving one role_resource row holding "3".
        assertThat(jdbcTemplate.queryForList("select resource_auto from role_resource where role_view_id = ?", String.class, roleViewId))
                .containsExactly("3");
        assertThat(RedisClientUtil.hget("token_" + member, "pc")).isEqualTo("");
    }

    @Test
    void getRoleListPagesWithUserNamesAndEmployeeCounts() throws Exception {
        long tenantId = tenant();
        // The username carries the tenant id so it stays distinct; the list shows creator and
        // modifier as this username, not as the stored view id.
        long boss = user(tenantId, "boss" + tenantId);
        long first = role(tenantId, "First", "", "", "", "");
        role(tenantId, "Second", "", "", "", "");
        // Puts the boss's view id into creator and modifier of both roles.
        jdbcTemplate.update("update role set creator = ?, modifier = ? where tenant_id = ?", boss, boss, tenantId);
        bindRole(user(tenantId, "a"), first);
        bindRole(user(tenantId, "b"), first);

        // Page 2 of size 1 holds First, so Second comes first in the list. total counts both
        // roles, and employeesNum 2 comes from the two bound accounts.
        mockMvc.perform(json(post("/role/getRoleList").header("tenantId", tenantId), "{\"pageIndex\":2,\"pageSize\":1}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.content[0].name").value("First"))
                .andExpect(jsonPath("$.data.content[0].creator").value("boss" + tenantId))
                .andExpect(jsonPath("$.data.content[0].modifier").value("boss" + tenantId))
                .andExpect(jsonPath("$.data.content[0].employeesNum").value(2));
    }

    @Test
    void roleDelIsRefusedWhileTheRoleHasAccounts() throws Exception {
        long tenantId = tenant();
        long roleViewId = role(tenantId, "Busy", "1", "", "", "");
        long member = user(tenantId, "member");
        bindRole(member, roleViewId);
        // A fresh next() value matches no role, so the call fails with code 500 and its message in
        // data, not msg.
        mockMvc.perform(post("/role/roleDel").param("viewId", "" + next()).header("adminViewId", member))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.data").value("角色不存在"));

        // A role with a bound account is refused, and its row stays.
        mockMvc.perform(post("/role/roleDel").param("viewId", "" + roleViewId).header("adminViewId", member))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.data").value("该角色下有关联账号，暂不可删除"));
        assertThat(rows("role where view_id = ?", roleViewId)).isEqualTo(1);

        // Binding status 9 no longer counts as a bound account, so the delete then succeeds.
        jdbcTemplate.update("update admin_user_role set status = 9 where user_id = ?", member);
        mockMvc.perform(post("/role/roleDel").param("viewId", "" + roleViewId).header("adminViewId", member))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").value("删除成功"));
        assertThat(rows("role where view_id = ?", roleViewId)).isZero();
        // The role's role_resource rows go with it.
        assertThat(rows("role_resource where role_view_id = ?", roleViewId)).isZero();
    }

    @Test
    void listNameGivesTheRolesOfTheCallersTenant() throws Exception {
        long tenantId = tenant();
        long roleViewId = role(tenantId, "Only", "", "", "", "");
        // The tenantId header is "0", yet the caller's tenant's role is listed, so the tenant is
        // taken from the account.
        mockMvc.perform(post("/role/listName").header("tenantId", "0").header("adminViewId", user(tenantId, "u")))
                .andExpect(jsonPath("$.data[*].viewId", contains(roleViewId)));
    }

    @Test
    void nameRepetitionIsTrueOnlyForAFreeName() throws Exception {
        long tenantId = tenant();
        role(tenantId, "Taken", "", "", "", "");
        // false when the name is already used in the tenant, true when it is free.
        mockMvc.perform(get("/role/nameRepetition").param("name", "Taken").header("tenantId", tenantId)).andExpect(jsonPath("$.data").value(false));
        mockMvc.perform(get("/role/nameRepetition").param("name", "Free").header("tenantId", tenantId)).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void checkRoleGivesTheCallersRoleWithTheTenantsTrees() throws Exception {
        long tenantId = tenant();
        long cashier = resource("cash", 4, 0, 0);
        long data = resource("price", 1, 0, 1);
        grant(tenantId, cashier, data);
        // The four strings m, c, x, d come back as resourceAuto, cashierResourceAuto,
        // xcxResourceAuto and dataAuto.
        long roleViewId = role(tenantId, "Clerk", "m", "c", "x", "d");
        long member = user(tenantId, "member");
        bindRole(member, roleViewId);

        // resourceData lists the granted data resource with a numeric view id, while the cashier
        // tree lists string view ids.
        mockMvc.perform(get("/role/checkRole").header("adminViewId", member).header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.role.name").value("Clerk"))
                .andExpect(jsonPath("$.data.resourceAuto").value("m")).andExpect(jsonPath("$.data.cashierResourceAuto").value("c"))
                .andExpect(jsonPath("$.data.xcxResourceAuto").value("x")).andExpect(jsonPath("$.data.dataAuto").value("d"))
                .andExpect(jsonPath("$.data.cashierResourceTree[*].viewId", contains("" + cashier)))
                .andExpect(jsonPath("$.data.resourceData[*].viewId", contains(data)));
        // An account with no bound role gets code 500 and its message in msg.
        mockMvc.perform(get("/role/checkRole").header("adminViewId", user(tenantId, "no role")).header("tenantId", tenantId))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("角色数据为空"));
    }

    @Test
    void checkRoleReadsTheCacheOnAHitAndFillsItOnAMiss() throws Exception {
        long tenantId = tenant();
        long roleViewId = role(tenantId, "Cached", "from-db", "", "", "");
        String key = "role_" + tenantId;
        // First call is a miss: the role is read from the database and cached under its view id,
        // and the tenant's tree is cached under the tenant id as "[]" because nothing is granted.
        mockMvc.perform(get("/role/checkRoleTree").param("roleViewId", "" + roleViewId).header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.resourceAuto").value("from-db"));
        assertThat((String) RedisClientUtil.hget(key, "" + roleViewId)).contains("from-db");
        assertThat(RedisClientUtil.hget(key, "" + tenantId)).isEqualTo("[]");

        // Overwriting both fields makes the second call show cache reads: resourceAuto and the
        // tree come from these values, not the database.
        RedisClientUtil.hset(key, "" + roleViewId, "{\"resourceAuto\":\"from-cache\"}");
        RedisClientUtil.hset(key, "" + tenantId, "[{\"viewId\":\"7\",\"parentViewId\":\"0\",\"name\":\"cached menu\"}]");
        mockMvc.perform(get("/role/checkRoleTree").param("roleViewId", "" + roleViewId).header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.resourceAuto").value("from-cache"))
                .andExpect(jsonPath("$.data.resourceTree[0].name").value("cached menu"));
        // Drops the hash so the altered values reach no other test.
        RedisClientUtil.del(key);
    }

    @Test
    void updateRoleCodeTurnsARoleCodeIntoTheTenantsRoleViewId() throws Exception {
        long tenantId = tenant();
        long roleViewId = role(tenantId, "Coded", "", "", "", "");
        // The member is bound to 7, the role's code, rather than to its view id; updateRoleCode
        // must rewrite that binding to the role's view id.
        jdbcTemplate.update("update role set role_code = 7 where view_id = ?", roleViewId);
        long member = user(tenantId, "member");
        bindRole(member, 7);

        mockMvc.perform(get("/role/updateRoleCode")).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbcTemplate.queryForObject("select role_id from admin_user_role where user_id = ?", Long.class, member)).isEqualTo(roleViewId);
    }

    @Test
    void testAnswersSucceed() throws Exception {
        // Only checks that /role/test answers with code 200.
        mockMvc.perform(get("/role/test")).andExpect(jsonPath("$.code").value(200));
    }
}
