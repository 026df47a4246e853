/*
 * Tests permission groups in two ways. The /permissionGroup HTTP endpoints get JSON bodies built
 * by string concatenation, and UcAdminUserPermissionGroupService is called directly for links
 * between users and groups. HTTP tests create a group with insertGroup, then read it back through
 * selectAll or a database query. Link tests create rows with link() and query them by user through
 * byUser(). Every test keys its rows on values from unique(), so its exact counts and ordered
 * lists cover only the rows that test made.
 */
package com.valriria.server.group;

import com.valriria.server.IntegrationTest;
import com.valriria.ucetner.dto.AdminUserPermissionGroupDto;
import com.valriria.ucetner.model.AdminUserPermissionGroup;
import com.valriria.ucetner.service.UcAdminUserPermissionGroupService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class PermissionGroupTest extends IntegrationTest {

    /**
     * Called directly by the link tests; the HTTP tests go through mockMvc instead.
     */
    @Autowired
    private UcAdminUserPermissionGroupService adminUserPermissionGroupService;

    /**
     * Prefixes the sub-path with /permissionGroup, so "/insert" posts to /permissionGroup/insert;
     * the caller adds its own expectations to the returned actions.
     */
    private ResultActions postJson(String path, String body) throws Exception {
        return mockMvc.perform(post("/permissionGroup" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Fails the test unless the reply's code is 200, so callers can rely on the row existing. The
     * name is pasted into the JSON unescaped, so it must hold no quote or backslash.
     */
    private long insertGroup(String name) throws Exception {
        long viewId = unique();
        postJson("/insert", "{\"viewId\":" + viewId + ",\"name\":\"" + name + "\",\"remark\":\"r\"}")
                .andExpect(jsonPath("$.code").value(200));
        return viewId;
    }

    @Test
    void insertStoresTheGroup() throws Exception {
        // The request body never sends a status, yet the stored row has status 1.
        long viewId = insertGroup("ins" + unique());
        assertThat(jdbcTemplate.queryForObject("select status from permission_group where view_id = ?", Integer.class, viewId))
                .isEqualTo(1);
    }

    @Test
    void selectAllFiltersByTheBodysFields() throws Exception {
        // The name filter matches both the "-a" and the "-b" group, so it is a partial match
        // rather than equality; adding viewId narrows the result to the "-a" row.
        String name = "sel" + unique();
        long viewId = insertGroup(name + "-a");
        insertGroup(name + "-b");
        postJson("/selectAll", "{\"name\":\"" + name + "\"}").andExpect(jsonPath("$.data", hasSize(2)));
        postJson("/selectAll", "{\"name\":\"" + name + "\",\"viewId\":" + viewId + "}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].name").value(name + "-a"))
                .andExpect(jsonPath("$.data[0].remark").value("r"));
    }

    @Test
    void updateByViewIdChangesTheGivenFields() throws Exception {
        long viewId = insertGroup("upd" + unique());
        // Only name is sent; the remark check below shows that fields missing from the body keep
        // their stored value.
        postJson("/updateByViewId", "{\"viewId\":" + viewId + ",\"name\":\"renamed" + viewId + "\"}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/selectAll", "{\"viewId\":" + viewId + "}")
                .andExpect(jsonPath("$.data[0].name").value("renamed" + viewId))
                .andExpect(jsonPath("$.data[0].remark").value("r"));
    }

    @Test
    void deleteByViewIdRemovesTheGroupAndNeedsAViewId() throws Exception {
        long viewId = insertGroup("del" + unique());
        // Unlike the other endpoints here, deleteByViewId takes viewId as a request parameter, not
        // as a JSON body.
        mockMvc.perform(post("/permissionGroup/deleteByViewId").param("viewId", String.valueOf(viewId)))
                .andExpect(jsonPath("$.code").value(200));
        postJson("/selectAll", "{\"viewId\":" + viewId + "}").andExpect(jsonPath("$.data", hasSize(0)));

        // Without the viewId parameter the request is rejected with 400.
        mockMvc.perform(post("/permissionGroup/deleteByViewId")).andExpect(status().isBadRequest());
    }

    @Test
    void selectAllForNameListsNamesWithViewIds() throws Exception {
        String name = "drop" + unique();
        long viewId = insertGroup(name);
        // The JsonPath filter keeps only entries whose viewId equals the new group's, so other
        // groups in the list cannot affect the check.
        mockMvc.perform(post("/permissionGroup/selectAllForName"))
                .andExpect(jsonPath("$.data[?(@.viewId == " + viewId + ")].name", hasItem(name)));
    }

    /**
     * The record goes in with view id 1, and the service writes a different view id back onto the
     * same object, as linkInsertGivesANewViewId checks. The returned record therefore carries the
     * stored view id, and the user id field gets the user's view id.
     */
    private AdminUserPermissionGroup link(long userViewId, long groupViewId) {
        AdminUserPermissionGroup record = new AdminUserPermissionGroup();
        record.setUserId(userViewId);
        record.setGroupViewId(groupViewId);
        record.setViewId(1L);
        adminUserPermissionGroupService.insert(record);
        return record;
    }

    /**
     * Query record with only the user id set, used to select a user's links.
     */
    private AdminUserPermissionGroup byUser(long userViewId) {
        AdminUserPermissionGroup record = new AdminUserPermissionGroup();
        record.setUserId(userViewId);
        return record;
    }

    @Test
    void linkInsertGivesANewViewId() {
        long user = unique();
        AdminUserPermissionGroup record = link(user, 11L);
        // The insert must overwrite the view id set in link() rather than store 1.
        assertThat(record.getViewId()).isNotEqualTo(1L);
        assertThat(jdbcTemplate.queryForObject("select group_view_id from admin_user_permission_group where view_id = ?",
                Long.class, record.getViewId())).isEqualTo(11L);
    }

    @Test
    void linkSelectAllReturnsTheUsersLinks() {
        long user = unique();
        link(user, 11L);
        link(user, 12L);
        // containsExactly also checks order, so links come back in insertion order: 11, then 12.
        assertThat(adminUserPermissionGroupService.selectAll(byUser(user)))
                .extracting(AdminUserPermissionGroup::getGroupViewId).containsExactly(11L, 12L);
    }

    @Test
    void linkSelectOneMatchesAllGivenFields() {
        long user = unique();
        link(user, 11L);
        AdminUserPermissionGroup second = link(user, 12L);
        AdminUserPermissionGroup filter = byUser(user);
        // With both user and group set, only the second link matches, so selectOne returns it and
        // not the first.
        filter.setGroupViewId(12L);
        assertThat(adminUserPermissionGroupService.selectOne(filter).getViewId()).isEqualTo(second.getViewId());
    }

    @Test
    void selectByUserIdForGroupIdReturnsTheGroupViewIds() {
        long user = unique();
        link(user, 21L);
        link(user, 22L);
        // Gives only the group view ids of the user's links, in insertion order.
        assertThat(adminUserPermissionGroupService.selectByUserIdForGroupId(user)).containsExactly(21L, 22L);
    }

    @Test
    void linkDeleteByViewIdRemovesOnlyThatLink() {
        long user = unique();
        AdminUserPermissionGroup first = link(user, 11L);
        link(user, 12L);
        // The delete reports one affected row, and the same user's other link survives.
        assertThat(adminUserPermissionGroupService.deleteByViewId(first.getViewId())).isEqualTo(1);
        assertThat(adminUserPermissionGroupService.selectByUserIdForGroupId(user)).containsExactly(12L);
    }

    @Test
    void updateLeavesExactlyTheListedGroups() {
        long user = unique();
        // A second user also linked to group 1 shows that update touches only the given user's
        // links.
        long other = user + 1;
        link(user, 1L);
        link(user, 2L);
        link(other, 1L);

        // update makes the user's links equal to the comma-separated list. Starting from groups 1
        // and 2, the list "2,3,4" leaves 2, 3, 4 in that order: group 1 is dropped, and 3 and 4
        // are added.
        AdminUserPermissionGroupDto dto = new AdminUserPermissionGroupDto();
        dto.setUserViewId(user);
        dto.setGroupViewIds("2,3,4");
        adminUserPermissionGroupService.update(dto);
        List<AdminUserPermissionGroup> links = adminUserPermissionGroupService.selectAll(byUser(user));
        assertThat(links).extracting(AdminUserPermissionGroup::getGroupViewId).containsExactly(2L, 3L, 4L);
        // Every resulting link has its own non-null view id.
        assertThat(links).extracting(AdminUserPermissionGroup::getViewId).doesNotContainNull().doesNotHaveDuplicates();

        // A single id leaves exactly that one group.
        dto.setGroupViewIds("5");
        adminUserPermissionGroupService.update(dto);
        assertThat(adminUserPermissionGroupService.selectByUserIdForGroupId(user)).containsExactly(5L);
        // The other user's link to group 1 survives both updates.
        assertThat(adminUserPermissionGroupService.selectByUserIdForGroupId(other)).containsExactly(1L);
        // An empty list removes every link of the user.
        dto.setGroupViewIds("");
        adminUserPermissionGroupService.update(dto);
        assertThat(adminUserPermissionGroupService.selectByUserIdForGroupId(user)).isEmpty();
    }
}
