// Stand-in for Huawei HMS push's HmsInstanceId (com.huawei.hms.aaid). There is no push server:
// getToken returns a token generated once per process for a non-empty app id, and an empty
// token otherwise.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private String token;

    private HmsInstanceId() {
    }

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    public synchronized String getToken(String appId, String scope) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        if (token == null) {
            Random random = new Random();
            StringBuilder hex = new StringBuilder();
            while (hex.length() < 64) {
                hex.append(Long.toHexString(random.nextLong()));
            }
            token = hex.substring(0, 64);
        }
        return token;
    }
}
