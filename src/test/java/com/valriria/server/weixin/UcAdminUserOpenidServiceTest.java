/*
 * Integration tests of the WeChat openid binding service, run through the inherited jdbcTemplate
 * and the autowired service. Each test makes fresh accounts with direct SQL inserts and binds them
 * by inserting a type-0, status-1 row through the service. It then checks what the service reads,
 * switches or deletes. The helpers share one naming rule: an account with view id N gets username
 * "wxN" and openid "oN", so row() can find an account's rows again without keeping any state
 * between calls. Push-type rows are only ever made through setAdminUserPushBind, which the tests
 * expect to refuse until an enabled binding exists, so bind() must run before it.
 */
package com.valriria.server.weixin;

import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.goEeasy.WxPushTypeEnum;
import com.valriria.server.IntegrationTest;
import com.valriria.ucetner.dto.WxPushInfoDto;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserOpenid;
import com.valriria.ucetner.service.UcAdminUserOpenidService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * WeChat push bindings: admin_user_openid.admin_user_id holds admin_user.id, type 0 with status 1 is the binding.
 */
class UcAdminUserOpenidServiceTest extends IntegrationTest {

    @Autowired
    private UcAdminUserOpenidService service;

    /** A new account of the tenant, with its push setting per channel (null: none). */
    private AdminUser account(Long tenantId, String channelSetting) {
        // Everything about the account comes from this one number: the view id N, the username
        // "wxN" and, in bind(), the openid "oN".
        long viewId = unique();
        jdbcTemplate.update("insert into admin_user(view_id, username, nickname, phone, tenant_id) values (?, ?, 'nick', '13900000000', ?)",
                viewId, "wx" + viewId, tenantId);
        // The push setting is keyed by the account's view id as text, not by admin_user.id; the
        // channel test stores JSON mapping a channel number to 1 (on) or 0 (off).
        if (channelSetting != null) {
            jdbcTemplate.update("insert into message_push_setting(view_id, admin_user_view_id, channel_setting) values (?, ?, ?)",
                    "p" + viewId, String.valueOf(viewId), channelSetting);
        }
        AdminUser adminUser = new AdminUser();
        // The id is read back because the insert does not set it; service methods take this id,
        // while role and shop links use the view id.
        adminUser.setId(jdbcTemplate.queryForObject("select id from admin_user where view_id = ?", Long.class, viewId));
        adminUser.setViewId(viewId);
        adminUser.setUsername("wx" + viewId);
        return adminUser;
    }

    private AdminUser account() {
        return account(null, null);
    }

    private String bind(AdminUser adminUser) {
        // Derived rather than random, so row() can rebuild the same openid later.
        String openId = "o" + adminUser.getViewId();
        AdminUserOpenid row = new AdminUserOpenid();
        row.setAdminUserId(adminUser.getId());
        row.setOpenId(openId);
        row.setType(0);
        row.setStatus(1);
        service.insert(row);
        return openId;
    }

    private AdminUserOpenid row(AdminUser adminUser, int type) {
        // Push-type rows are expected to carry the binding's openid, since they are found by it;
        // gives null when no row has that type.
        return service.getByUserIdAndOpenId(adminUser.getId(), "o" + adminUser.getViewId()).stream()
                .filter(r -> r.getType() == type).findFirst().orElse(null);
    }

    @Test
    void insertAndGetByUserIdAndOpenId() {
        AdminUser adminUser = account();
        String openId = bind(adminUser);

        List<AdminUserOpenid> rows = service.getByUserIdAndOpenId(adminUser.getId(), openId);
        // Exactly one row: the binding alone, since no push type has been enabled yet.
        assertThat(rows).singleElement().satisfies(r -> {
            assertThat(r.getType()).isEqualTo(0);
            assertThat(r.getStatus()).isEqualTo(1);
        });
    }

    @Test
    void update() {
        AdminUser adminUser = account();
        bind(adminUser);
        AdminUserOpenid binding = row(adminUser, 0);
        // Status 0 switches the binding off but keeps the row, which the refusal test relies on.
        binding.setStatus(0);
        service.update(binding);

        assertThat(row(adminUser, 0).getStatus()).isEqualTo(0);
    }

    @Test
    void setAdminUserPushBindSwitchesAPushType() {
        AdminUser adminUser = account();
        bind(adminUser);
        // The first call inserts the push row, so the second call, switching it to 0, exercises
        // the path that updates an existing row.
        service.setAdminUserPushBind(adminUser.getId(), WxPushTypeEnum.NEW_ORDER.getValue(), 1);

        Result result = service.setAdminUserPushBind(adminUser.getId(), WxPushTypeEnum.NEW_ORDER.getValue(), 0);
        assertThat(result.getCode()).isEqualTo(200);
        // Type 1 is the row this test expects NEW_ORDER to have written.
        assertThat(row(adminUser, 1).getStatus()).isEqualTo(0);
    }

    @Test
    void pushBindIsRefusedBeforeTheAccountIsBound() {
        AdminUser adminUser = account();
        // With no binding row at all, the call is refused with code 600.
        assertThat(service.setAdminUserPushBind(adminUser.getId(), 1, 1).getCode()).isEqualTo(600);

        // a binding row switched off does not count
        bind(adminUser);
        AdminUserOpenid binding = row(adminUser, 0);
        binding.setStatus(0);
        service.update(binding);
        assertThat(service.setAdminUserPushBind(adminUser.getId(), 1, 1).getCode()).isEqualTo(600);
        // A refused call must not leave a push row behind.
        assertThat(row(adminUser, 1)).isNull();
    }

    @Test
    void aNewPushTypeIsInsertedEnabledWhateverTheStatusAsked() {
        AdminUser adminUser = account();
        bind(adminUser);

        // Asking for 0 on a type that has no row still stores status 1; a 0 only takes effect on
        // an existing row, as the switch test shows.
        assertThat(service.setAdminUserPushBind(adminUser.getId(), 2, 0).getCode()).isEqualTo(200);
        assertThat(row(adminUser, 2).getStatus()).isEqualTo(1);
    }

    @Test
    void checkAuth() {
        AdminUser adminUser = account();
        // The result's data is a Boolean: false before binding, true once an enabled binding row
        // exists.
        assertThat(service.checkAuth(adminUser.getId()).getData()).isEqualTo(false);
        bind(adminUser);
        assertThat(service.checkAuth(adminUser.getId()).getData()).isEqualTo(true);
    }

    @Test
    void getOpenIdByUserId() {
        AdminUser adminUser = account();
        String openId = bind(adminUser);
        assertThat(service.getOpenIdByUserId(adminUser.getId())).containsExactly(openId);
    }

    @Test
    void userOrderMessage() {
        AdminUser adminUser = account();
        long roleViewId = unique();
        jdbcTemplate.update("insert into role(view_id, name) values (?, 'Cashier')", roleViewId);
        // The role link uses view ids on both sides, and the info reports the role's view id as
        // roleId.
        jdbcTemplate.update("insert into admin_user_role(user_id, role_id) values (?, ?)", adminUser.getViewId(), roleViewId);
        bind(adminUser);
        service.setAdminUserPushBind(adminUser.getId(), 2, 1);
        // Enabled as 2 then 1, while the expected type string is "1,2", so the order of these
        // calls does not fix the order in the result.
        service.setAdminUserPushBind(adminUser.getId(), 1, 1);

        WxPushInfoDto info = (WxPushInfoDto) service.userOrderMessage(adminUser.getId(), adminUser).getData();
        assertThat(info.getUserViewId()).isEqualTo(adminUser.getViewId());
        assertThat(info.getRoleId()).isEqualTo(roleViewId);
        assertThat(info.getRoleName()).isEqualTo("Cashier");
        assertThat(info.getType()).isEqualTo("1,2");
    }

    @Test
    void bindUserInformation() {
        // A unique tenant name lets the new tenant's id be read back by name.
        String tenantName = "Tenant " + unique();
        jdbcTemplate.update("insert into tenant(name) values (?)", tenantName);
        Long tenantId = jdbcTemplate.queryForObject("select id from tenant where name = ?", Long.class, tenantName);
        AdminUser adminUser = account(tenantId, null);
        String openId = bind(adminUser);

        // Starting from the openid alone, the service is expected to lead back to the account and
        // its tenant's name.
        assertThat(service.bindUserInformation(openId)).singleElement().satisfies(info -> {
            assertThat(info.getUserViewId()).isEqualTo(adminUser.getViewId());
            assertThat(info.getTenantName()).isEqualTo(tenantName);
        });
    }

    /** Accounts in one new shop, each bound and taking new-order pushes. */
    private long shopOf(AdminUser... adminUsers) {
        // No shop row is inserted; the admin_user_shop link alone ties the accounts to this id.
        long shopId = unique();
        for (AdminUser adminUser : adminUsers) {
            // admin_user_id here holds the account's view id, not admin_user.id.
            jdbcTemplate.update("insert into admin_user_shop(admin_user_id, shop_id) values (?, ?)", adminUser.getViewId(), shopId);
            bind(adminUser);
            service.setAdminUserPushBind(adminUser.getId(), WxPushTypeEnum.NEW_ORDER.getValue(), 1);
        }
        return shopId;
    }

    private static List<String> openIds(List<AdminUserOpenid> rows) {
        return rows.stream().map(AdminUserOpenid::getOpenId).toList();
    }

    @Test
    void getOpenIdListByShopIdType() {
        AdminUser first = account();
        AdminUser second = account();
        long shopId = shopOf(first, second);

        assertThat(openIds(service.getOpenIdListByShopIdType(shopId, WxPushTypeEnum.NEW_ORDER)))
                .containsExactlyInAnyOrder("o" + first.getViewId(), "o" + second.getViewId());
        // Only NEW_ORDER was enabled, so another push type finds nobody in the shop.
        assertThat(service.getOpenIdListByShopIdType(shopId, WxPushTypeEnum.CANCEL_ORDER)).isEmpty();
    }

    @Test
    void getMessagePushOpenIdListByShopIdTypeKeepsAccountsWithTheChannelOn() {
        // Each account turns on one channel of the two, so a lookup by channel should keep exactly
        // one of them.
        AdminUser channelOne = account(null, "{\"1\":1,\"2\":0}");
        AdminUser channelTwo = account(null, "{\"1\":0,\"2\":1}");
        long shopId = shopOf(channelOne, channelTwo);

        // The channel is the second argument; an account whose setting has that channel at 0 is
        // dropped even though it takes NEW_ORDER pushes.
        assertThat(openIds(service.getMessagePushOpenIdListByShopIdType(1, 1, shopId, WxPushTypeEnum.NEW_ORDER)))
                .containsExactly("o" + channelOne.getViewId());
        assertThat(openIds(service.getMessagePushOpenIdListByShopIdType(1, 2, shopId, WxPushTypeEnum.NEW_ORDER)))
                .containsExactly("o" + channelTwo.getViewId());
    }

    @Test
    void deleteByUserId() {
        AdminUser adminUser = account();
        String openId = bind(adminUser);
        // Deleting removes the binding row as well, so checkAuth turns false again.
        service.deleteByUserId(adminUser.getId());

        assertThat(service.getByUserIdAndOpenId(adminUser.getId(), openId)).isEmpty();
        assertThat(service.checkAuth(adminUser.getId()).getData()).isEqualTo(false);
    }
}
