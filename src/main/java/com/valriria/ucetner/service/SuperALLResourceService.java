/*
 * Per-tenant setup calls for default roles, their resources and one account's role, each returning
 * a Boolean.
 */
package com.valriria.ucetner.service;

public interface SuperALLResourceService {
    Boolean defaultCreateRole(Long tenantId);
    Boolean bindResourceForRole(Long tenantId);
    Boolean bindRoleForAdminUser(Long tenantId, String phone);
}
