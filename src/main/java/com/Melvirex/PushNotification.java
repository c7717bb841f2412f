/*
 * Builds and posts local notifications for incoming push messages, and supplies the short-lived
 * notification that PushInitService shows while it starts. It also uploads the device's push
 * registration data to the app server. updateContent is the shared posting path: it configures a
 * builder, points taps at MainActivity, and picks a random notification id not already in the
 * static tsid list, so messages stack rather than replace each other. initBDTS collects the ids
 * the vendor code saved under BaiDuchannelId, HuaweipushToken and XiaoMiregid, adds the configured
 * app credentials, and posts them only when a login is stored.
 */
package com.Melvirex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ixvoro.yidongbangong_lhjwt.MainActivity;
import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1019;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1020;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.dyfgood.jbcs.impl.Judgmentsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PushNotification {
    private Context context;
    /**
     * Both builders use this channel id, so they share one channel; creating a channel that
     * already exists only updates its name and description.
     */
    private String ChannelID = "zzshbkj";
    private String ChannelName = "推送";
    private String ChannelDescription = "需要及时查看的信息";
    /**
     * Ids of notifications posted by updateContent; static so every instance avoids reusing an id
     * still on screen.
     */
    public static List<Integer> tsid = new ArrayList<>();
    public PushNotification(Context context) {
        this.context = context;
    }
    public void initNotification(String messagesStr) {
        Intent intent = new Intent(context, MainActivity.class);
        updateContent(intent, messagesStr,messagesStr);
    }
    private void updateContent(Intent intent, String contentTitle,String contentText) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder nBuilder = new Notification.Builder(context);
            // 如果Android版本大于等于8.0的时候需要使用通知渠道，要不Android8.0以上的都不显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On 8.0 and later the channel's importance governs how alerts behave, so the
                // PRIORITY_MAX set on the builder below only takes effect on older versions.
                NotificationChannel channel = new NotificationChannel(ChannelID, ChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(ChannelDescription);
                manager.createNotificationChannel(channel);
                nBuilder.setChannelId(ChannelID);
            }
            nBuilder = nBuilder.setContentTitle(contentTitle);//内容标题
            nBuilder = nBuilder.setSmallIcon(R.drawable.ic_launcher);//小图标
            nBuilder = nBuilder.setContentText(contentText);//描述内容
            nBuilder = nBuilder.setTicker(contentText);//顶部文字跑马灯
            nBuilder = nBuilder.setWhen(System.currentTimeMillis());//发生通知的时间
            nBuilder = nBuilder.setPriority(Notification.PRIORITY_MAX);//设置优先级
            nBuilder = nBuilder.setDefaults(Notification.DEFAULT_ALL);//设置声音，震动等参数
            nBuilder = nBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            //点击事件
            if (null != intent) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);//启动(如果没有运行，重新创建应用)
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, which each new post updates; since the intent carries no extras,
                // every tap simply opens MainActivity.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                nBuilder = nBuilder.setContentIntent(contentIntent);
            }
            nBuilder = nBuilder.setAutoCancel(true);//点击后该通知自动从状态中消失
            // getActiveNotifications exists from Android 6.0, so pruning runs only there.
            // retainAll drops the ids of dismissed or auto-cancelled notifications, freeing them
            // for reuse; on older versions tsid only grows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<Integer> active = new ArrayList<>();
                for (StatusBarNotification sbn : manager.getActiveNotifications()) active.add(sbn.getId());
                tsid.retainAll(active);
            }
            // Ids are drawn from 10 to 1009, since nextInt(1000) gives 0 to 999 and 10 is added.
            // Up to 1000 draws are tried, and if every draw hits an id already in tsid, nothing is
            // posted. Example: tsid holds 10 and 11 and the draw is 10, so the loop draws again,
            // gets a free id such as 523, records it and posts.
            Random random = new Random();//使用不同的ID
            for (int j = 0; j < 1000; j++) {
                int rd = random.nextInt(1000) + 10;
                if(!tsid.contains(rd)){
                    tsid.add(rd);
                    manager.notify(rd, nBuilder.build());
                    break;
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * 初始化服务启动通知栏
     */
    public Notification getNotification() {
        // getNotification only builds the notification; the caller decides how it is shown.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        try {
            // 如果Android版本大于等于8.0的时候需要使用通知渠道，要不Android8.0以上的都不显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(ChannelID, ChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(ChannelDescription);
                manager.createNotificationChannel(channel);
                builder.setChannelId(ChannelID);
                channel.enableVibration(false);//震动
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            }
            builder.setSmallIcon(R.drawable.ic_launcher);//小图标
            builder.setContentTitle(context.getResources().getString(R.string.app_name));//内容标题
            builder.setContentText("正在初始化信息");//内容
            // VISIBILITY_SECRET keeps the notification off a secure lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET);
        } catch (Exception e) {e.printStackTrace();}
        // If setup throws, the exception is printed and a notification built from whatever was set
        // so far is still returned.
        return builder.build();
    }
    /**
     * 上传推送数据
     */
    public void initBDTS(){
        try {
            Message_1002 message1002 = CommonMethod_Share.getLogin(context);
            // Without a stored login there is no username to send, so nothing is uploaded.
            if(message1002==null) return;
            Message_1019 ms = new Message_1019();
            ms.username = message1002.UserName;
            ms.baidu_app_id = context.getResources().getString(R.string.BaiDu_app_id);
            ms.baidu_appkey = context.getResources().getString(R.string.BaiDu_api_key);
            ms.baidu_appsecret = context.getResources().getString(R.string.BaiDu_secret_key);
            // The three vendor ids are whatever the receivers and PushInitService stored; a vendor
            // not used on this device contributes whatever getFrShare returns for an absent key.
            ms.baidu_channel_id = CommonMethod_Share.getFrShare(context, "BaiDuchannelId");
            ms.huawei_client_id = context.getResources().getString(R.string.HuaWei_app_id);
            ms.huawei_client_secret = context.getResources().getString(R.string.HuaWei_app_secret);
            ms.huawei_token = CommonMethod_Share.getFrShare(context, "HuaweipushToken");
            ms.xiaomi_app_id = context.getResources().getString(R.string.XiaoMi_app_id);
            ms.xiaomi_appkey = context.getResources().getString(R.string.XiaoMi_app_key);
            ms.xiaomi_appsecret = context.getResources().getString(R.string.XiaoMi_app_secret);
            ms.xiaomi_restricted_package_name = CommonClass.getAppName(context);
            ms.xiaomi_registration_id = CommonMethod_Share.getFrShare(context, "XiaoMiregid");
            ms.ios_type = new Judgmentsystem(context).initPustType();
            // push_type is sent with the same value as ios_type.
            ms.push_type = ms.ios_type;
            // The response is parsed into Message_1020 and only its Success flag is checked, to
            // log the outcome; neither a failed nor an unreachable upload is retried.
            new MyHttpReq(context).getHttpPost("正在绑定推送...", ms, false, new MyHttpReq.httpDataPost() {
                @Override
                public void onSuccess(String s) {
                    Message_1020 response= GsonUtil.GsonToBean(s, Message_1020.class);
                    if(response.Success){
                        Log.i("mypush", "上传推送数据成功");
                    }else{
                        Log.i("mypush", "上传推送数据失败");
                    }
                }
                @Override
                public void onFailure() {
                    Log.i("mypush", "上传推送数据异常");
                }
            });
        }catch (Exception e){e.printStackTrace();}
    } 
}
