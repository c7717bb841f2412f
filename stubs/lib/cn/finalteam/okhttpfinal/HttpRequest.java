/*
 * Stand-in for cn.finalteam.okhttpfinal.HttpRequest (OkHttpFinal 2.x): the file download the app
 * uses, run on okhttp3. The body is written to the target file while progress is reported;
 * callbacks are posted to the main thread. A download runs under its URL as task key, so
 * cancel(url) stops it.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {

    private static final String TAG = "OkHttpFinal";
    public static void download(final String url, final File target, final FileDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final OkHttpFinal okHttpFinal = OkHttpFinal.getInstance();
        Call call;
        try {
            call = okHttpFinal.getOkHttpClient().newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            // Not an http(s) URL.
            Log.w(TAG, "download " + url + ": " + e.getMessage());
            postFailure(main, callback);
            return;
        }
        HttpTaskHandler.getInstance().addTask(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpTaskHandler.getInstance().finishTask(url, call);
                if (okHttpFinal.isDebug()) {
                    Log.d(TAG, "download " + url + " failed: " + e);
                }
                postFailure(main, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean done = false;
                try {
                    if (response.isSuccessful()) {
                        write(main, call, response.body(), target, callback);
                        done = true;
                    } else if (okHttpFinal.isDebug()) {
                        Log.d(TAG, "download " + url + ": HTTP " + response.code());
                    }
                } catch (IOException e) {
                    if (okHttpFinal.isDebug()) {
                        Log.d(TAG, "download " + url + " failed: " + e);
                    }
                } finally {
                    response.close();
                    HttpTaskHandler.getInstance().finishTask(url, call);
                }
                if (done) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                } else {
                    // A half-written file must not pass for a downloaded one.
                    target.delete();
                    postFailure(main, callback);
                }
            }
        });
    }

    /** Cancels the download started for this URL. */
    public static void cancel(String key) {
        HttpTaskHandler.getInstance().removeTask(key);
    }

    private static void write(Handler main, Call call, ResponseBody body, File target, final FileDownloadCallback callback)
            throws IOException {
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        long start = SystemClock.elapsedRealtime();
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (call.isCanceled()) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, n);
                written += n;
                if (total > 0) {
                    final int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                        final long speed = written * 1000 / elapsed;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent, speed);
                            }
                        });
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    private static void postFailure(Handler main, final FileDownloadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
