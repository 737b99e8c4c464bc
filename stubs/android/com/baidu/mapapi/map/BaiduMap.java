// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map a MapView renders.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map, a renderer: it keeps the map status (target and zoom), the
 * markers and the shown info window; its {@link MapView} shows each marker as its icon and the info
 * window's view. A tap on a marker's icon calls the marker-click listener.
 */
public class BaiduMap {

	/** Called when a marker is tapped. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	MapView mMapView;
	/**
	 * Null until setMapStatus, yet laying out a marker or info window needs it; the SDK's map has
	 * a status from the start.
	 */
	MapStatus mStatus;
	private OnMarkerClickListener mMarkerClickListener;
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private InfoWindow mInfoWindow;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	/** The stand-in draws one kind of map only. */
	public void setMapType(int mapType) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.mStatus;
		mMapView.requestLayout();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Projection getProjection() {
		return new Projection(mStatus, mMapView.getWidth(), mMapView.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		if (overlay instanceof Marker) {
			mMarkers.add((Marker) overlay);
			mMapView.addView(((Marker) overlay).mView);
		}
		return overlay;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.addView(infoWindow.mView);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
	}

	/** Drops all markers and the info window. */
	public void clear() {
		hideInfoWindow();
		for (Marker marker : mMarkers) {
			mMapView.removeView(marker.mView);
		}
		mMarkers.clear();
	}

	void onMarkerClick(Marker marker) {
		if (mMarkerClickListener != null) {
			mMarkerClickListener.onMarkerClick(marker);
		}
	}

	/** The position of a view the MapView shows: a marker's icon or the info window. */
	LatLng positionOf(View view) {
		if (mInfoWindow != null && mInfoWindow.mView == view) {
			return mInfoWindow.mPosition;
		}
		for (Marker marker : mMarkers) {
			if (marker.mView == view) {
				return marker.mPosition;
			}
		}
		return null;
	}
}
