-- Stand-in for the base server's tables (outside code): shop, tenant and associations_strategy,
-- read by the stand-in services in com.base.server.common.service.impl. Rows are inserted by hand.
CREATE TABLE IF NOT EXISTS shop (
    id bigint NOT NULL AUTO_INCREMENT,
    name varchar(128) DEFAULT NULL,
    poi_id bigint DEFAULT NULL,
    channel_id int DEFAULT NULL,
    tenant_id bigint DEFAULT NULL,
    status int NOT NULL DEFAULT 1,
    create_time datetime DEFAULT CURRENT_TIMESTAMP,
    update_time datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_shop_tenant_id (tenant_id),
    KEY idx_shop_poi_id (poi_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tenant (
    id bigint NOT NULL AUTO_INCREMENT,
    name varchar(128) DEFAULT NULL,
    is_chain int DEFAULT 0,
    status int NOT NULL DEFAULT 1,
    create_time datetime DEFAULT CURRENT_TIMESTAMP,
    update_time datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS associations_strategy (
    id bigint NOT NULL AUTO_INCREMENT,
    user_id bigint NOT NULL,
    type int NOT NULL,
    auto_contact_id bigint NOT NULL,
    status int NOT NULL DEFAULT 1,
    create_time datetime DEFAULT CURRENT_TIMESTAMP,
    update_time datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_associations_strategy_user_id (user_id)
) DEFAULT CHARSET = utf8mb4;
