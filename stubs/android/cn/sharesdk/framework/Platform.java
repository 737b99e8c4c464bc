// Stand-in for ShareSDK (cn.sharesdk.framework), the sign-in and sharing service: a sign-in platform.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ShareSDK's sign-in platform (Weibo, QQ ...). No account is ever valid, and asking
 * for the user reports an error to the listener.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private String mName;
	private PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void removeAccount(boolean removeCookie) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** Single sign-on through the platform's app; the stand-in has none either way. */
	public void SSOSetting(boolean disable) {
	}

	/** Reports onError for {@link #ACTION_USER_INFOR} to the listener, from the main thread. */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(Platform.this, ACTION_USER_INFOR,
						new Throwable("no " + mName + " account can sign in here"));
			}
		});
	}
}
