/*
 * Stand-in for cn.finalteam.okhttpfinal.OkHttpFinal (OkHttpFinal 2.x): holds the okhttp3 client
 * that HttpRequest runs on, built from the configuration given to init().
 */
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpFinal {

    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpClient client;
    private boolean debug;

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        debug = configuration.debug;
        client = null;
    }

    synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    boolean isDebug() {
        return debug;
    }
}
