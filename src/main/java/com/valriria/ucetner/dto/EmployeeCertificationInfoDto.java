package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * An employee certification to save; a blank viewId makes a new one.
 */
@Data
public class EmployeeCertificationInfoDto implements Serializable {
    /**
     * Text view id; a non-blank value selects an existing certification.
     */
    private String viewId;

    private Long tenantId;

    private String adminViewId;

    private Long userId;
}
