package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * A super-admin account to show or save.
 */
@Data
public class SuperAdminUserEditVo implements Serializable {
    /**
     * Absent for a new account; a view id that matches no account gives code 600.
     */
    private String viewId;

    private String userName;

    private String nickname;

    private String phone;

    private Long roleId;

    private String newPassword;
}
