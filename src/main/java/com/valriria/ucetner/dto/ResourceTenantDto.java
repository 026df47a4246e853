package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A resource granted to a tenant.
 */
@Data
public class ResourceTenantDto implements Serializable {
    private Long viewId;

    private Long tenantId;

    private Long resourceViewId;

    /**
     * Text, to match TenantResource.modifier, unlike the Long ids.
     */
    private String modifier;
}
