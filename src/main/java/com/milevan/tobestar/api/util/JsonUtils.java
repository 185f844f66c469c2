/*
 * Thin static wrappers over fastjson: one turns any object into a JSON string, the other parses a
 * string into a given class.
 */
package com.milevan.tobestar.api.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON 转换工具（fastjson）。属性名取自 getter/setter。
 */
public class JsonUtils {

    public static String toString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromString(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
