// Stand-in for the base server's API (outside code): the admin-user/shop link model,
// filled by this project's own mapper from table admin_user_shop.
package com.base.server.common.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AdminUserShop extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long adminUserId;

    private Long shopId;
}
