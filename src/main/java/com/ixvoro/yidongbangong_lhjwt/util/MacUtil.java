/*
 * Finds the Wi-Fi MAC address. It first reads the hardware address of the wlan0 network interface,
 * then falls back to WifiInfo, and finally returns "". Any exception in the interface scan only
 * moves it on to the fallback.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * MAC 地址
 */
public class MacUtil {

    /**
     * wlan0 的 MAC 地址（如 AA:BB:CC:DD:EE:FF）。Android 6.0 起 WifiInfo 只给 02:00:00:00:00:00，
     * 所以先读网卡；读不到时再用 WifiInfo，都没有时返回""。
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            // A null enumeration or a SocketException ends up in the catch below, which goes on to
            // the WifiInfo fallback.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // An interface without an address is skipped. If no wlan0 has one, the method
                // falls back to WifiInfo.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, joined by colons. For example,
                    // 0x0A and 0xBC give "0A:BC".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The WifiManager is obtained from the application context, not from whatever context was
        // passed in.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        }
        return "";
    }
}
