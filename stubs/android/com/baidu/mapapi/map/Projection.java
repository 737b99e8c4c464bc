// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): conversion between map and screen points.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's projection: a linear mapping around the status's target, which
 * sits at the centre of the view: at zoom z one degree is 256 * 2^z / 360 pixels.
 */
public class Projection {

	private MapStatus mStatus;
	private int mWidth;
	private int mHeight;

	Projection(MapStatus status, int width, int height) {
		mStatus = status;
		mWidth = width;
		mHeight = height;
	}

	private double scale() {
		// Both axes share this scale, unlike the SDK's Mercator map.
		return 256 * Math.pow(2, mStatus.mZoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(mWidth / 2 + (latLng.longitude - mStatus.mTarget.longitude) * scale()),
				(int) Math.round(mHeight / 2 - (latLng.latitude - mStatus.mTarget.latitude) * scale()));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(mStatus.mTarget.latitude - (point.y - mHeight / 2) / scale(),
				mStatus.mTarget.longitude + (point.x - mWidth / 2) / scale());
	}
}
