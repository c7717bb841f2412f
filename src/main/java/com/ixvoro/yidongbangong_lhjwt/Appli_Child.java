/*
 * Application entry point that keeps static references to itself and its context and sets up
 * logging, crash handling, image loading, the Baidu map SDK, OkHttpFinal and the Easemob chat SDK.
 * Chat initialization runs only in the process whose name equals the package name, and an isInit
 * flag stops it from being repeated in that instance.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.baidu.mapapi.SDKInitializer;
import com.ixvoro.yidongbangong_lhjwt.util.CrashHandler;
import com.ixvoro.yidongbangong_lhjwt.util.LogConstants;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Iterator;
import java.util.List;

public class Appli_Child extends Application {

    /**
     * Set after the chat SDKs are set up, so a repeated initEasemob call returns early.
     */
    private boolean isInit = false;
    /**
     * Static copy of the application context set in onCreate; getMyContext returns null before
     * that.
     */
    private static Context mContext;
    private static Appli_Child instance;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;
        // Logging is switched on by passing false to setCloseLog.
        LogConstants.getInstance().setCloseLog(false);
        CrashHandler.getInstance().init(this);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        ImageLoader.getInstance().init(configuration);
        SDKInitializer.initialize(this);
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        // OkHttpFinal runs with debug output enabled.
        builder.setDebug(true);
        OkHttpFinal.getInstance().init(builder.build());
        initEasemob();
    }

    private void initEasemob() {

        // 获取到pid并与自己应用的名字进行比较，如果是当前应用的主进程名，则进行初始化
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // A null name, when the current pid is not in the running-process list, also skips
        // initialization.
        if (processAppName == null || !processAppName.equalsIgnoreCase(mContext.getPackageName())) {
            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
        if(isInit){
            return;
        }

        EMOptions options = new EMOptions();
        // Auto-login and all message acknowledgements are turned off.
        options.setAutoLogin(false);
        options.setRequireAck(false);
        options.setRequireDeliveryAck(false);
        options.setRequireServerAck(false);
// 设置自动接受好友邀请
        options.setAcceptInvitationAlways(true);
// 设置自动接受群组邀请
        options.setAutoAcceptGroupInvitation(true);
// 退出群组时删除消息
        options.setDeleteMessagesAsExitGroup(true);
// 允许聊天室所有者离开聊天室
        options.allowChatroomOwnerLeave(true);
        // The chat client, the EaseUI layer and DemoHelper are initialized in that order with the
        // same context and options.
        EMClient.getInstance().init(mContext, options);
        //get easeui instance
        EaseUI.getInstance().init(mContext, options);
        DemoHelper.getInstance().init(mContext);
        isInit = true;
    }


    /**
     * Returns the name of the running process with the given pid, or null if no running process
     * has that pid.
     */
    private String getAppName(int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            if (info.pid == pid) {
                processName = info.processName;
                return processName;
            }
        }
        return processName;
    }

    public static Appli_Child getInstance() {
        return instance;
    }

    public static Context getMyContext() {
        return mContext;
    }
}
