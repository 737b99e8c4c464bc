// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of the map status.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map status update: the status a map takes on
 * {@link BaiduMap#setMapStatus(MapStatusUpdate)}.
 */
public class MapStatusUpdate {

	final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}
}
