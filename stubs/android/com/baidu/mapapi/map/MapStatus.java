// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map status, where the map looks: its centre (target) and zoom
 * level.
 */
public class MapStatus {

	/** Builds a status from a target and a zoom. */
	public static class Builder {

		private LatLng mTarget;
		private float mZoom;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget, mZoom);
		}
	}

	final LatLng mTarget;
	final float mZoom;

	MapStatus(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
