// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain View, usable from XML
// layouts, that holds a BaiduMap keeping what the screen puts on it. It draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops everything the map holds. */
    public void onDestroy() {
        map.clear();
    }
}
