// Stand-in for the maker's shared framework library (outside code): JSON text of an object.
package com.valriria.framework.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtil {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
