// Stand-in for the Easemob demo module's DemoHelper (com.hyphenate.chatuidemo): the app-side
// chat glue. When the chat connection ends because the account signed in on another device, it
// sends the broadcast "OAhxtc" that BaseActivity listens for.
package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.parse.UserProfileManager;

public class DemoHelper {
    private static final String ACTION_LOGIN_ANOTHER_DEVICE = "OAhxtc";

    private static DemoHelper instance;
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (appContext == null) {
            EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
                @Override
                public void onDisconnected(int error) {
                    if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        Intent intent = new Intent(ACTION_LOGIN_ANOTHER_DEVICE);
                        intent.setPackage(appContext.getPackageName());
                        appContext.sendBroadcast(intent);
                    }
                }
            });
        }
        appContext = context;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }
}
