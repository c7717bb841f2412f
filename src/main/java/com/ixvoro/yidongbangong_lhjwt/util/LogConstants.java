/*
 * A debug logger kept as a single instance. Logd writes one logcat line under logTag, but only
 * after setCloseLog(false), because closeLog starts as true.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.util.Log;

/**
 * 调试日志（单例）。closeLog 为 true 时不输出。
 */
public class LogConstants {

    private static LogConstants instance;
    private boolean closeLog = true;
    private String logTag = "LogConstants";

    private LogConstants() {
    }

    public static synchronized LogConstants getInstance() {
        if (instance == null) {
            instance = new LogConstants();
        }
        return instance;
    }

    public void setCloseLog(boolean closeLog) {
        this.closeLog = closeLog;
    }

    /**
     * Returns this so that calls can be chained, as in getInstance().setLogTag(…).Logd(…).
     */
    public LogConstants setLogTag(String logTag) {
        this.logTag = logTag;
        return this;
    }

    /**
     * 输出一次请求或返回：地址、消息号、内容
     */
    public void Logd(String url, String msgId, String json) {
        if (closeLog) {
            return;
        }
        // One line per call, in the form "url:… msgid:… data:…".
        Log.d(logTag, "url:" + url + " msgid:" + msgId + " data:" + json);
    }
}
