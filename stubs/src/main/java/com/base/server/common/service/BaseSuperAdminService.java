// Stand-in for the base server's API (outside code): the super-admin service interface.
package com.base.server.common.service;

import com.base.server.common.model.Tenant;

public interface BaseSuperAdminService {

    Tenant getTenantByID(Long id);
}
