/*
 * Reports whether the device runs either of two vendor ROMs. For each ROM it checks two things:
 * whether a ROM-specific system property is non-empty, or whether Build.MANUFACTURER matches the
 * vendor name, ignoring case.
 */
package com.Melvirex;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统：华为 EMUI、小米 MIUI
 */
public class RomUtil {

    public static boolean isEmui() {
        // Either test is enough on its own, so a device from that maker counts even when the
        // property reads empty.
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"))
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))
                || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 读系统属性（android.os.SystemProperties），读不到时返回""
     */
    private static String getProp(String name) {
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection.
            // Any failure falls to the catch and returns "", which the callers read as "property
            // absent".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
