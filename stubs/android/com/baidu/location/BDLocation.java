// Stand-in for the Baidu location SDK (com.baidu.location): one location fix.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location: a fix as {@link LocationClient} hands it on from
 * Android's LocationManager.
 */
public class BDLocation {

	private double mLatitude;
	private double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
