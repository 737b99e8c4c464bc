// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker, shown as its icon in the map's view; a tap on the icon
 * calls the map's marker-click listener. It carries the caller's extra info.
 */
public class Marker extends Overlay {

	final LatLng mPosition;
	final ImageView mView;
	private Bundle mExtraInfo;

	Marker(final BaiduMap map, LatLng position, BitmapDescriptor icon) {
		mPosition = position;
		mView = new ImageView(map.mMapView.getContext());
		mView.setImageResource(icon.mResId);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onMarkerClick(Marker.this);
			}
		});
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
