// Stand-in for ShareSDK (cn.sharesdk.framework.utils), the sign-in and sharing service: its main-thread helper.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for ShareSDK's UI handler: it delivers messages to a callback's handleMessage on the
 * main thread.
 */
public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
