// Stand-in for ShareSDK (cn.sharesdk.framework), the sign-in and sharing service: its entry point.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class: it starts and stops the service and gives the platform of a
 * name. The stand-in needs nothing started.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The sign-in platform of that name (e.g. "SinaWeibo", "QQ"). */
	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
