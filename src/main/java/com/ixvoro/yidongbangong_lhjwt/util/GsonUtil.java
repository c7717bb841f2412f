/*
 * Thin wrappers over one shared Gson instance for turning objects into JSON and JSON into objects,
 * typed lists and string maps. Empty input gives null for objects, and an empty list or map for
 * collections.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson 转换工具
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so one instance serves every caller.
     */
    private static final Gson gson = new Gson();

    /**
     * 对象转成json字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json字符串转成对象。空字符串或格式错误时返回null。
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        if (TextUtils.isEmpty(gsonString)) {
            return null;
        }
        try {
            // The JSON literal null also gives null. Only JsonSyntaxException is caught.
            return gson.fromJson(gsonString, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json字符串转成list，元素是cls的实例。空字符串时返回空集合。
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (!TextUtils.isEmpty(gsonString)) {
            // getParameterized builds List<cls> at runtime, so the elements are real cls instances
            // and not generic maps. Syntax errors are not caught here and reach the caller.
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * json字符串转成map，保持json里的键顺序。空字符串时返回空map。
     */
    public static Map<String, String> GsonToMaps(String gsonString) {
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(gsonString)) {
            // The JSON literal null gives null here, which is replaced below by an empty map.
            map = gson.fromJson(gsonString, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return map;
    }
}
