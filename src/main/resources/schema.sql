-- Tables of the user centre; run at every start (spring.sql.init.mode: always).

CREATE TABLE IF NOT EXISTS admin_user (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT NOT NULL,
    username VARCHAR(64),
    nickname VARCHAR(64),
    phone VARCHAR(32),
    password VARCHAR(64),
    type INT DEFAULT 0,
    token VARCHAR(128),
    shop_id BIGINT,
    tenant_id BIGINT,
    status INT NOT NULL DEFAULT 1,
    if_push INT NOT NULL DEFAULT 1,
    is_new INT NOT NULL DEFAULT 1,
    open_auto_poi INT NOT NULL DEFAULT 1,
    head_phone VARCHAR(32),
    umeng_token VARCHAR(128),
    last_login_time DATETIME,
    creator BIGINT,
    modifier BIGINT,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_admin_user_view_id (view_id),
    KEY idx_admin_user_tenant (tenant_id),
    KEY idx_admin_user_phone (phone)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS admin_user_role (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT,
    user_id BIGINT NOT NULL,
    role_id BIGINT,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_admin_user_role_user (user_id),
    KEY idx_admin_user_role_role (role_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS admin_user_shop (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    admin_user_id BIGINT NOT NULL,
    shop_id BIGINT NOT NULL,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_admin_user_shop_user (admin_user_id),
    KEY idx_admin_user_shop_shop (shop_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS admin_user_auto (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(32),
    admin_user_view_id VARCHAR(32) NOT NULL,
    tenant_id BIGINT,
    type INT,
    city_id BIGINT,
    poi_id BIGINT,
    channel_id BIGINT,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_admin_user_auto_user (admin_user_view_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS admin_user_openid (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    admin_user_id BIGINT NOT NULL,
    open_id VARCHAR(64),
    type INT NOT NULL DEFAULT 0,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_admin_user_openid_user (admin_user_id),
    KEY idx_admin_user_openid_open (open_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS admin_user_permission_group (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT,
    user_id BIGINT,
    group_view_id BIGINT,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_admin_user_permission_group_user (user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS admin_wx_user (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT,
    phone VARCHAR(32),
    app_id VARCHAR(64),
    open_id VARCHAR(64),
    status TINYINT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_admin_wx_user_phone (phone, app_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS employee_certification_info (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(32) NOT NULL,
    tenant_id BIGINT NOT NULL,
    admin_view_id VARCHAR(32),
    user_id BIGINT,
    status INT NOT NULL DEFAULT 1,
    employee_certification_info_status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_employee_certification_info_tenant (tenant_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS login_log (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT,
    admin_user_id BIGINT,
    admin_user_username VARCHAR(64),
    admin_user_nickname VARCHAR(64),
    type INT,
    remote_addr VARCHAR(64),
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_login_log_user (admin_user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message_push_setting (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(32),
    admin_user_view_id VARCHAR(32) NOT NULL,
    channel_setting VARCHAR(512),
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_message_push_setting_user (admin_user_view_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS permission_group (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT,
    name VARCHAR(64),
    remark VARCHAR(255),
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS resource (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT NOT NULL,
    name VARCHAR(128),
    title VARCHAR(128),
    icon VARCHAR(255),
    path VARCHAR(255),
    platform INT,
    parent_view_id BIGINT NOT NULL DEFAULT 0,
    level INT,
    type INT,
    sort INT,
    is_data INT NOT NULL DEFAULT 0,
    is_open INT NOT NULL DEFAULT 0,
    includes VARCHAR(1024),
    remark VARCHAR(255),
    page_description VARCHAR(1024),
    document_links VARCHAR(1024),
    create_user BIGINT,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_resource_view_id (view_id),
    KEY idx_resource_parent (parent_view_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS resource_cluster (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(32),
    cluster_id VARCHAR(32),
    resource_view_id VARCHAR(32),
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS role (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT NOT NULL,
    tenant_id BIGINT,
    name VARCHAR(64),
    remark VARCHAR(255),
    role_code INT,
    is_default INT NOT NULL DEFAULT 0,
    manage_role VARCHAR(1024),
    status INT NOT NULL DEFAULT 1,
    creator VARCHAR(32),
    modifier VARCHAR(32),
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_role_view_id (view_id),
    KEY idx_role_tenant (tenant_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS role_resource (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT,
    role_view_id BIGINT NOT NULL,
    resource_auto TEXT,
    data_auto TEXT,
    cashier_resource_auto TEXT,
    xcx_resource_auto TEXT,
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_role_resource_role (role_view_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tenant_resource (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id BIGINT,
    tenant_id BIGINT NOT NULL,
    resource_view_id BIGINT NOT NULL,
    modifier VARCHAR(32),
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_tenant_resource_tenant (tenant_id)
) DEFAULT CHARSET = utf8mb4;
