/*
 * Builds one JedisPool bean, named jedisPool, from the bound RedisProperties. The whole
 * configuration applies only when Lettuce's RedisClient class is on the classpath. The pool is
 * created once, when Spring first builds the bean.
 */
package com.valriria.server.config;

import com.valriria.ucetner.constants.RedisProperties;

import io.lettuce.core.RedisClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Configuration
@EnableConfigurationProperties(RedisProperties.class)
@ConditionalOnClass(RedisClient.class)
public class JedisConfig {

    private final static Logger log = LoggerFactory.getLogger(JedisConfig.class);

    @Autowired
    private RedisProperties prop;

    @Bean(name = "jedisPool")
    public JedisPool jedisPool(){
        log.info("初始化Redis Client==Host={},Port={}",prop.getHost(),prop.getPort());
        // Only max idle, max wait and min idle are taken from the properties; every other pool
        // setting keeps its JedisPoolConfig default.
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxIdle(prop.getMaxIdle());
        config.setMaxWaitMillis(prop.getMaxWaitMillis());
        config.setMinIdle(prop.getMinIdle());
        // Arguments go in the order host, port, timeout, password, so the connection timeout and
        // the password come from the same property set as the host.
        return new JedisPool(config,prop.getHost(),prop.getPort(),prop.getTimeout(),prop.getPassword());
    }
}
