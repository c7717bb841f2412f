// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice). There is no push
// server: startWork "binds" at once and hands the result, with a channel id generated once per
// process, to the app's manifest receiver through a broadcast (PushMessageReceiver.ACTION_RECEIVE);
// deliverMessage hands it a pass-through message (PushMessageReceiver.ACTION_MESSAGE).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Random;

public class PushManager {
    /** Error code of a bind without an API key. */
    private static final int ERROR_NO_API_KEY = 10001;

    private static boolean enabled;
    private static String appId;
    private static String userId;
    private static String channelId;
    private static int requestCount;

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
        if (channelId == null) {
            Random random = new Random();
            appId = String.valueOf(1000000 + random.nextInt(9000000));
            userId = String.valueOf(Math.abs(random.nextLong()));
            channelId = String.valueOf(Math.abs(random.nextLong()));
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(++requestCount));
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, appId);
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        }
        context.sendBroadcast(intent);
    }

    public static synchronized boolean isPushEnabled(Context context) {
        return enabled;
    }

    public static synchronized void resumeWork(Context context) {
        enabled = true;
    }

    /**
     * Delivers a pass-through message to the app's receiver, as the push server would. Used by
     * tests; does nothing while push work is not started.
     */
    public static synchronized void deliverMessage(Context context, String message, String customContent) {
        if (!enabled) {
            return;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }
}
