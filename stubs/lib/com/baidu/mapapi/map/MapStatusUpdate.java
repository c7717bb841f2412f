// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of map centre
// and/or zoom; a null part is left unchanged.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
