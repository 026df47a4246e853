// Stand-in for the base server's API (outside code): the tenant service interface.
package com.base.server.common.service;

import java.util.List;

import com.base.server.common.model.Tenant;

public interface BaseTenantService {

    List<Tenant> getAll();

    Tenant getById(Long id);
}
