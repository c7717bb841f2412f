// Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk): the base of the
// app's receiver. It turns the broadcasts MiPushClient sends (action ACTION_RECEIVE_MESSAGE, the
// manifest intent-filter action) into the callbacks below; a registration result goes to
// onReceiveRegisterResult and then onCommandResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the command and pass-through kinds reach a callback, and any other kind or action is
 * ignored. The Xiaomi SDK calls onNotificationMessageArrived and onNotificationMessageClicked for
 * notification messages, but nothing in this stub ever calls them.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    static final String EXTRA_KIND = "kind";
    static final String KIND_COMMAND = "command";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String EXTRA_COMMAND = "command";
    static final String COMMAND_REGISTER = "register";
    static final String EXTRA_RESULT_CODE = "result_code";
    static final String EXTRA_REASON = "reason";
    static final String EXTRA_ARGUMENT = "argument";
    static final String EXTRA_CONTENT = "content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_COMMAND.equals(kind)) {
            List<String> arguments = new ArrayList<>();
            if (intent.hasExtra(EXTRA_ARGUMENT)) {
                arguments.add(intent.getStringExtra(EXTRA_ARGUMENT));
            }
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    arguments, intent.getLongExtra(EXTRA_RESULT_CODE, 0L), intent.getStringExtra(EXTRA_REASON));
            if (COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else if (KIND_PASS_THROUGH.equals(kind)) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
