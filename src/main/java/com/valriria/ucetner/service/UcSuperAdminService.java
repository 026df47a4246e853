/*
 * Declares seven super-admin operations, each answering with a framework Result. The tests call
 * sendCode(phone, 1, 600L) and then read the new code from Redis under the bare phone.
 */
package com.valriria.ucetner.service;

import com.valriria.framework.constants.Result;
import com.valriria.ucetner.dto.AdminUserInfoDto;

public interface UcSuperAdminService {
    Result sendCode(String phone,Integer type,Long time);
    Result code(String phone, String code);
    Result saveSteps(String info, String phone);
    Result getSteps(String info, String phone);
    Result updateAccount(AdminUserInfoDto adminUserInfoDto);
    Result thanPassword(String userName, String phone, String password);
    Result permissionsModifier(String tenantId);
}
