/*
 * Tests the login log list at /loginLog/showSome and its Excel export at /loginLog/log/excel
 * against rows written straight into the database. Before each test a fresh tenant gets three
 * shops, four accounts linked to them and five login records at fixed times. showSome() adds the
 * caller's headers, and expectNames() checks the returned nicknames in order. Newest first, the
 * visible records are boss 03-10, carl 03-05, alice 03-01 18:00 and alice 03-01 09:00. Dave's
 * record is never listed.
 */
package com.valriria.server.loginlog;

import com.valriria.server.IntegrationTest;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * A tenant with shops at two POIs; the caller is linked to both shops, alice to the first, carl to the second,
 * dave (another POI's shop only) to neither. Links hold account view ids, login_log holds admin_user.id.
 */
class LoginLogTest extends IntegrationTest {

    /**
     * Set anew for each test in createShopsAccountsAndRecords.
     */
    private long tenantId;
    private long poi1;
    private long poi2;
    private long callerViewId;
    private String suffix;

    @BeforeEach
    void createShopsAccountsAndRecords() {
        tenantId = unique();
        poi1 = unique();
        // poi2 and poi2 + 1 follow poi1, so one unique() value gives the three shops three
        // distinct POIs.
        poi2 = poi1 + 1;
        suffix = String.valueOf(tenantId);
        long shop1 = shop(poi1);
        long shop2 = shop(poi2);
        long shop3 = shop(poi2 + 1);
        // The four accounts get view ids callerViewId, +1, +2 and +3.
        callerViewId = unique();
        long caller = account(callerViewId, "boss", shop1, shop2);
        long alice = account(callerViewId + 1, "alice", shop1);
        long carl = account(callerViewId + 2, "carl", shop2);
        long dave = account(callerViewId + 3, "dave", shop3);
        // Dave's 03-06 record lies inside the date ranges tested below, so its absence there comes
        // from the shop links, not from the dates.
        record(alice, "alice", 1, "2026-03-01 09:00:00");
        record(alice, "alice", 2, "2026-03-01 18:00:00");
        record(carl, "carl", 1, "2026-03-05 10:00:00");
        record(caller, "boss", 1, "2026-03-10 08:00:00");
        record(dave, "dave", 1, "2026-03-06 08:00:00");
    }

    private long shop(long poiId) {
        // Each POI here has one shop, so max(id) for the POI is the row just inserted.
        jdbcTemplate.update("insert into shop(name, poi_id, channel_id, tenant_id) values ('s', ?, 1, ?)", poiId, tenantId);
        return jdbcTemplate.queryForObject("select max(id) from shop where poi_id = ?", Long.class, poiId);
    }

    private long account(long viewId, String name, long... shopIds) {
        // The username is the name plus suffix, and the nickname is the name in upper case; the
        // nickname is what expectNames compares.
        jdbcTemplate.update("insert into admin_user(view_id, username, nickname, tenant_id) values (?, ?, ?, ?)",
                viewId, name + suffix, name.toUpperCase(), tenantId);
        for (long shopId : shopIds) {
            jdbcTemplate.update("insert into admin_user_shop(admin_user_id, shop_id) values (?, ?)", viewId, shopId);
        }
        // Looks up the generated id by the view id just inserted.
        return jdbcTemplate.queryForObject("select id from admin_user where view_id = ?", Long.class, viewId);
    }

    private void record(long adminUserId, String name, int type, String time) {
        // Stores the same username and nickname as the account. Type 1 and type 2 are the two
        // values the type filter is tested with.
        jdbcTemplate.update("insert into login_log(admin_user_id, admin_user_username, admin_user_nickname, type, create_time)"
                + " values (?, ?, ?, ?, ?)", adminUserId, name + suffix, name.toUpperCase(), type, time);
    }

    private MockHttpServletRequestBuilder showSome() {
        // The caller and tenant travel as headers; with no other parameters the first page comes
        // back.
        return get("/loginLog/showSome").header("adminViewId", callerViewId).header("tenantId", tenantId);
    }

    private ResultActions expectNames(MockHttpServletRequestBuilder request, String... nicknames) throws Exception {
        // Hamcrest contains requires the whole list in this exact order, so both the set of
        // records and their order are checked.
        return mockMvc.perform(request).andExpect(jsonPath("$.data.content[*].adminUserNickName", contains(nicknames)));
    }

    @Test
    void showSomeListsTheRecordsOfTheCallersShopsNewestFirstInPages() throws Exception {
        // Default listing: four records, newest first. content[2] is alice's 18:00 record, the one
        // of type 2.
        expectNames(showSome(), "BOSS", "CARL", "ALICE", "ALICE")
                .andExpect(jsonPath("$.data.total").value(4))
                .andExpect(jsonPath("$.data.content[2].type").value(2));
        // Four records in pages of 3 make 2 pages, and page 2 holds only the fourth record.
        expectNames(showSome().param("pageNum", "2").param("pageSize", "3"), "ALICE")
                .andExpect(jsonPath("$.data.totalPage").value(2));
        // sort=2 lists oldest first, so a first page of size 2 holds alice's two 03-01 records.
        expectNames(showSome().param("sort", "2").param("pageSize", "2"), "ALICE", "ALICE");
    }

    @Test
    void excelExportWritesTheRecordsUnderTheTemplateHeader() throws Exception {
        // The export takes caller and tenant as query parameters instead of headers; text=carl
        // limits it to carl's single record.
        byte[] body = mockMvc.perform(get("/loginLog/log/excel").param("adminViewId", String.valueOf(callerViewId))
                        .param("tenantId", String.valueOf(tenantId)).param("text", "carl"))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        // The expected time comes from the stored row rather than the setup literal and is
        // formatted with the pattern the export is expected to write in column 3.
        Date time = jdbcTemplate.queryForObject("select create_time from login_log where admin_user_username = ?",
                Date.class, "carl" + suffix);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(body))) {
            XSSFSheet sheet = workbook.getSheetAt(0);
            // Row 0 is the header; only its fifth cell is checked, and only for being non-blank.
            assertThat(sheet.getRow(0).getCell(4).getStringCellValue()).isNotBlank();
            Row row = sheet.getRow(1);
            // Column 0 holds the numeric admin_user id, read as Double because POI numeric cells
            // are doubles.
            assertThat(row.getCell(0).getNumericCellValue()).isEqualTo(jdbcTemplate.queryForObject(
                    "select id from admin_user where username = ?", Double.class, "carl" + suffix));
            assertThat(row.getCell(1).getStringCellValue()).isEqualTo("carl" + suffix);
            assertThat(row.getCell(2).getStringCellValue()).isEqualTo("CARL");
            assertThat(row.getCell(3).getStringCellValue()).isEqualTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
            // Type 1 is exported as this text label, not as the number.
            assertThat(row.getCell(4).getStringCellValue()).isEqualTo("登录");
            // Last row index 1 means the header plus exactly one record.
            assertThat(sheet.getLastRowNum()).isEqualTo(1);
        }
    }

    @Test
    void typeDateRangeAndTextNarrowTheList() throws Exception {
        // type=2 matches only alice's 18:00 record.
        expectNames(showSome().param("type", "2"), "ALICE");
        expectNames(showSome().param("type", "1"), "BOSS", "CARL", "ALICE");
        // endTime covers its whole day: carl's record at 03-05 10:00 is kept, and boss at 03-10 is
        // excluded.
        expectNames(showSome().param("beginTime", "2026-03-01").param("endTime", "2026-03-05"), "CARL", "ALICE", "ALICE");
        // beginTime 03-02 drops both of alice's 03-01 records.
        expectNames(showSome().param("beginTime", "2026-03-02"), "BOSS", "CARL");
        // text matches the full username here. In the next call, "CAR" matches carl's record, and
        // "CAR" is the start of his nickname.
        expectNames(showSome().param("text", "alice" + suffix), "ALICE", "ALICE");
        expectNames(showSome().param("text", "CAR"), "CARL");
    }

    @Test
    void poiIdKeepsTheAccountsOfThatPoisShops() throws Exception {
        // poiId keeps accounts linked to a shop at that POI. The caller is linked to shops at both
        // POIs, so BOSS appears for either one.
        expectNames(showSome().param("poiId", String.valueOf(poi1)), "BOSS", "ALICE", "ALICE");
        expectNames(showSome().param("poiId", String.valueOf(poi2)), "BOSS", "CARL");
        // The third POI's shop is linked only to dave, who is outside the caller's shops, so the
        // total is 0.
        mockMvc.perform(showSome().param("poiId", String.valueOf(poi2 + 1))).andExpect(jsonPath("$.data.total").value(0));
        // A blank poiId is ignored and the full list comes back.
        expectNames(showSome().param("poiId", " "), "BOSS", "CARL", "ALICE", "ALICE");
        // Without the adminViewId header the request is rejected with 400.
        mockMvc.perform(get("/loginLog/showSome").header("tenantId", tenantId)).andExpect(status().isBadRequest());
    }
}
