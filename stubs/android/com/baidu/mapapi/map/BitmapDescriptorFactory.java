// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): makes marker pictures.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's bitmap descriptor factory: it makes {@link BitmapDescriptor}s.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
