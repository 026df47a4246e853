/*
 * Drives the /resource endpoints and UcResourceService against the database and Redis, using
 * RoleTestData helpers to create tenants, resources, grants, users and roles. A tenant's cached
 * role data lives in the Redis hash role_<tenantId>, and the tests check that changing resources
 * or grants removes that hash. Sign-out is observed through the pc field of token_<userViewId>.
 * Tree tests check that resources nest by parent view id, that ungranted resources stay out, and
 * that each platform gets its own tree.
 */
package com.valriria.server.role;

import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.service.UcResourceService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class ResourceControllerTest extends RoleTestData {

    /**
     * Called directly for the case of a null resource list, which the JSON endpoint is not given
     * here.
     */
    @Autowired
    private UcResourceService ucResourceService;

    @Test
    void saveResourceThenAuthorityFindsIt() throws Exception {
        // next() keeps the name distinct from other tests' resources, so the lookup by name
        // returns only this one.
        String name = "saved-" + next();
        // The save answers 1 in data; authority then finds the resource by name and returns its
        // path and status 1.
        mockMvc.perform(json(post("/resource/saveResource"), "{\"name\":\"" + name + "\",\"platform\":1,\"path\":\"/p\"}"))
                .andExpect(jsonPath("$.data").value(1));
        mockMvc.perform(json(post("/resource/authority"), "{\"name\":\"" + name + "\"}"))
                .andExpect(jsonPath("$.data[0].path").value("/p")).andExpect(jsonPath("$.data[0].status").value(1));
    }

    @Test
    void resourceUpdateAndDelAnswerTrueAndDropTheTenantCaches() throws Exception {
        long tenantId = tenant();
        long viewId = resource("old", 1, 0, 0);
        // An arbitrary field makes the tenant's role hash exist, so its removal by resourceUpdate
        // can be seen.
        RedisClientUtil.hset("role_" + tenantId, "x", "y");
        mockMvc.perform(json(post("/resource/resourceUpdate"), "{\"viewId\":" + viewId + ",\"title\":\"New\"}"))
                .andExpect(jsonPath("$.data").value(true));
        // After the update the whole hash is gone, not just one field.
        assertThat(RedisClientUtil.hasKey("role_" + tenantId)).isFalse();
        assertThat(jdbcTemplate.queryForObject("select title from resource where view_id = ?", String.class, viewId)).isEqualTo("New");

        RedisClientUtil.hset("role_" + tenantId, "x", "y");
        mockMvc.perform(post("/resource/resourceDel").param("viewId", "" + viewId)).andExpect(jsonPath("$.data").value(true));
        assertThat(RedisClientUtil.hasKey("role_" + tenantId)).isFalse();
        // A second delete of the same view id answers false.
        mockMvc.perform(post("/resource/resourceDel").param("viewId", "" + viewId)).andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void resourceTreeNestsTheTenantsResourcesUnderTheirParents() throws Exception {
        long tenantId = tenant();
        // Arguments as passed here: name, platform, parent view id. Menu, child and grandchild
        // form a three-level chain on platform 1.
        long menu = resource("menu", 1, 0, 0);
        long child = resource("child", 1, menu, 0);
        long grandchild = resource("grandchild", 1, child, 0);
        // A child of menu that is never granted, so menu's children must list only child.
        resource("not granted", 1, menu, 0);
        long xcx = resource("xcx-home", 3, 0, 0);
        // plain is also platform 3 and granted, yet the xcx tree must list only xcx-home.
        long plain = resource("plain", 3, 0, 0);
        grant(tenantId, menu, child, grandchild, xcx, plain);
        // Only the tenant header is sent, and the reply carries no role part.
        mockMvc.perform(post("/resource/resourceTree").header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.role").doesNotExist())
                .andExpect(jsonPath("$.data.resourceTree[*].viewId", contains("" + menu)))
                .andExpect(jsonPath("$.data.resourceTree[0].children[*].viewId", contains("" + child)))
                .andExpect(jsonPath("$.data.resourceTree[0].children[0].children[*].name", contains("grandchild")))
                .andExpect(jsonPath("$.data.xcxResourceTree[*].viewId", contains("" + xcx)));
    }

    @Test
    void cashierAndXcxResourceKeepEachOthersPermissionsInTheCache() throws Exception {
        long tenantId = tenant();
        long cashier = resource("cash", 4, 0, 0);
        long xcx = resource("xcx-home", 3, 0, 0);
        grant(tenantId, cashier, xcx);
        long member = user(tenantId, "member");
        // The member's role holds the four strings m, c, x, d; cashierResource answers with "c"
        // and xcxResource with "x".
        bindRole(member, role(tenantId, "Clerk", "m", "c", "x", "d"));

        mockMvc.perform(post("/resource/cashierResource").header("adminViewId", member).header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.cashierResourceAuto").value("c"))
                .andExpect(jsonPath("$.data.cashierResourceTree[*].viewId", contains("" + cashier)));
        mockMvc.perform(post("/resource/xcxResource").header("adminViewId", member).header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.xcxResourceAuto").value("x"))
                .andExpect(jsonPath("$.data.xcxResourceTree[*].viewId", contains("" + xcx)));
        // With the cache dropped, xcxResource fills it first. cashierResource must still answer
        // "c", so filling the cache for one platform keeps the other platform's string.
        RedisClientUtil.del("role_" + tenantId);
        mockMvc.perform(post("/resource/xcxResource").header("adminViewId", member).header("tenantId", tenantId));
        mockMvc.perform(post("/resource/cashierResource").header("adminViewId", member).header("tenantId", tenantId))
                .andExpect(jsonPath("$.data.cashierResourceAuto").value("c"));
        // An account view id with no role binding in this tenant gets this message in msg instead
        // of a tree.
        mockMvc.perform(post("/resource/xcxResource").header("adminViewId", 1).header("tenantId", tenantId))
                .andExpect(jsonPath("$.msg").value("角色数据为空"));
    }

    @Test
    void roleDetailsAndRoleResourceGiveTheRolesResources() throws Exception {
        long menu = resource("menu", 1, 0, 0);
        long data = resource("price", 1, 0, 1);
        // The menu view id goes in the first role string and the data resource in the last; they
        // come back as resourcesViewId and resourcesDataViewId.
        long roleViewId = role(tenant(), "Clerk", "" + menu, "", "", "" + data);

        // resourcesViewId holds strings while resourcesDataViewId holds numbers, so one contains
        // gets a string and the other a long.
        mockMvc.perform(post("/resource/roleDetails").param("roleViewId", "" + roleViewId))
                .andExpect(jsonPath("$.data.role.name").value("Clerk"))
                .andExpect(jsonPath("$.data.resourcesViewId", contains("" + menu)))
                .andExpect(jsonPath("$.data.resourcesDataViewId", contains(data)));
        // roleResource is a GET and returns the role's first string as resourceAuto.
        mockMvc.perform(get("/resource/roleResource").param("roleViewId", "" + roleViewId))
                .andExpect(jsonPath("$.data.resourceAuto").value("" + menu));
    }

    @Test
    void addForsSavesAJsonTreeUnderTheParent() throws Exception {
        long parent = resource("parent", 1, 0, 0);
        // testJsons is a JSON array of nodes. includes is stored joined by commas, and children
        // are saved under the new node's view id. Here child lands under parent with platform 4
        // and includes "/a,/b", and leaf lands under child.
        mockMvc.perform(get("/resource/addFors").param("parentViewId", "" + parent).param("platform", "4").param("testJsons",
                        "[{\"name\":\"child\",\"level\":1,\"sort\":1,\"includes\":[\"/a\",\"/b\"],\"children\":[{\"name\":\"leaf\",\"level\":1,\"sort\":1}]}]"))
                .andExpect(jsonPath("$.code").value(200));
        Long child = jdbcTemplate.queryForObject("select view_id from resource where parent_view_id = ? and name = 'child' "
                + "and platform = 4 and includes = '/a,/b'", Long.class, parent);
        assertThat(jdbcTemplate.queryForList("select name from resource where parent_view_id = ?", String.class, child)).containsExactly("leaf");
    }

    @Test
    void saveResourceForTenantIdReplacesTheGrantsAndSignsTheTenantOut() throws Exception {
        long tenantId = tenant();
        long old = resource("old", 1, 0, 0);
        long kept = resource("kept", 1, 0, 0);
        long added = resource("added", 1, 0, 0);
        // old and kept start as grants. The body below lists kept and added, so old must be
        // dropped and added must be granted.
        grant(tenantId, old, kept);
        long member = user(tenantId, "member");
        // A pc token for the member and a role hash entry let the sign-out and the cache drop be
        // observed.
        RedisClientUtil.hset("token_" + member, "pc", "old-token");
        RedisClientUtil.hset("role_" + tenantId, "x", "y");

        mockMvc.perform(json(post("/resource/saveResourceForTenantId").header("tenantId", tenantId), "[" + kept + "," + added + "]"))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(grants(tenantId)).containsExactlyInAnyOrder(kept, added);
        // The pc token is set to an empty string rather than removed.
        assertThat(RedisClientUtil.hget("token_" + member, "pc")).isEqualTo("");
        assertThat(RedisClientUtil.hasKey("role_" + tenantId)).isFalse();

        // An empty array clears every grant of the tenant.
        mockMvc.perform(json(post("/resource/saveResourceForTenantId").header("tenantId", tenantId), "[]"));
        assertThat(grants(tenantId)).isEmpty();
        grant(tenantId, kept);
        // A null list also clears the grants.
        ucResourceService.saveResourceForTenantId(tenantId, null, "m");
        assertThat(grants(tenantId)).isEmpty();
    }

    @Test
    void saveResourceClusterPutsTheResourcesInOneCluster() throws Exception {
        String a = "" + next();
        String b = "" + next();
        // Two fresh view ids joined by a comma; afterwards both rows must exist with one shared
        // cluster_id.
        mockMvc.perform(get("/resource/saveResourceCluster").param("saveResourceCluster", a + "," + b)).andExpect(jsonPath("$.code").value(200));
        List<String> clusters = jdbcTemplate.queryForList("select cluster_id from resource_cluster where resource_view_id in (?, ?)", String.class, a, b);
        assertThat(clusters).hasSize(2).containsOnly(clusters.get(0));
    }

    /**
     * The tenant's grants as resource view ids, with no order implied.
     */
    private List<Long> grants(long tenantId) {
        return jdbcTemplate.queryForList("select resource_view_id from tenant_resource where tenant_id = ?", Long.class, tenantId);
    }
}
