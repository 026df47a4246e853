/*
 * Binds settings under the redis prefix, falling back to a local Redis on port 6379 with 2-second
 * timeouts and a pool keeping up to 8 idle connections.
 */
package com.valriria.ucetner.constants;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Redis connection and pool settings for the jedisPool bean.
 */
@Data
@ConfigurationProperties(prefix = "redis")
public class RedisProperties {

    private String host = "127.0.0.1";

    private int port = 6379;

    private String password;

    private int timeout = 2000;

    private int maxIdle = 8;

    private int minIdle = 0;

    private long maxWaitMillis = 2000;
}
