/*
 * Reads a role's resource row by example, saves it from a RoleDto, and reads a role resource mode
 * as a String.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.dto.RoleDto;
import com.valriria.ucetner.model.RoleResource;

public interface UcRoleResourceService {
    RoleResource getRoleResource(RoleResource roleResource);
    Boolean saveRoleResource(RoleDto roleDto);
    void test();
    String getRoleResourceMode(Long viewId, Long role_view_id);
}
