// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of the map status.
package com.baidu.mapapi.map;

/**
 * The status a map takes on {@link BaiduMap#setMapStatus(MapStatusUpdate)}.
 */
public class MapStatusUpdate {

	final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}
}
