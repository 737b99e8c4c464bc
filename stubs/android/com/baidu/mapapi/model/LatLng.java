// Stand-in for the Baidu map SDK (com.baidu.mapapi.model): a geographic point.
package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLng: a latitude and longitude in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
