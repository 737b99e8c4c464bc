// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): makes map status changes.
package com.baidu.mapapi.map;

/**
 * Makes {@link MapStatusUpdate}s.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
