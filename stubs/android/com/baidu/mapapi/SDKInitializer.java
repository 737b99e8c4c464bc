// Stand-in for the Baidu map SDK (com.baidu.mapapi): its start-up call.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initialisation. The stand-in's map needs nothing set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
