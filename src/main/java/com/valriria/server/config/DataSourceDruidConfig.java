/*
 * Binds the two Druid idle-eviction limits from properties under spring.datasource.druid into Long
 * fields, with Lombok generating accessors.
 */
package com.valriria.server.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "spring.datasource.druid")
public class DataSourceDruidConfig {
    private Long minEvictableIdleTimeMillis;
    private Long maxEvictableIdleTimeMillis;
}
