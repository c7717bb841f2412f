// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix as the
// app reads it. Written from the app's callers; no location engine behind it.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String networkLocationType;

    BDLocation(double latitude, double longitude, String addrStr, String networkLocationType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.networkLocationType = networkLocationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address, or null when the client's option did not ask for one. */
    public String getAddrStr() {
        return addrStr;
    }

    /** "wf" (Wi-Fi), "cl" (cell) or "ll" (GPS) for a network fix; null otherwise. */
    public String getNetworkLocationType() {
        return networkLocationType;
    }
}
