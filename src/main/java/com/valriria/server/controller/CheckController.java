/*
 * Serves GET /api/health_check, which runs one DAO lookup and then returns a fixed JSON string. If
 * the lookup throws, the string is never returned.
 */
package com.valriria.server.controller;

import com.valriria.server.dao.AdminUserDao;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class CheckController {
    @Resource
    private AdminUserDao adminUserDao;

    @GetMapping("/health_check")
    public String check(){
        // touches the database so the check fails when it is unreachable
        adminUserDao.getByViewId(111L);

        // The lookup result is ignored, so only whether the call completes affects this response.
        return "{\"code\":200}";
    }

}
