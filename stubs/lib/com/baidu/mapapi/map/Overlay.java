// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): something put on a map.
package com.baidu.mapapi.map;

public class Overlay {
    Overlay() {
    }
}
