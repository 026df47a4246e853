/*
 * Lets static callers run single Redis commands through the Spring-managed JedisPool. init copies
 * the injected pool into a static field, and each helper borrows one connection, runs one command
 * and returns it through try-with-resources. A helper called before init has run throws
 * NullPointerException.
 */
package com.valriria.server.utils;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Static Redis calls over the jedisPool bean.
 */
@Component
public class RedisClientUtil {

    private static JedisPool pool;

    @Autowired
    private JedisPool jedisPool;

    @PostConstruct
    public void init() {
        pool = jedisPool;
    }

    public static String get(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    public static void set(String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            jedis.set(key, value);
        }
    }

    /**
     * Sets the value with an expiry in seconds.
     */
    public static void set(String key, String value, Long seconds) {
        try (Jedis jedis = pool.getResource()) {
            // SETEX stores the value and the expiry together, so no other call is needed; a null
            // seconds fails on unboxing before any command is sent.
            jedis.setex(key, seconds, value);
        }
    }

    public static Boolean hasKey(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.exists(key);
        }
    }

    public static void del(String key) {
        try (Jedis jedis = pool.getResource()) {
            jedis.del(key);
        }
    }

    /**
     * Adds one to the number under the key and returns it; the key keeps its expiry.
     */
    public static Long incr(String key) {
        try (Jedis jedis = pool.getResource()) {
            // Redis INCR treats a missing key as 0, so the first call returns 1, while a value
            // that isn't an integer makes Redis reply with an error.
            return jedis.incr(key);
        }
    }

    public static void expire(String key, long seconds) {
        try (Jedis jedis = pool.getResource()) {
            jedis.expire(key, seconds);
        }
    }

    /**
     * Returns the field's string, or null when the key or field is missing, though it is typed as
     * Object.
     */
    public static Object hget(String key, String field) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hget(key, field);
        }
    }

    public static void hset(String key, String field, String value) {
        try (Jedis jedis = pool.getResource()) {
            jedis.hset(key, field, value);
        }
    }
}
