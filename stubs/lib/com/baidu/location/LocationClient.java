// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). There is no location
// engine: each fix is read from the system properties location.lat, location.lng and
// location.addr (default: 39.9087, 116.3975, "北京市东城区") and handed to the registered
// listeners on the main thread, once after start() and once for each requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LAT = "39.9087";
    private static final String DEFAULT_LNG = "116.3975";
    private static final String DEFAULT_ADDR = "北京市东城区";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
    }

    /** Asks for one more fix; returns 0 when it was asked for, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readFix();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation readFix() {
        double lat = Double.parseDouble(System.getProperty("location.lat", DEFAULT_LAT));
        double lng = Double.parseDouble(System.getProperty("location.lng", DEFAULT_LNG));
        String addr = option.wantsAddress() ? System.getProperty("location.addr", DEFAULT_ADDR) : null;
        return new BDLocation(lat, lng, addr, "wf");
    }
}
