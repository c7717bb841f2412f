// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk). There is no push
// server: registerPush registers at once and hands the result, with a registration id generated
// once per process, to the app's manifest receiver through a broadcast
// (PushMessageReceiver.ACTION_RECEIVE_MESSAGE); deliverMessage hands it a pass-through message.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Random;

public class MiPushClient {
    /** Result code of a registration without app id or key. */
    private static final long ERROR_INVALID_APP = 70000001L;

    private static String regId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, PushMessageReceiver.COMMAND_REGISTER);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, ERROR_INVALID_APP);
            intent.putExtra(PushMessageReceiver.EXTRA_REASON, "invalid app id or key");
        } else {
            if (regId == null) {
                Random random = new Random();
                StringBuilder id = new StringBuilder();
                while (id.length() < 44) {
                    id.append(Long.toString(Math.abs(random.nextLong()), 36));
                }
                regId = id.substring(0, 44);
            }
            intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
            intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENT, regId);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Delivers a pass-through message to the app's receiver, as the push server would. Used by
     * tests; does nothing before a successful registration.
     */
    public static synchronized void deliverMessage(Context context, String content) {
        if (regId == null) {
            return;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_PASS_THROUGH);
        intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }
}
