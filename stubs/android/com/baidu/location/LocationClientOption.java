// Stand-in for the Baidu location SDK (com.baidu.location): the options of a location client.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options: the settings a {@link LocationClient} is
 * given. Only the scan span changes what the stand-in does; mode, coordinate type and address are
 * kept as given.
 */
public class LocationClientOption {

	/** How the SDK locates; the stand-in always asks Android's LocationManager. */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mLocationMode;
	String mCoorType;
	int mScanSpan;
	boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client locates once, as the SDK does. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
