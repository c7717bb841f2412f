/*
 * Receives callbacks from the Baidu push SDK. A bind result stores the channel id in shared
 * preferences for the later upload, and a pass-through message becomes a local notification
 * through PushNotification. The arrival and click callbacks parse their custom content as JSON. A
 * failed bind calls initPush, which resumes the SDK if push is stopped and then asks for a new
 * bind; that result comes back to onBind asynchronously. The static bindRetried flag, shared by
 * all receiver instances, limits this to one extra bind per run of failures.
 */
package com.Melvirex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuPushReceiver extends PushMessageReceiver {
    Context context;

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // The summary string is written to the log only on the success branch; the failure branch
        // logs just the error code.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        this.context=context;
        if (errorCode == 0) {
            // 绑定成功
            Log.i("mypush", "推送初始化成功----BaiDu-----"+responseString);
            // The channel id is saved under the key BaiDuchannelId, which
            // PushNotification.initBDTS reads back when uploading push data, so the two keys must
            // stay identical.
            CommonMethod_Share.setToShare(context,"BaiDuchannelId",channelId);
            // Clearing the flag after a success lets a later failure start one fresh retry.
            bindRetried = false;
        }else{
            Log.i("mypush", "推送初始化失败----BaiDu-----重复建立---------" + errorCode);
            // A failed bind starts one more bind; a further failure does not start another
            // until a bind has succeeded again.
            if (!bindRetried) {
                bindRetried = true;
                initPush(context);
            }
        }
    }

    /**
     * Static so its value is shared by every instance of the receiver rather than starting over
     * with each one.
     */
    private static boolean bindRetried = false;

    //初始化推送
    private void initPush(Context mcontext)
    {
        // If push has been stopped, resumeWork runs before startWork so the SDK is working again
        // when the bind is requested.
        if (!PushManager.isPushEnabled(mcontext))
        {
            PushManager.resumeWork(mcontext);
        }
        // The bind outcome arrives later in onBind, not as a return value, so a failure here comes
        // back through onBind, where bindRetried blocks a second retry.
        PushManager.startWork(mcontext, 0,
                mcontext.getResources().getString(R.string.BaiDu_api_key));
    }
    @Override
    public void onMessage(Context context, String message,String customContentString) {
        this.context=context;
        String messageString = "baidu收到PUSH透传消息,消息内容为:" + message;
        Log.i("mypush",messageString);
        // Each pass-through message gets a new PushNotification, and the raw message string serves
        // as both title and text.
        PushNotification pushNotification=new PushNotification(context);
        pushNotification.initNotification(message);
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {
        this.context=context;
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContent;
        Log.d("mypush", "baidu收到通知消息,消息内容为:" + notifyString);
        // Custom content is parsed only when non-empty; malformed JSON raises JSONException, which
        // is caught and printed rather than thrown out of the callback.
        if (!TextUtils.isEmpty(customContent)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContent);
                // In org.json, isNull is true both when the key is absent and when it holds JSON
                // null, so mykey is read only when it has a value.
                if (!customJson.isNull("mykey")) {
                    String mykey = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 通知点击
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
        // Parses the click's custom content the same way as onNotificationArrived, with the same
        // guards for empty and malformed input.
        if (!TextUtils.isEmpty(customContent)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContent);
                if (!customJson.isNull("mykey")) {
                    String mykey = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // The tag result is only formatted into a local string; no state changes on success or
        // failure, and the same holds for onDelTags and onListTags.
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
    }
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }
}
