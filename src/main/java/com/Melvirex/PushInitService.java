/*
 * Starts push registration for the vendor that matches the ROM: Huawei HMS on EMUI, Xiaomi MiPush
 * on MIUI, and Baidu push on any other ROM. On Android 8.0 and later, onStartCommand first enters
 * the foreground with the notification from PushNotification.getNotification and leaves it at
 * once. It then runs initPush, which stops the service after the chosen registration has been
 * started. The Huawei token is fetched on a background thread and, if non-empty, stored and
 * uploaded through PushNotification.initBDTS. Xiaomi and Baidu results arrive later in their
 * receivers.
 */
package com.Melvirex;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.ixvoro.yidongbangong_lhjwt.Appli_Child;
import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.huawei.hms.aaid.HmsInstanceId;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushInitService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = new PushNotification(PushInitService.this).getNotification();
                // stopForeground(true) right after startForeground removes the notification, so it
                // is shown only momentarily; the id 666 only needs to be non-zero, which
                // startForeground requires.
                startForeground(666, notification);
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化推送
        initPush();
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void initPush(){
        if (RomUtil.isEmui()) {
            try {
                Log.i("mypush", "初始化华为推送");
                HmsInstanceId instance = HmsInstanceId.getInstance(Appli_Child.getMyContext());
                // The token request runs on its own thread, so initPush goes on and stops the
                // service before the token has necessarily arrived.
                getToken();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("mypush", "华为推送异常");
            }
        } else if (RomUtil.isMiui()) {
            try {
                Log.i("mypush", "初始化小米推送");
                MiPushClient.registerPush(Appli_Child.getMyContext(),
                        getResources().getString(R.string.XiaoMi_app_id),
                        getResources().getString(R.string.XiaoMi_app_key));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("mypush", "小米推送异常");
            }
        }else{
            try {
                Log.d("mypush", "初始化百度推送");
                PushManager.startWork(Appli_Child.getMyContext(), 0,
                        getResources().getString(R.string.BaiDu_api_key));
            }catch (Exception e){
                e.printStackTrace();
                Log.d("mypush", "百度推送异常"+e.getMessage());
            }
        }
        // Each branch only starts asynchronous work, so stopping here does not wait for any
        // registration to finish.
        stopService(new Intent(PushInitService.this,PushInitService.class));
    }
    public void getToken() {
        new Thread() {
            public void run() {
                try {
                    // getToken can block, which is why it runs off the main thread; HCM is the
                    // scope HMS uses for push tokens.
                    String token = HmsInstanceId.getInstance(Appli_Child.getMyContext()).getToken(getString(R.string.HuaWei_app_id), "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        Log.i("mypush", "推送初始化成功----HuaWei-----onToken=" + token);
                        // Stored under HuaweipushToken, the key initBDTS reads back, so the upload
                        // that follows sends this token.
                        CommonMethod_Share.setToShare(Appli_Child.getMyContext(),"HuaweipushToken",token);
                        PushNotification pushNotification = new PushNotification(Appli_Child.getMyContext());
                        // The upload happens only after a non-empty token; an empty token skips
                        // both storing and uploading.
                        pushNotification.initBDTS();
                    }
                } catch (Exception e) {
                    // Failures on this thread are only logged, and no retry follows.
                    Log.i("mypush", "华为推送获取token异常：" + e.getMessage());
                }
            }
        }.start();
    }
}
