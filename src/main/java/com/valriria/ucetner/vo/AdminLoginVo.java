/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString. The whole account entity
 * is carried alongside its login flags.
 */
package com.valriria.ucetner.vo;

import com.valriria.ucetner.model.AdminUser;

import java.io.Serializable;

import lombok.Data;

/**
 * Answer of a login.
 */
@Data
public class AdminLoginVo implements Serializable {
    private AdminUser adminUser;

    private String state;

    private Long role;

    private Integer isNew;

    private Integer isChain;
}
