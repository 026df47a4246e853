// Stand-in for the maker's shared framework library (outside code): view ids and login tokens.
package com.valriria.framework.utils;

import java.util.UUID;

public class UniqueKeyGenerator {

    /**
     * A unique positive number for a row's view_id.
     */
    public static Long generateViewId() {
        return Long.valueOf(SnowFlakeUtils.getId());
    }

    public static String generateToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
