/*
 * Covers account sign-in and token checks in the user-center services against the shared database
 * and Redis: phone-code login, mini-program login, account lookups and updates, login logs,
 * per-platform token validation and path authorization. Most tests start from account(), which
 * writes a tenant, a code-3 role, an account of that role and their binding. Login codes come from
 * sendCode and are read back from Redis under the phone. Successful logins store tokens in the
 * Redis hash "token_" plus the account view id, one field per platform.
 */
package com.valriria.server.service;

import com.valriria.framework.constants.Result;
import com.valriria.server.IntegrationTest;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.AdminWxUserDto;
import com.valriria.ucetner.model.LoginLog;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcLoginLogService;
import com.valriria.ucetner.service.UcSuperAdminService;
import com.valriria.ucetner.vo.AdminLoginVo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

class LoginServiceTest extends IntegrationTest {

    @Autowired
    private UcAdminUserService adminUserService;
    @Autowired
    private UcLoginLogService loginLogService;
    @Autowired
    private UcSuperAdminService superAdminService;
    @Autowired
    private JedisPool jedisPool;

    /**
     * Ids of the rows made by account(); tenantId, roleViewId and viewId are the same number,
     * while id is the account's database id.
     */
    record Account(long tenantId, long roleViewId, long viewId, long id, String phone, String username) {
    }

    /** A tenant (chain), a role with code 3, and an account of that role with password Pass123. */
    static Account account(JdbcTemplate jdbc) {
        // One unique value n serves as tenant id, role view id, account view id and binding view
        // id, keeping one test's rows apart from another's.
        long n = unique();
        // "1" followed by n's digits from the seventh on, e.g. n = 1234567890123 gives 17890123.
        String phone = "1" + String.valueOf(n).substring(6);
        jdbc.update("insert into tenant(id, name, is_chain) values (?, 't', 1)", n);
        jdbc.update("insert into role(view_id, tenant_id, name, role_code) values (?, ?, 'r', 3)", n, n);
        // The password is stored as the database's md5 of Pass123; is_new 1 is what the first
        // saasLogin reports.
        jdbc.update("insert into admin_user(view_id, username, nickname, phone, password, tenant_id, is_new)"
                + " values (?, ?, 'Nick', ?, md5('Pass123'), ?, 1)", n, "u" + n, phone, n);
        jdbc.update("insert into admin_user_role(view_id, user_id, role_id) values (?, ?, ?)", n, n, n);
        Long id = jdbc.queryForObject("select id from admin_user where view_id = ?", Long.class, n);
        return new Account(n, n, n, id, phone, "u" + n);
    }

    /**
     * Sends a code valid for 600 seconds and reads it back from Redis, where sendCode keeps it
     * with the bare phone as key.
     */
    private String sentCode(String phone) {
        superAdminService.sendCode(phone, 1, 600L);
        return RedisClientUtil.get(phone);
    }

    @Test
    void phoneLoginWithTheSentCodeStoresAPcTokenAndWritesALoginLog() {
        Account a = account(jdbcTemplate);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("10.1.2.3");

        // "st" comes back as the state, and the request's remote address ends up in the type-1
        // login log.
        Result result = adminUserService.phoneLogin(request, a.phone(), sentCode(a.phone()), "st", "saas");

        assertThat(result.getCode()).isEqualTo(200);
        AdminLoginVo vo = (AdminLoginVo) result.getData();
        assertThat(vo.getRole()).isEqualTo(a.roleViewId());
        assertThat(vo.getState()).isEqualTo("st");
        assertThat(RedisClientUtil.hget("token_" + a.viewId(), "pc")).isEqualTo(vo.getAdminUser().getToken());
        assertThat(loginLogService.getLast(a.id(), 1).getRemoteAddr()).isEqualTo("10.1.2.3");

        // Without a role binding the login still returns data but reports no role; a new code is
        // sent because the first was used up.
        jdbcTemplate.update("delete from admin_user_role where user_id = ?", a.viewId());
        Result roleless = adminUserService.phoneLogin(request, a.phone(), sentCode(a.phone()), "st", "saas");
        assertThat(((AdminLoginVo) roleless.getData()).getRole()).isNull();
    }

    /**
     * A User-Agent naming MicroMessenger makes the token go to the wx field even though the last
     * argument is pc.
     */
    @Test
    void phoneLoginRefusesAWrongOrUsedCodeAndKeepsAWeChatTokenApart() {
        Account a = account(jdbcTemplate);
        MockHttpServletRequest weChat = new MockHttpServletRequest();
        weChat.addHeader("User-Agent", "Mozilla/5.0 MicroMessenger/8.0");
        String code = sentCode(a.phone());

        // A wrong code gives 1006 and a phone not matching the account gives 1002; neither uses up
        // the code, since the right code still signs in after them.
        assertThat(adminUserService.phoneLogin(weChat, a.phone(), "x" + code, null, "pc").getCode()).isEqualTo(1006);
        assertThat(adminUserService.phoneLogin(weChat, "0" + a.phone(), code, null, "pc").getCode()).isEqualTo(1002);
        Result ok = adminUserService.phoneLogin(weChat, a.phone(), code, null, "pc");
        assertThat(ok.getCode()).isEqualTo(200);
        assertThat(RedisClientUtil.hget("token_" + a.viewId(), "wx"))
                .isEqualTo(((AdminLoginVo) ok.getData()).getAdminUser().getToken());
        assertThat(RedisClientUtil.hget("token_" + a.viewId(), "pc")).isNull();
        // Once used, the same code is refused with 1006.
        assertThat(adminUserService.phoneLogin(weChat, a.phone(), code, null, "pc").getCode()).isEqualTo(1006);
    }

    /**
     * saasLogin reports the role code (3), not the role view id, plus the tenant's is_chain.
     * is_new reads 1 on the first login and 0 after, both in the response and in the stored
     * account.
     */
    @Test
    void saasLoginGivesRoleCodeAndIsNewFromTheLastLoginAndBindsTheMiniProgramOnce() {
        Account a = account(jdbcTemplate);
        AdminWxUserDto dto = new AdminWxUserDto();
        dto.setPhone(a.phone());
        // An app id tied to this account keeps the admin_wx_user lookup below to this test's rows;
        // two logins must leave one binding.
        dto.setAppId("app" + a.viewId());
        dto.setOpenId("open");

        AdminLoginVo first = (AdminLoginVo) adminUserService.saasLogin(new MockHttpServletRequest(), dto).getData();
        assertThat(first.getRole()).isEqualTo(3L);
        assertThat(first.getIsNew()).isEqualTo(1);
        assertThat(first.getIsChain()).isEqualTo(1);
        assertThat(RedisClientUtil.hget("token_" + a.viewId(), "wx")).isEqualTo(first.getAdminUser().getToken());

        AdminLoginVo second = (AdminLoginVo) adminUserService.saasLogin(new MockHttpServletRequest(), dto).getData();
        assertThat(second.getIsNew()).isZero();
        assertThat(adminUserService.getByViewId(a.viewId()).getIsNew()).isZero();
        assertThat(jdbcTemplate.queryForList("select user_id from admin_wx_user where phone = ? and app_id = ?",
                Long.class, a.phone(), dto.getAppId())).containsExactly(a.viewId());

        // With the role switched off, saasLogin answers with the fixed refusal message.
        jdbcTemplate.update("update role set status = 0 where view_id = ?", a.roleViewId());
        assertThat(adminUserService.saasLogin(new MockHttpServletRequest(), dto).getMsg()).isEqualTo("角色已经被停用，请开启后重新尝试！");
    }

    /**
     * A username or phone looked up under the next tenant id finds nothing, so both lookups filter
     * by tenant.
     */
    @Test
    void accountLookupsByNameAndByPhoneStayWithinTheTenant() {
        Account a = account(jdbcTemplate);
        assertThat(adminUserService.getByNameAndTenant(a.username(), 1, a.tenantId()).getViewId()).isEqualTo(a.viewId());
        assertThat(adminUserService.getByNameAndTenant(a.username(), 1, a.tenantId() + 1)).isNull();
        assertThat(adminUserService.getUserByPhoneAndTenant(a.tenantId(), a.phone()).getViewId()).isEqualTo(a.viewId());
        assertThat(adminUserService.getUserByPhoneAndTenant(a.tenantId() + 1, a.phone())).isNull();
    }

    @Test
    void lastLoginTimeUmengTokenAndIsNewAreUpdated() {
        Account a = account(jdbcTemplate);
        adminUserService.updateLastLoginTime(a.viewId());
        adminUserService.updateUmengToken(a.viewId(), "um");
        adminUserService.updateIsNew(a.viewId(), 0);
        var user = adminUserService.getByViewId(a.viewId());
        assertThat(user.getLastLoginTime()).isNotNull();
        assertThat(user.getUmengToken()).isEqualTo("um");
        assertThat(user.getIsNew()).isZero();
    }

    /**
     * channel_setting maps channel keys to 1 or 0; only the first account has channel 1 at 1, so
     * only it is returned.
     */
    @Test
    void messagePushUserIdsAreThoseWithTheChannelSwitchedOn() {
        long on = unique();
        long off = on + 1;
        String sql = "insert into message_push_setting(view_id, admin_user_view_id, channel_setting) values (?, ?, ?)";
        jdbcTemplate.update(sql, on, on, "{\"1\":1,\"2\":0,\"3\":0}");
        jdbcTemplate.update(sql, off, off, "{\"1\":0,\"2\":1,\"3\":0}");
        assertThat(adminUserService.getMessagePushUserIds(List.of(on, off), 1)).containsExactly(on);
    }

    @Test
    void loginLogInsertAndLastOfAType() {
        long user = unique();
        for (String addr : new String[]{"a", "b"}) {
            LoginLog log = new LoginLog();
            log.setAdminUserId(user);
            log.setAdminUserUserName("u");
            log.setType(1);
            log.setRemoteAddr(addr);
            loginLogService.insert(log);
        }
        // getLast returns the later insert of the type, "b"; with no type-2 rows it gives null.
        assertThat(loginLogService.getLast(user, 1).getRemoteAddr()).isEqualTo("b");
        assertThat(loginLogService.getLast(user, 2)).isNull();
    }

    /**
     * The platform name picks the hash field: saas reads pc, miniSaas and wx read wx, ios reads
     * cashier, and app does not read pc. A mismatched, empty or other-platform token fails.
     */
    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void tokenCertificationMapsPlatformNamesAndRenewsOnlyAGoodToken(CapturedOutput output) {
        Account a = account(jdbcTemplate);
        String key = "token_" + a.viewId();
        RedisClientUtil.hset(key, "pc", "tp");
        RedisClientUtil.hset(key, "wx", "tw");
        RedisClientUtil.hset(key, "cashier", "tc");
        // A 60-second expiry lets the renewal below show up in the TTL.
        RedisClientUtil.expire(key, 60);
        String id = String.valueOf(a.viewId());

        assertThat(loginLogService.tokenCertification(id, "bad", "saas")).isFalse();
        assertThat(loginLogService.tokenCertification(id, "", "saas")).isFalse();
        assertThat(loginLogService.tokenCertification(id, "tp", "app")).isFalse();
        assertThat(loginLogService.tokenCertification(id, "tw", "saas")).isFalse();
        try (Jedis jedis = jedisPool.getResource()) {
            assertThat(jedis.ttl(key)).isLessThanOrEqualTo(60);
            assertThat(loginLogService.tokenCertification(id, "tp", "saas")).isTrue();
            // A passing check resets the expiry to more than 29 days: 29 × 24 × 3600 = 2,505,600
            // seconds.
            assertThat(jedis.ttl(key)).isGreaterThan(29L * 24 * 3600);
        }
        assertThat(loginLogService.tokenCertification(id, "tw", "miniSaas")).isTrue();
        assertThat(loginLogService.tokenCertification(id, "tc", "ios")).isTrue();
        assertThat(loginLogService.tokenCertification(id, "tw", "wx")).isTrue();
        // The passing token is not printed in the form token=tp.
        assertThat(output.getOut()).doesNotContain("token=tp");
    }

    /**
     * Open resources (is_open 1) pass even without an account; other paths pass only if the
     * account's role lists the resource view id in resource_auto.
     */
    @Test
    void innerAuthPassesOpenResourcesAndOtherwiseTheRolePathsCachedByRole() {
        Account a = account(jdbcTemplate);
        long r = unique();
        String sql = "insert into resource(view_id, name, path, is_open) values (?, 'n', ?, ?)";
        jdbcTemplate.update(sql, r, "/open/" + r, 1);
        jdbcTemplate.update(sql, r + 1, "/granted/" + r, 0);
        jdbcTemplate.update(sql, r + 2, "/other/" + r, 0);
        // resource_auto holds r + 1, the /granted path's resource, so /other stays denied.
        jdbcTemplate.update("insert into role_resource(role_view_id, resource_auto) values (?, ?)", a.roleViewId(), r + 1);
        String id = String.valueOf(a.viewId());

        assertThat(loginLogService.innerAuth(null, "/open/" + r)).isTrue();
        assertThat(loginLogService.innerAuth(null, "/granted/" + r)).isFalse();
        assertThat(loginLogService.innerAuth(id, "/granted/" + r)).isTrue();
        // The role's paths are cached in Redis under "role_" plus the role view id.
        assertThat(RedisClientUtil.get("role_" + a.roleViewId())).contains("/granted/" + r);
        assertThat(loginLogService.innerAuth(id, "/other/" + r)).isFalse();
        assertThat(loginLogService.innerAuth(id, "/unknown/" + r)).isFalse();
        jdbcTemplate.update("delete from admin_user_role where user_id = ?", a.viewId());
        assertThat(loginLogService.innerAuth(id, "/other/" + r)).isFalse();
    }
}
