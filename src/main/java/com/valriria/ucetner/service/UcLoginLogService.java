/*
 * Stores login records, pages through them, and checks tokens and inner access, answering the
 * checks as booleans.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.model.LoginLog;

import java.util.List;

public interface UcLoginLogService {
    void insert(LoginLog loginLog);
    LoginLog getLast(Long adminUserId, Integer type);
    /**
     * Account view ids arrive as one String and times as Strings, together with search text, sort
     * and paging.
     */
    List<LoginLog> getSome(String adminUserViewIdString, Integer type, String beginTime, String endTime, String text, Integer sort, Integer pageNum, Integer pageSize,Long tenantId);
    boolean tokenCertification(String adminViewId, String token,String platform);
    boolean innerAuth(String adminViewId, String requestURI);
}
