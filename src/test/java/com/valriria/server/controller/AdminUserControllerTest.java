/*
 * Drives the /adminuser endpoints through MockMvc against the real database and Redis, then checks
 * the rows and token keys they leave. Each test starts from setUp, which writes a fresh tenant: a
 * boss account holding three shops and two roles, all with ids offset from one unique number. Most
 * tests first make a clerk through createClerk, which posts to saveAndUpdate as the boss. Redis
 * token keys written by a test are deleted at its end, because nothing rolls them back.
 */
package com.valriria.server.controller;

import com.base.server.common.exception.UsernameExistException;
import com.jayway.jsonpath.JsonPath;
import com.valriria.server.IntegrationTest;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.service.UcSuperAdminService;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class AdminUserControllerTest extends IntegrationTest {

    /**
     * Used only by smsCode, to issue codes without going through an endpoint.
     */
    @Autowired
    private UcSuperAdminService ucSuperAdminService;

    /**
     * Reset by setUp before each test; each other id is tenant plus a small offset. Tests use +4
     * to +6 for super roles and +10 to +12 for phones, so ids in one run never collide.
     */
    private long tenant;
    private long admin;
    private long clerkRole;
    private long managerRole;
    private List<Long> shops;

    /** A tenant with an account that holds three shops (channels 1, 2, 3) and two roles. */
    @BeforeEach
    void setUp() {
        tenant = unique();
        admin = tenant + 1;
        clerkRole = tenant + 2;
        managerRole = tenant + 3;
        // Password 'x' is never hashed or used to log in; the account only acts as caller and
        // creator.
        jdbcTemplate.update("insert into admin_user (view_id, username, nickname, phone, password, tenant_id) values (?, ?, 'Boss', ?, 'x', ?)",
                admin, "boss" + admin, phone(admin), tenant);
        jdbcTemplate.update("insert into role (view_id, tenant_id, name) values (?, ?, 'Clerk'), (?, ?, 'Manager')",
                clerkRole, tenant, managerRole, tenant);
        // The boss gets Manager, so Clerk has no holder until createClerk runs.
        jdbcTemplate.update("insert into admin_user_role (user_id, role_id) values (?, ?)", admin, managerRole);
        for (int i = 1; i <= 3; i++) {
            // Shop i gets poi 70+i and channel i: poi 71, 72, 73 and channels 1, 2, 3.
            jdbcTemplate.update("insert into shop (name, poi_id, channel_id, tenant_id) values (?, ?, ?, ?)", "Shop" + i, 70 + i, i, tenant);
        }
        // Ordered by id, so shops.get(0) is Shop1 and the tests can pick shops by index.
        shops = jdbcTemplate.queryForList("select id from shop where tenant_id = ? order by id", Long.class, tenant);
        // Links are keyed by the account's view id; the tttt test moves old links keyed by row id
        // to this form.
        shops.forEach(s -> jdbcTemplate.update("insert into admin_user_shop (admin_user_id, shop_id) values (?, ?)", admin, s));
    }

    /**
     * The last ten digits of n, prefixed by 1, give an 11-digit phone. For example,
     * 1712345678901234 gives "15678901234". n needs at least ten digits, which unique() always
     * gives.
     */
    private static String phone(long n) {
        String s = String.valueOf(n);
        return "1" + s.substring(s.length() - 10);
    }

    /**
     * The adminViewId header makes the boss the caller, so new accounts show Boss as creator.
     */
    private ResultActions save(String json) throws Exception {
        return mockMvc.perform(post("/adminuser/saveAndUpdate").header("adminViewId", admin)
                .contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** A clerk on shops 1 and 2 with auto-access by city, shop and channel; returns its view id. */
    private long createClerk(String phone) throws Exception {
        // Creates a clerk on Shop1 and Shop2 with auto-access mode 2 and three rule lists. The
        // username is "clerk" plus the phone, so phone and username are unique together.
        String body = save("""
                {"username":"clerk%s","nickname":"Clerk","phone":"%s","status":"1","roleId":"%d","poiShopIds":"%d,%d","openAutoPoi":2,
                 "cityPoiDtoList":[{"cityIds":"310100","poiIds":"71,72"}],"shopPoiDtoList":[{"poiIds":"73"}],"channelPoiDtoList":[{"channelId":"1"}]}
                """.formatted(phone, phone, clerkRole, shops.get(0), shops.get(1)))
                .andExpect(jsonPath("$.code").value(200)).andReturn().getResponse().getContentAsString();
        // The data is the new view id; JsonPath may hand back an Integer or a Long, hence the
        // Number cast.
        return ((Number) JsonPath.read(body, "$.data")).longValue();
    }

    private String smsCode(String phone) {
        // Whatever code the service stores under the phone key is read back, so a test can send
        // the right code and a wrong one.
        ucSuperAdminService.sendCode(phone, 1, 600L);
        return RedisClientUtil.get(phone);
    }

    private String pcToken(long viewId) {
        // The pc field of hash token_<viewId>; the blanking tests expect an empty string there,
        // not a missing field.
        return (String) RedisClientUtil.hget("token_" + viewId, "pc");
    }

    @Test
    void saveAndUpdateCreatesAnAccountWithRoleShopsAutoAccessAndPushSetting() throws Exception {
        long clerk = createClerk(phone(tenant + 10));

        assertThat(jdbcTemplate.queryForObject("select role_id from admin_user_role where user_id = ? and status = 1", Long.class, clerk))
                .isEqualTo(clerkRole);
        assertThat(jdbcTemplate.queryForList("select shop_id from admin_user_shop where admin_user_id = ? and status = 1", Long.class, clerk))
                .containsExactlyInAnyOrder(shops.get(0), shops.get(1));
        // Traced from createClerk: two city poi ids give two type-1 rows, poi 73 gives one type-2
        // row, and channel 1 gives one type-3 row.
        assertThat(jdbcTemplate.queryForList("select type from admin_user_auto where admin_user_view_id = ? and status = 1", Integer.class, String.valueOf(clerk)))
                .containsExactly(1, 1, 2, 3);
        // A push setting row is written along with the account; here channels 1 and 2 are on and 3
        // is off.
        assertThat(jdbcTemplate.queryForObject("select channel_setting from message_push_setting where admin_user_view_id = ?", String.class, String.valueOf(clerk)))
                .isEqualTo("{\"1\":1,\"2\":1,\"3\":0}");
    }

    @Test
    void listPagesTheTenantsAccountsEachWithItsOwnShops() throws Exception {
        long clerk = createClerk(phone(tenant + 10));

        // The tenant has two accounts, the boss and the clerk. With pageSize 1 that makes two
        // pages, and the expected first row is the clerk.
        mockMvc.perform(post("/adminuser/list").header("tenantId", tenant).header("adminViewId", admin)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"pageIndex\":1,\"pageSize\":1}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.totalPage").value(2))
                .andExpect(jsonPath("$.data.content", hasSize(1)))
                .andExpect(jsonPath("$.data.content[0].viewId").value(clerk))
                .andExpect(jsonPath("$.data.content[0].roleName").value("Clerk"))
                .andExpect(jsonPath("$.data.content[0].creatorName").value("Boss"))
                .andExpect(jsonPath("$.data.content[0].shopName").value("Shop1,Shop2,"));
    }

    @Test
    void lookUpsFindTheTenantsAccounts() throws Exception {
        long clerk = createClerk(phone(tenant + 10));

        // Only the clerk holds Clerk, so exactly one view id comes back.
        mockMvc.perform(post("/adminuser/queryListByRole").header("tenantId", tenant).param("roleViewId", String.valueOf(clerkRole)))
                .andExpect(jsonPath("$.data[*].viewId", contains(clerk)));
        // The same path answers differently by method: POST gives a flat list of both accounts,
        // GET groups accounts by role name.
        mockMvc.perform(post("/adminuser/getUserIdForTenant").header("tenantId", tenant))
                .andExpect(jsonPath("$.data", hasSize(2)));
        mockMvc.perform(get("/adminuser/getUserIdForTenant").header("tenantId", tenant))
                .andExpect(jsonPath("$.data[?(@.role == 'Clerk')].userList[*].viewId", contains(clerk)));
        // "clerk" matches part of the username, not the whole name.
        mockMvc.perform(get("/adminuser/getUserName").header("tenantId", tenant).param("name", "clerk"))
                .andExpect(jsonPath("$.data[*].viewId", contains(clerk)));
        mockMvc.perform(get("/adminuser/getPhoneNameUserId").header("tenantId", tenant).param("selectText", phone(admin)))
                .andExpect(jsonPath("$.data[*].viewId", contains(admin)));
        // The shop list comes in Shop1, Shop2 order, matching the clerk's two links.
        mockMvc.perform(get("/adminuser/getAdminUserShopListByAdminUserId").header("adminUserId", clerk))
                .andExpect(jsonPath("$.data[*].name", contains("Shop1", "Shop2")));
    }

    @Test
    void userDetailSplitsTheShopsAndShowsRoleAndAutoAccess() throws Exception {
        long clerk = createClerk(phone(tenant + 10));

        // One call gives role, the held and other shops, and each auto-access kind; poi ids 71 and
        // 72 come from the single city rule.
        mockMvc.perform(get("/adminuser/userDetail").header("tenantId", tenant).param("adminUserId", String.valueOf(clerk)))
                .andExpect(jsonPath("$.data.roleName").value("Clerk"))
                .andExpect(jsonPath("$.data.authorization[*].name", contains("Shop1", "Shop2")))
                .andExpect(jsonPath("$.data.unAuthorization[*].name", contains("Shop3")))
                .andExpect(jsonPath("$.data.cityPoiVoList[*].poiId", contains(71, 72)))
                .andExpect(jsonPath("$.data.channelPoiVoList[0].channelId").value(1));
        // Without adminUserId, no shop counts as held, so all three are listed as not held.
        mockMvc.perform(get("/adminuser/userDetail").header("tenantId", tenant))
                .andExpect(jsonPath("$.data.unAuthorization", hasSize(3)));
    }

    @Test
    void aTakenPhoneOrUserNameIsRefused() throws Exception {
        String taken = phone(tenant + 10);
        createClerk(taken);

        // A phone already taken in the tenant is refused with code 500 even under a new username.
        save("{\"username\":\"other%s\",\"phone\":\"%s\",\"roleId\":\"%d\",\"openAutoPoi\":1}".formatted(taken, taken, clerkRole))
                .andExpect(jsonPath("$.code").value(500));
        String fresh = phone(tenant + 11);
        // A taken username is not turned into a result code; the exception escapes MockMvc
        // wrapped, hence the check on its cause.
        assertThatThrownBy(() -> save("{\"username\":\"clerk%s\",\"phone\":\"%s\",\"roleId\":\"%d\",\"openAutoPoi\":1}".formatted(taken, fresh, clerkRole)))
                .hasCauseInstanceOf(UsernameExistException.class);
        // The refused save leaves no row with the new phone.
        assertThat(jdbcTemplate.queryForObject("select count(*) from admin_user where phone = ?", Integer.class, fresh)).isZero();

        mockMvc.perform(get("/adminuser/username/check").param("username", "clerk" + taken)).andExpect(jsonPath("$.code").value(1004));
        mockMvc.perform(get("/adminuser/username/check").param("username", "clerk" + fresh)).andExpect(jsonPath("$.code").value(200));
        // Phone clashes are checked inside the tenant and answer 1003. With platform super_admin
        // the same phone answers 200, so the check there has a different scope.
        mockMvc.perform(post("/adminuser/phoneIsRepeat").header("tenantId", tenant).param("phone", taken)).andExpect(jsonPath("$.code").value(1003));
        mockMvc.perform(post("/adminuser/phoneIsRepeat").header("tenantId", tenant).param("phone", fresh)).andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(post("/adminuser/phoneIsRepeat").header("tenantId", tenant).header("platform", "super_admin").param("phone", taken))
                .andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void anEditThatChangesTheRoleReplacesTheOldLink() throws Exception {
        long clerk = createClerk(phone(tenant + 10));
        // A token is seeded so the test can see that the edit blanks it.
        RedisClientUtil.hset("token_" + clerk, "pc", "t");

        // Moves the clerk from Clerk to Manager and from Shop1 and Shop2 to Shop3 in one save.
        save("{\"adminUserId\":\"%d\",\"nickname\":\"Head Clerk\",\"roleId\":\"%d\",\"poiShopIds\":\"%d\",\"openAutoPoi\":1}"
                .formatted(clerk, managerRole, shops.get(2))).andExpect(jsonPath("$.code").value(200));

        // The old role link is kept with status 9 and a new active link is added after it, so the
        // row order is old then new.
        assertThat(jdbcTemplate.queryForList("select concat(role_id, ':', status) from admin_user_role where user_id = ? order by id", String.class, clerk))
                .containsExactly(clerkRole + ":9", managerRole + ":1");
        assertThat(jdbcTemplate.queryForList("select shop_id from admin_user_shop where admin_user_id = ? and status = 1", Long.class, clerk))
                .containsExactly(shops.get(2));
        assertThat(jdbcTemplate.queryForObject("select nickname from admin_user where view_id = ?", String.class, clerk)).isEqualTo("Head Clerk");
        // Changing role or shops blanks the pc token; the key is then removed by hand because
        // Redis state outlives the test.
        assertThat(pcToken(clerk)).isEmpty();
        RedisClientUtil.del("token_" + clerk);

        // An edit carrying only a nickname still succeeds and updates the name.
        save("{\"adminUserId\":\"%d\",\"nickname\":\"Clerk Two\"}".formatted(clerk)).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbcTemplate.queryForObject("select nickname from admin_user where view_id = ?", String.class, clerk)).isEqualTo("Clerk Two");
    }

    @Test
    void deleteAndDisableBlankThePcToken() throws Exception {
        long gone = createClerk(phone(tenant + 10));
        long off = createClerk(phone(tenant + 11));
        RedisClientUtil.hset("token_" + gone, "pc", "t");
        RedisClientUtil.hset("token_" + off, "pc", "t");

        // Deleting sets status -1 and deactivates the shop links; disabling with accountStatus 0
        // sets status 0. Both blank the pc token.
        mockMvc.perform(post("/adminuser/delUser").header("adminViewId", admin).param("adminUserId", String.valueOf(gone)))
                .andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(post("/adminuser/disableAccount").header("adminViewId", admin)
                .param("userViewId", String.valueOf(off)).param("accountStatus", "0")).andExpect(jsonPath("$.code").value(200));

        // Ordered by id, so the deleted account comes before the disabled one because it was
        // created first.
        assertThat(jdbcTemplate.queryForList("select status from admin_user where view_id in (?, ?) order by id", Integer.class, gone, off))
                .containsExactly(-1, 0);
        assertThat(jdbcTemplate.queryForObject("select count(*) from admin_user_shop where admin_user_id = ? and status = 1", Integer.class, gone)).isZero();
        assertThat(pcToken(gone)).isEmpty();
        assertThat(pcToken(off)).isEmpty();
        RedisClientUtil.del("token_" + gone);
        RedisClientUtil.del("token_" + off);
    }

    @Test
    void passwordsAreResetAndSetOnFirstLogin() throws Exception {
        long clerk = createClerk(phone(tenant + 10));

        // The password is stored as its MD5 hex and is_new drops to 0.
        mockMvc.perform(post("/adminuser/firstLoginUpdatePassword").header("adminViewId", clerk).param("password", "New-pass1"))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbcTemplate.queryForMap("select password, is_new from admin_user where view_id = ?", clerk))
                .containsEntry("password", DigestUtils.md5Hex("New-pass1")).containsEntry("is_new", 0);
        // An empty password is refused with code 400.
        mockMvc.perform(post("/adminuser/firstLoginUpdatePassword").header("adminViewId", clerk).param("password", ""))
                .andExpect(jsonPath("$.code").value(400));

        // The reset stores the MD5 of the initial password that SmsUtils.sendPhoneAdvice
        // announces, and blanks the pc token.
        mockMvc.perform(post("/adminuser/resetPassword").header("adminViewId", admin).param("userViewId", String.valueOf(clerk)))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbcTemplate.queryForObject("select password from admin_user where view_id = ?", String.class, clerk))
                .isEqualTo(DigestUtils.md5Hex("Admin8888!!"));
        assertThat(pcToken(clerk)).isEmpty();
        RedisClientUtil.del("token_" + clerk);
    }

    @Test
    void phoneJobsTakeTheSmsCodeAndRefuseAWrongOne() throws Exception {
        long clerk = createClerk(phone(tenant + 10));
        String bound = phone(tenant + 11);
        // The code goes to a phone not yet bound to the clerk; binding uses that phone.
        String code = smsCode(bound);

        mockMvc.perform(get("/adminuser/verify_code").param("phone", bound).param("code", "x")).andExpect(jsonPath("$.code").value(1006));
        // After a successful verify_code, bind_phone below takes the same code again, so verifying
        // does not use the code up.
        mockMvc.perform(get("/adminuser/verify_code").param("phone", bound).param("code", code)).andExpect(jsonPath("$.code").value(200));
        // A wrong code on bind_phone answers 500, not the 1006 of the other phone jobs.
        mockMvc.perform(post("/adminuser/bind_phone").param("adminViewId", String.valueOf(clerk)).param("phone", bound).param("code", "x"))
                .andExpect(jsonPath("$.code").value(500));
        mockMvc.perform(post("/adminuser/bind_phone").param("adminViewId", String.valueOf(clerk)).param("phone", bound).param("code", code))
                .andExpect(jsonPath("$.code").value(200));

        // A fresh code is sent before the reset, because the earlier one may have been used up by
        // the bind.
        code = smsCode(bound);
        mockMvc.perform(post("/adminuser/reset_password").param("userName", "clerk" + phone(tenant + 10))
                .param("phone", bound).param("code", "x").param("password", "Sms-pass1")).andExpect(jsonPath("$.code").value(1006));
        mockMvc.perform(post("/adminuser/reset_password").param("userName", "clerk" + phone(tenant + 10))
                .param("phone", bound).param("code", code).param("password", "Sms-pass1")).andExpect(jsonPath("$.code").value(200));
        // Both earlier steps are checked at once: the bound phone and the MD5 of the SMS-reset
        // password.
        assertThat(jdbcTemplate.queryForMap("select phone, password from admin_user where view_id = ?", clerk))
                .containsEntry("phone", bound).containsEntry("password", DigestUtils.md5Hex("Sms-pass1"));

        String newPhone = phone(tenant + 12);
        // For a phone change, the code goes to the new phone, not the old one.
        code = smsCode(newPhone);
        mockMvc.perform(post("/adminuser/reset_phone").param("adminViewId", String.valueOf(clerk))
                .param("oldPhone", bound).param("code", "x").param("newPhone", newPhone)).andExpect(jsonPath("$.code").value(1006));
        mockMvc.perform(post("/adminuser/reset_phone").param("adminViewId", String.valueOf(clerk))
                .param("oldPhone", bound).param("code", code).param("newPhone", newPhone)).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbcTemplate.queryForObject("select phone from admin_user where view_id = ?", String.class, clerk)).isEqualTo(newPhone);
        RedisClientUtil.del("token_" + clerk);
    }

    @Test
    void userNameVerifyMasksThePhone() throws Exception {
        // The mask keeps the first three digits and everything from index 7 on. For example,
        // 15678901234 shows as 156****1234; the full number under other field names must not
        // appear.
        mockMvc.perform(get("/adminuser/userNameVerify").param("userName", "boss" + admin))
                .andExpect(jsonPath("$.data.phone").value(phone(admin).substring(0, 3) + "****" + phone(admin).substring(7)))
                .andExpect(jsonPath("$.data.encrypted").doesNotExist()).andExpect(jsonPath("$.data.phoneNum").doesNotExist());
        // An unknown username answers 1001.
        mockMvc.perform(get("/adminuser/userNameVerify").param("userName", "nobody" + admin)).andExpect(jsonPath("$.code").value(1001));
    }

    @Test
    void superAdminAccountsAreCreatedListedAndEdited() throws Exception {
        String name = "sup" + tenant;
        // Super-admin roles sit under tenant -1, the same tenant the saved super account gets.
        jdbcTemplate.update("insert into role (view_id, tenant_id, name) values (?, -1, 'Ops'), (?, -1, 'Audit')", tenant + 4, tenant + 5);
        mockMvc.perform(post("/adminuser/super/save").header("adminViewId", admin).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"userName\":\"%s\",\"nickname\":\"Sup\",\"phone\":\"%s\",\"roleId\":%d,\"newPassword\":\"Sup-1\"}"
                                .formatted(name, phone(tenant + 10), tenant + 4)))
                .andExpect(jsonPath("$.code").value(200));
        // The view id is read as text because the edit JSON and the detail parameter take it as a
        // string.
        String viewId = jdbcTemplate.queryForObject("select view_id from admin_user where username = ? and tenant_id = -1", String.class, name);

        // Search by name shows the role name and the nickname of the account that saved it.
        mockMvc.perform(get("/adminuser/super/list").param("searchText", name))
                .andExpect(jsonPath("$.data.content[*].roleName", contains("Ops")))
                .andExpect(jsonPath("$.data.content[0].modifier").value("Boss"));
        // The edit changes nickname and role without sending a password.
        mockMvc.perform(post("/adminuser/super/save").header("adminViewId", admin).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"viewId\":\"%s\",\"userName\":\"%s\",\"nickname\":\"Sup 2\",\"roleId\":%d}".formatted(viewId, name, tenant + 5)))
                .andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(get("/adminuser/super/userDetail").param("adminUserViewId", viewId))
                .andExpect(jsonPath("$.data.nickname").value("Sup 2"))
                .andExpect(jsonPath("$.data.roleId").value(tenant + 5));
        // A view id with no account answers code 600.
        mockMvc.perform(post("/adminuser/super/save").header("adminViewId", admin).contentType(MediaType.APPLICATION_JSON)
                .content("{\"viewId\":\"%d\"}".formatted(tenant + 6))).andExpect(jsonPath("$.code").value(600));
    }

    @Test
    void messagePushConfigIsCreatedOnFirstCallAndUpdated() throws Exception {
        // The first read creates a setting with all three channels on.
        String body = mockMvc.perform(get("/adminuser/getMessagePushConfig").header("adminViewId", admin))
                .andExpect(jsonPath("$.data.channelSetting").value("{\"1\":1,\"2\":1,\"3\":1}"))
                .andReturn().getResponse().getContentAsString();
        String viewId = JsonPath.read(body, "$.data.viewId");

        // channelSetting is JSON text nested inside the request JSON, hence the escaped quotes.
        mockMvc.perform(post("/adminuser/updateMessagePushConfig").contentType(MediaType.APPLICATION_JSON)
                .content("{\"viewId\":\"%s\",\"channelSetting\":\"{\\\"1\\\":0}\"}".formatted(viewId))).andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(get("/adminuser/getMessagePushConfig").header("adminViewId", admin))
                .andExpect(jsonPath("$.data.channelSetting").value("{\"1\":0}"));
        // Two reads and an update leave exactly one row, so later reads reuse the row the first
        // read made.
        assertThat(jdbcTemplate.queryForObject("select count(*) from message_push_setting where admin_user_view_id = ?", Integer.class, String.valueOf(admin)))
                .isEqualTo(1);
    }

    @Test
    void ttttMovesShopLinksFromAccountIdToViewId() throws Exception {
        // The row id differs from the view id; the link below is made with the row id.
        Long id = jdbcTemplate.queryForObject("select id from admin_user where view_id = ?", Long.class, admin);
        jdbcTemplate.update("insert into admin_user_shop (admin_user_id, shop_id) values (?, ?)", id, shops.get(0));

        mockMvc.perform(get("/adminuser/tttt")).andExpect(jsonPath("$.code").value(200));

        assertThat(jdbcTemplate.queryForObject("select count(*) from admin_user_shop where admin_user_id = ?", Integer.class, id)).isZero();
        // Four links: three from setUp plus the one moved from the row id.
        assertThat(jdbcTemplate.queryForObject("select count(*) from admin_user_shop where admin_user_id = ?", Integer.class, admin)).isEqualTo(4);
    }
}
