/*
 * Returns a two-element array [IMEI, IMSI]. The first element falls back to ANDROID_ID when the
 * telephony ID is missing, and neither element is ever null.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class DeviceIdUitl {

    /**
     * [0] IMEI（取不到时用 ANDROID_ID），[1] IMSI（取不到时为""）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String[] getDevicesID(Context context) {
        String imei = "";
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If no TelephonyManager is available, both values stay "" and only the ANDROID_ID
        // fallback applies.
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 起普通应用取不到 IMEI
            }
            try {
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                // 同上
            }
        }
        // Covers a thrown SecurityException as well as a null or empty getDeviceId result.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Nulls are replaced by "", which covers a null ANDROID_ID or a null IMSI.
        return new String[]{imei == null ? "" : imei, imsi == null ? "" : imsi};
    }
}
