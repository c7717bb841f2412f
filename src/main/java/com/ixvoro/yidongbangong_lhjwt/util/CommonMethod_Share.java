/*
 * Stores and reads strings in a single private SharedPreferences file, SHARE_APP_DATA, and decodes
 * the saved login JSON. All keys from all callers share one namespace.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;

/**
 * SharedPreferences 存取。所有键都存在同一个文件里。
 */
public class CommonMethod_Share {

    private static final String SHARE_NAME = "SHARE_APP_DATA";

    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取出保存的登录信息（SHARE_LOGIN_TEXTE）。没有登录过时返回null。
     */
    public static Message_1002 getLogin(Context context) {
        // Malformed saved JSON also gives null, through GsonToBean.
        return GsonUtil.GsonToBean(getFrShare(context, "SHARE_LOGIN_TEXTE"), Message_1002.class);
    }

    /**
     * 取出保存的字符串，没有时返回""。
     */
    public static String getFrShare(Context context, String key) {
        return getShare(context).getString(key, "");
    }

    /**
     * 保存字符串
     */
    public static void setToShare(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a getFrShare
        // right after it sees the new value.
        getShare(context).edit().putString(key, value).apply();
    }
}
