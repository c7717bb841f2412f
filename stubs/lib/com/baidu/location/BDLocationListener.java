// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): the callback
// LocationClient delivers fixes to, on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
