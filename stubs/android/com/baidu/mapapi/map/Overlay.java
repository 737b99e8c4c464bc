// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): something drawn on the map.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay: what {@link BaiduMap#addOverlay(OverlayOptions)}
 * returns; a {@link Marker} for marker options.
 */
public abstract class Overlay {
}
