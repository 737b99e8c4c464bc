// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker's picture.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's bitmap descriptor: a picture for a marker, from a drawable
 * resource.
 */
public class BitmapDescriptor {

	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
