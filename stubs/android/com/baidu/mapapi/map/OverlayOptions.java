// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the description of an overlay.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay options: it describes an {@link Overlay} to add to a
 * map.
 */
public abstract class OverlayOptions {

	abstract Overlay create(BaiduMap map);
}
