// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a pop-up window on the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's info window: a view shown at a map position by
 * {@link BaiduMap#showInfoWindow(InfoWindow)}; a tap on it calls the listener.
 */
public class InfoWindow {

	final View mView;
	final LatLng mPosition;

	/** Called when the window is tapped. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(View view, LatLng position, final OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onInfoWindowClick();
			}
		});
	}
}
