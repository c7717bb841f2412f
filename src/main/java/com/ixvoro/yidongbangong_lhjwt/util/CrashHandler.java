/*
 * Handles uncaught exceptions for the whole process. init installs the single instance as the
 * default handler and remembers the previous one. Each crash is turned into text with the time,
 * the thread, device details and the stack trace, written to logcat and to a timestamped file
 * under files/crash, and then passed on to the remembered handler. The context used for the file
 * comes only from init.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理（单例）：把设备信息和异常堆栈写进日志和 files/crash 目录，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so that the handler does not hold an Activity for the
        // life of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // 再次 init 时不能把自己当成原来的处理器
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // logcat is written first, so the trace survives even if writing the file fails.
        String info = getCrashInfo(thread, ex);
        Log.e(TAG, info);
        // saveCrashInfo catches every exception, so the handoff below still runs when the write
        // fails.
        saveCrashInfo(info);
        // Android 上原来的处理器总是存在，由它结束进程
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String getCrashInfo(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Produces key=value header lines such as "thread=main", followed by the full stack trace
        // with its causes.
        pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        pw.println("thread=" + thread.getName());
        pw.println("MODEL=" + Build.MODEL);
        pw.println("MANUFACTURER=" + Build.MANUFACTURER);
        pw.println("RELEASE=" + Build.VERSION.RELEASE);
        pw.println("SDK_INT=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private void saveCrashInfo(String info) {
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // Names have second resolution, for example crash-yyyyMMddHHmmss.log, using the same
            // pattern as CommonClass.getDateTime2.
            String name = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".log";
            FileOutputStream fos = new FileOutputStream(new File(dir, name));
            fos.write(info.getBytes(StandardCharsets.UTF_8));
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "保存崩溃日志失败", e);
        }
    }
}
