/*
 * Stand-in for com.dyfgood.jbcs.impl.Judgmentsystem, which names the push service this device
 * uses. It follows the ROM test of com.Melvirex.PushInitService: EMUI uses Huawei push, MIUI
 * Xiaomi push and any other ROM Baidu push. The names match the prefixes of the push fields the
 * app sends with it (Message_1019: huawei_*, xiaomi_*, baidu_*).
 */
package com.dyfgood.jbcs.impl;

import android.content.Context;

import com.Melvirex.RomUtil;

public class Judgmentsystem {

    public Judgmentsystem(Context context) {
    }

    public String initPustType() {
        if (RomUtil.isEmui()) {
            return "huawei";
        } else if (RomUtil.isMiui()) {
            return "xiaomi";
        }
        return "baidu";
    }
}
