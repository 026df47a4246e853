/*
 * Serves the admin login/logout log as a paged JSON list and as an Excel download, limited to the
 * operators of the shops the requesting admin is linked to. Both endpoints first widen the day
 * bounds to full timestamps and look up the admin by view id. They then turn the admin's shop ids,
 * optionally narrowed by poiId, into shop ids from the base shop service, collect the admin users
 * linked to those shops, and join their ids into a comma string. That string goes to the log
 * service together with the other filters. The list endpoint wraps the rows in a Page whose total
 * comes from PageInfo; the export writes them into a template workbook and streams it.
 */
package com.valriria.server.controller;

import com.base.server.common.service.BaseShopService;
import com.github.pagehelper.PageInfo;
import com.google.common.base.Joiner;
import com.valriria.framework.constants.Page;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.framework.utils.DateTimeUtil;
import com.valriria.ucetner.utils.StringUtil;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserShop;
import com.valriria.ucetner.model.LoginLog;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcAdminUserShopService;
import com.valriria.ucetner.service.UcLoginLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/loginLog")
@Api(tags = "用户登录登出记录")
public class LoginLogController {
    private static final Logger log = LoggerFactory.getLogger(LoginLogController.class);

    /**
     * Log query service; receives the joined admin-id string and the filter values.
     */
    @Autowired
    private UcLoginLogService loginLogService;
    @Autowired
    private UcAdminUserService adminUserService;
    /**
     * Maps between admin users and shops in both directions: shop ids for one admin, and
     * admin-shop links for a set of shop ids.
     */
    @Autowired
    private UcAdminUserShopService adminUserShopService;
    /**
     * Remote shop service that turns the admin's shop id string into the shop id string used for
     * the link lookup.
     */
    @DubboReference
    private BaseShopService baseShopService;

    @GetMapping("/showSome")
    @ApiOperation("根据条件展示记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageNum", value = "当前页数", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "type", value = "查登录/登出", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "beginTime", value = "开始时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "endTime", value = "结束时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "text", value = "搜索框", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "sort", value = "时间排序", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "poiId", value = "门店的ID", dataType = "String", paramType = "query"),

    })
    public Result<Page<LoginLog>> showSome(@RequestParam(value = "type", defaultValue = "0", required = false) Integer type,
                                           @RequestParam(value = "beginTime", defaultValue = "", required = false) String beginTime,
                                           @RequestParam(value = "endTime", defaultValue = "", required = false) String endTime,
                                           @RequestParam(value = "text", defaultValue = "", required = false) String text,
                                           @RequestParam(value = "sort", defaultValue = "1", required = false) Integer sort,
                                           @RequestParam(value = "pageNum", defaultValue = "1") Integer pageNum,
                                           @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize,
                                           @RequestParam(value = "poiId", defaultValue = "", required = false) String poiId,
                                           @RequestHeader(value = "adminViewId") String adminViewId,
                                           @RequestHeader(value = "tenantId") Long tenantId) {
        // A bare day becomes an inclusive whole-day range: yyyy-MM-dd turns into yyyy-MM-dd
        // 00:00:00 for the start and yyyy-MM-dd 23:59:59 for the end. Blank bounds are left as
        // they are and passed on as empty strings.
        if (StringUtil.isNotBlank(beginTime)) {
            beginTime = beginTime + " 00:00:00";
        }
        if (StringUtil.isNotBlank(endTime)) {
            endTime = endTime + " 23:59:59";
        }
        //查询用户对应的门店信息
        AdminUser adminUser = adminUserService.getByViewId(StringUtil.toLongValue(adminViewId));
        // The admin has just been looked up by the adminViewId header parsed with
        // StringUtil.toLongValue; that admin's view id keys the shop lookup below.
        String shopIds = "";
        // With no poiId every shop of the admin is used; with a poiId the shop service narrows the
        // list to that store and also receives the admin's tenant id.
        if (StringUtil.isBlank(poiId)) {
            shopIds = baseShopService.getIdsByAdminUserId(adminUserShopService.getShopIdsStrByAdminUserId(adminUser.getViewId()));
        } else {
            shopIds = baseShopService.getIdsByAdminUserIdAndPoiId(adminUserShopService.getShopIdsStrByAdminUserId(adminUser.getViewId()),poiId,adminUser.getTenantId());
        }
        //得到对应门店的操作用户
        List<AdminUserShop> adminUserShops = adminUserShopService.getlistByShopIdList(shopIds);
        // Each link row contributes its admin user id; an admin linked to several of these shops
        // appears once per link, so the id string can repeat values.
        List<Long> adminUserViewIdList = adminUserShops.stream().map(b -> b.getAdminUserId()).collect(Collectors.toList());
        // Null ids are dropped: ids 3, null and 7 give "3,7", and an empty link list gives an
        // empty string.
        String adminUserViewIdString = Joiner.on(",").skipNulls().join(adminUserViewIdList);
        //用户id和门店出来以后
        List<LoginLog> loginLogs = loginLogService.getSome(adminUserViewIdString, type, beginTime, endTime, text, sort, pageNum, pageSize,tenantId);
        // PageInfo takes the full row count from the list when it is a PageHelper Page; for a
        // plain list its total is just the list size.
        PageInfo<LoginLog> pageInfo = new PageInfo<>(loginLogs);
        Page<LoginLog> page = new Page<>();
        page.setContent(loginLogs);
        // Page index and size echo the request parameters rather than values read back from
        // PageInfo.
        page.setPageIndex(pageNum);
        page.setPageSize(pageSize);
        // The long total is narrowed to int for the Page.
        page.setTotal((int) pageInfo.getTotal());
        page.setTotalPage();
        return new Result<>(ReturnCodeEnum.SUCCEED, page);
    }


    /**
     * The export takes adminViewId and tenantId as query parameters, where showSome reads them
     * from headers, and its pageNum defaults to 0 rather than 1; pageNum and pageSize are still
     * passed to getSome, so the exported rows follow those paging arguments.
     */
    @GetMapping("/log/excel")
    @ApiOperation("登录记录数据导出")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "type", value = "查登录/登出", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "beginTime", value = "开始时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "endTime", value = "结束时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "text", value = "搜索框", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "sort", value = "时间排序", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "poiId", value = "门店的ID", dataType = "String", paramType = "query"),
    })
    public void loginLogExcel(HttpServletRequest request, HttpServletResponse response,
                              @RequestParam(value = "type", defaultValue = "0", required = false) Integer type,
                              @RequestParam(value = "beginTime", defaultValue = "", required = false) String beginTime,
                              @RequestParam(value = "endTime", defaultValue = "", required = false) String endTime,
                              @RequestParam(value = "text", defaultValue = "", required = false) String text,
                              @RequestParam(value = "sort", defaultValue = "1", required = false) Integer sort,
                              @RequestParam(value = "pageNum", defaultValue = "0") Integer pageNum,
                              @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize,
                              @RequestParam(value = "poiId", defaultValue = "", required = false) String poiId,
                              @RequestParam(value = "adminViewId") String adminViewId,
                              @RequestParam(value = "tenantId") Long tenantId
    ) {
        // Same bound widening and shop/admin resolution as showSome; a change to this filter logic
        // has to be made in both methods.
        if (StringUtil.isNotBlank(beginTime)) {
            beginTime = beginTime + " 00:00:00";
        }
        if (StringUtil.isNotBlank(endTime)) {
            endTime = endTime + " 23:59:59";
        }
        //查询用户对应的门店信息
        AdminUser adminUser = adminUserService.getByViewId(StringUtil.toLongValue(adminViewId));
        String shopIds = "";
        if (StringUtil.isBlank(poiId)) {
            shopIds = baseShopService.getIdsByAdminUserId(adminUserShopService.getShopIdsStrByAdminUserId(adminUser.getViewId()));
        } else {
            shopIds = baseShopService.getIdsByAdminUserIdAndPoiId(adminUserShopService.getShopIdsStrByAdminUserId(adminUser.getViewId()),poiId,adminUser.getTenantId());
        }
        //得到对应门店的操作用户
        List<AdminUserShop> adminUserShops = adminUserShopService.getlistByShopIdList(shopIds);
        List<Long> adminUserViewIdList = adminUserShops.stream().map(b -> b.getAdminUserId()).collect(Collectors.toList());
        String adminUserViewIdString = Joiner.on(",").skipNulls().join(adminUserViewIdList);
        //用户id和门店出来以后
        List<LoginLog> loginLogs = loginLogService.getSome(adminUserViewIdString, type, beginTime, endTime, text, sort, pageNum, pageSize,tenantId);

        try {
            // reset clears any status, headers and buffered body already set, so only the download
            // headers below are sent.
            response.reset();
            response.setContentType("application/octet-stream");
            // The Chinese file name is percent-encoded as UTF-8 so the Content-Disposition header
            // stays ASCII; ".xlsx" is appended after encoding.
            String name = URLEncoder.encode("登录记录", "UTF-8") + ".xlsx";
            response.setHeader("Content-Disposition", "attachment;filename=" + name);
            ServletOutputStream out = response.getOutputStream();
            // The workbook is opened from the classpath template static/excel/loginlog.xlsx, and
            // rows are added to its first sheet.
            InputStream fis = this.getClass().getClassLoader().getResourceAsStream("static/excel/loginlog.xlsx");
            XSSFWorkbook workbook = new XSSFWorkbook(fis);
            XSSFSheet sheet = workbook.getSheetAt(0);
            XSSFCellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setWrapText(true);
            sheet.createDrawingPatriarch();
            Row row;
            //从第二行写入
            int rowIndex = 1;
            // Rows start at index 1, the second row, so the template's first row is left in place
            // as the header; with no logs the template is sent back unchanged.
            if (!loginLogs.isEmpty()) {
                for (LoginLog loginLog : loginLogs) {
                    row = sheet.createRow(rowIndex);
                    // Columns 0 to 4 hold admin user id, user name, nick name, creation time
                    // formatted as yyyy-MM-dd HH:mm:ss, and the event label.
                    row.createCell(0).setCellValue(loginLog.getAdminUserId());
                    row.createCell(1).setCellValue(loginLog.getAdminUserUserName());
                    row.createCell(2).setCellValue(loginLog.getAdminUserNickName());
                    row.createCell(3).setCellValue(DateTimeUtil.formatTime(loginLog.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    // Type 1 is labelled 登录 (login); every other value is labelled 登出 (logout).
                    if (loginLog.getType() == 1) {
                        row.createCell(4).setCellValue("登录");
                    } else {
                        row.createCell(4).setCellValue("登出");
                    }
                    rowIndex++;
                }
            }
            // The workbook is written straight to the servlet stream and the stream is then
            // closed; nothing else is written to the response.
            workbook.write(out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // An IOException is only printed; the method then returns normally with whatever has
            // already been sent.
            e.printStackTrace();
        }

    }
}
