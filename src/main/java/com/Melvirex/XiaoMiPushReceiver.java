/*
 * Receives Xiaomi MiPush callbacks. A successful register command stores the registration id under
 * XiaoMiregid for PushNotification.initBDTS, and a failed one registers again once, guarded by the
 * static registerRetried flag. Pass-through messages are shown as local notifications through
 * PushNotification. The other callbacks defer to the superclass, and arrivals are also logged.
 */
package com.Melvirex;

import android.content.Context;
import android.util.Log;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {//点击通知消息后回调此方法，应用可以在此实现相应统计功能。
        super.onNotificationMessageClicked(context, miPushMessage);
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {//通知到来时触发的回调函数
        super.onNotificationMessageArrived(context, miPushMessage);
        Log.d("mypush", "XiaoMi收到通知消息,消息内容为:" + miPushMessage.toString());
    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage failedMsg) {//客户端对服务端的操作结果在此回调，注册以及设置别名和账号，成功或者失败都会回调此方法
        super.onCommandResult(context, failedMsg);
        // Every command result comes here, so the command name is checked and only register
        // results are handled.
        String command = failedMsg.getCommand();
        List<String> arguments = failedMsg.getCommandArguments();
        if ("register".equals(command)) {//用于判断回调是否属于注册操作
            // A result code of 0 means success, and the registration id is the first command
            // argument.
            if (failedMsg.getResultCode() == 0L) {
                String COMMAND_ARGUMENT = arguments.get(0);
                Log.d("mypush", "推送初始化成功----XiaoMi-----Miregid:" + COMMAND_ARGUMENT);
                CommonMethod_Share.setToShare(context,"XiaoMiregid",COMMAND_ARGUMENT);
                // Resetting the flag lets a later failure get its own single retry; the retry's
                // result returns to this same method.
                registerRetried = false;
            } else {//失败时重复初始化
                Log.d("mypush", "推送初始化失败，重复建立----XiaoMi-----resultCode=" + failedMsg.getResultCode() + ";" + failedMsg.getReason());
                // A failed registration registers once more; a further failure does not register
                // again until a registration has succeeded.
                if (!registerRetried) {
                    registerRetried = true;
                    MiPushClient.registerPush(context, context.getResources().getString(R.string.XiaoMi_app_id),
                            context.getResources().getString(R.string.XiaoMi_app_key));
                }
            }
        }
    }

    /**
     * Shared by all receiver instances, in the same way as bindRetried in the Baidu receiver.
     */
    private static boolean registerRetried = false;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage failedMsg) {//注册结果的回调
        super.onReceiveRegisterResult(context, failedMsg);
    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {//透传消息到来时触发的回调函数
        super.onReceivePassThroughMessage(context, miPushMessage);
        try {
            // The message content becomes both title and text; any exception while posting is
            // printed and otherwise ignored.
            String messagesStr = miPushMessage.getContent();
            Log.d("mypush", "XiaoMi收到PUSH透传消息,消息内容为:" + miPushMessage.toString());
            PushNotification pushNotification=new PushNotification(context);
            pushNotification.initNotification(messagesStr);
        } catch (Exception e) {e.printStackTrace();}
    }
}
