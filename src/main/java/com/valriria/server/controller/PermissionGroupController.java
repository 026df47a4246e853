/*
 * Maps permission-group create, update, delete and list requests, all sent as POST, onto
 * UcPermissionGroupService and wraps each outcome in a Result. The three write endpoints return
 * SUCCEED with the text "OK" once the service call returns, without inspecting any result. The two
 * list endpoints return the service's data as is.
 */
package com.valriria.server.controller;

import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.ucetner.model.PermissionGroup;
import com.valriria.ucetner.service.UcPermissionGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/permissionGroup")
@Api(tags = "权限组")
public class PermissionGroupController {
    private static final Logger log = LoggerFactory.getLogger(PermissionGroupController.class);

    @Autowired
    private UcPermissionGroupService ucPermissionGroupService;

    @PostMapping("/deleteByViewId")
    @ApiOperation("删除权限组")
    public Result deleteByViewId(@RequestParam Long viewId) {
        // The id is a required request parameter rather than part of a body, so a request without
        // viewId fails binding before the service is called.
        ucPermissionGroupService.deleteByViewId(viewId);
        return new Result(ReturnCodeEnum.SUCCEED,"OK");
    }

    @PostMapping("/insert")
    @ApiOperation("添加权限组")
    public Result insert(@RequestBody PermissionGroup record) {
        ucPermissionGroupService.insert(record);
        return new Result(ReturnCodeEnum.SUCCEED,"OK");
    }

    @PostMapping("/updateByViewId")
    @ApiOperation("修改权限组")
    public Result updateByViewId(@RequestBody PermissionGroup record) {
        ucPermissionGroupService.updateByViewId(record);
        return new Result(ReturnCodeEnum.SUCCEED,"OK");
    }

    @PostMapping("/selectAll")
    @ApiOperation("权限组列表")
    public Result selectAll(@RequestBody PermissionGroup record) {
        // The request body record is handed to selectAll unchanged, and its reply becomes the
        // result data.
        return new Result(ReturnCodeEnum.SUCCEED,ucPermissionGroupService.selectAll(record));
    }
    @PostMapping("/selectAllForName")
    @ApiOperation("权限组下拉框")
    public Result selectAllForName() {
        // Takes no input; returns the service's list for the permission-group drop-down.
        return new Result(ReturnCodeEnum.SUCCEED,ucPermissionGroupService.selectAllForName());
    }
}
