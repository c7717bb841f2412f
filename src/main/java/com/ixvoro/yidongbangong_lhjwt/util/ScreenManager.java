/*
 * Keeps a single list of open activities. pushActivity adds one and drops those already finishing,
 * popActivity finishes one and removes it, and popAllActivityExceptOne finishes every activity in
 * the list and empties it.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity 栈管理（单例）。BaseActivity.onCreate 入栈，goback 出栈并关闭。
 */
public class ScreenManager {

    private static ScreenManager instance;
    /**
     * Holds activities in push order.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * 入栈。系统返回键关闭的activity不会出栈，这里顺便清掉已经在关闭的。
     */
    public void pushActivity(Activity activity) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            // Activities closed without popActivity stay in the list until a later push finds them
            // finishing and removes them.
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 关闭activity并出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Removing an activity that is not in the list does nothing, but it is still finished.
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭栈里所有的activity（退出程序、注销登录）
     */
    public void popAllActivityExceptOne() {
        // The loop runs over a copy, so it is not affected by changes to the list while activities
        // finish.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Activities that are already finishing are not finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so entries that were already finishing are dropped too.
        activityStack.clear();
    }
}
