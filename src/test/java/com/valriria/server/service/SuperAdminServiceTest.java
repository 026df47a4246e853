/*
 * Checks the verification-code and account-maintenance services. Codes are stored in Redis under
 * the phone with a lifetime and a daily send limit, then checked. Onboarding steps are kept per
 * phone. Account updates are guarded by old password and code. The file also checks password
 * comparison and the name of whoever last changed a tenant's resources. Accounts come from
 * LoginServiceTest.account, so the password in play is Pass123.
 */
package com.valriria.server.service;

import com.valriria.framework.constants.Result;
import com.valriria.server.IntegrationTest;
import com.valriria.server.service.LoginServiceTest.Account;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.dto.AdminUserInfoDto;
import com.valriria.ucetner.service.UcSuperAdminService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

class SuperAdminServiceTest extends IntegrationTest {

    @Autowired
    private UcSuperAdminService superAdminService;
    @Autowired
    private JedisPool jedisPool;

    /**
     * A phone-like key: "1" plus unique()'s digits from the seventh on, giving each test its own
     * Redis keys.
     */
    private static String phone() {
        return "1" + String.valueOf(unique()).substring(6);
    }

    @Test
    void sendCodeStoresASixDigitCodeUnderThePhoneForTheGivenTimeOr600Seconds() {
        String p1 = phone();
        // Appending 0 makes a second, different phone key for the default-lifetime case.
        String p2 = p1 + "0";
        assertThat(superAdminService.sendCode(p1, 1, 120L).getCode()).isEqualTo(200);
        assertThat(superAdminService.sendCode(p2, 1, null).getCode()).isEqualTo(200);
        assertThat(RedisClientUtil.get(p1)).matches("\\d{6}");
        try (Jedis jedis = jedisPool.getResource()) {
            // The window allows for time passed since sending: 120 requested gives at most 120
            // seconds, and null falls back to 600.
            assertThat(jedis.ttl(p1)).isBetween(100L, 120L);
            assertThat(jedis.ttl(p2)).isBetween(580L, 600L);
        }
    }

    @Test
    void codeAcceptsOnlyTheStoredCode() {
        String phone = phone();
        // Nothing stored yet gives 1007; a stored but different code gives 1008.
        assertThat(superAdminService.code(phone, "123456").getCode()).isEqualTo(1007);
        superAdminService.sendCode(phone, 1, 0L);
        String code = RedisClientUtil.get(phone);
        assertThat(superAdminService.code(phone, code + "1").getCode()).isEqualTo(1008);
        assertThat(superAdminService.code(phone, code).getCode()).isEqualTo(200);
        // The code stays stored after a success, since wrong tries still get 1008 rather than
        // 1007; after these four tries the right code meets 1007, as if none were stored.
        for (int i = 0; i < 4; i++) {
            assertThat(superAdminService.code(phone, code + "1").getCode()).isEqualTo(1008);
        }
        assertThat(superAdminService.code(phone, code).getCode()).isEqualTo(1007);
        // A time of 0 still leaves the new code readable for the checks that follow.
        superAdminService.sendCode(phone, 1, 0L);
        assertThat(superAdminService.code(phone, "x").getCode()).isEqualTo(1008);
        assertThat(superAdminService.code(phone, RedisClientUtil.get(phone)).getCode()).isEqualTo(200);
    }

    @Test
    void theEleventhCodeWithinADayIsRefused() {
        String phone = phone();
        // Ten sends are allowed; the eleventh within the day gets code 500 and the fixed limit
        // message.
        for (int i = 0; i < 10; i++) {
            assertThat(superAdminService.sendCode(phone, 1, 600L).getCode()).isEqualTo(200);
        }
        Result refused = superAdminService.sendCode(phone, 1, 600L);
        assertThat(refused.getCode()).isEqualTo(500);
        assertThat(refused.getMsg()).isEqualTo("24小时之内只能获取10次验证码");
    }

    @Test
    void stepsAreSavedAndReadBackPerPhone() {
        String phone = phone();
        // With no steps saved the data is null; saved steps come back as the same text.
        assertThat(superAdminService.getSteps(null, phone).getData()).isNull();
        assertThat(superAdminService.saveSteps("{\"step\":2}", phone).getCode()).isEqualTo(200);
        assertThat(superAdminService.getSteps(null, phone).getData()).isEqualTo("{\"step\":2}");
    }

    @Test
    void updateAccountChangesTheNicknameAndChecksOldPasswordAndCode() {
        Account a = LoginServiceTest.account(jdbcTemplate);
        AdminUserInfoDto dto = new AdminUserInfoDto();
        dto.setAdminUserId(String.valueOf(a.viewId()));
        dto.setNickname("New");
        // A nickname-only change needs no password or code, and it empties the account's pc token
        // field, which must read as "" rather than null.
        assertThat(superAdminService.updateAccount(dto).getData()).isEqualTo(true);
        assertThat(jdbcTemplate.queryForObject("select nickname from admin_user where view_id = ?", String.class,
                a.viewId())).isEqualTo("New");
        assertThat((String) RedisClientUtil.hget("token_" + a.viewId(), "pc")).isEmpty();

        // With a password set, the old one is checked first: a wrong one gives 1005. A right one
        // with no code gives 1007, a wrong code 1008 and the sent code 200. Account id 0 gives
        // 500.
        dto.setPassword("Wrong1");
        assertThat(superAdminService.updateAccount(dto).getCode()).isEqualTo(1005);
        dto.setPassword("Pass123");
        assertThat(superAdminService.updateAccount(dto).getCode()).isEqualTo(1007);
        superAdminService.sendCode(a.phone(), 1, 600L);
        dto.setCode("x");
        assertThat(superAdminService.updateAccount(dto).getCode()).isEqualTo(1008);
        dto.setCode(RedisClientUtil.get(a.phone()));
        assertThat(superAdminService.updateAccount(dto).getCode()).isEqualTo(200);
        dto.setAdminUserId("0");
        assertThat(superAdminService.updateAccount(dto).getCode()).isEqualTo(500);
    }

    @Test
    void thanPasswordComparesWithTheStoredPassword() {
        Account a = LoginServiceTest.account(jdbcTemplate);
        assertThat(superAdminService.thanPassword(a.username(), a.phone(), "Pass123").getCode()).isEqualTo(200);
        assertThat(superAdminService.thanPassword(a.username(), a.phone(), "Pass124").getCode()).isEqualTo(1005);
        assertThat(superAdminService.thanPassword(a.username(), a.phone(), "").getCode()).isEqualTo(500);
        assertThat(superAdminService.thanPassword("x" + a.username(), a.phone(), "Pass123").getCode()).isEqualTo(1001);
    }

    @Test
    void permissionsModifierNamesWhoLastSetTheTenantResources() {
        Account a = LoginServiceTest.account(jdbcTemplate);
        // modifier holds the account view id as text; the answer maps it to that account's
        // nickname.
        jdbcTemplate.update("insert into tenant_resource(tenant_id, resource_view_id, modifier) values (?, 1, ?)",
                a.tenantId(), String.valueOf(a.viewId()));
        Map<?, ?> data = (Map<?, ?>) superAdminService.permissionsModifier(String.valueOf(a.tenantId())).getData();
        assertThat(data.get("modifier")).isEqualTo("Nick");
        // A tenant with no resource rows gets 500.
        assertThat(superAdminService.permissionsModifier(String.valueOf(a.tenantId() + 1)).getCode()).isEqualTo(500);
    }
}
