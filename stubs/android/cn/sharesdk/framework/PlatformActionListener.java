// Stand-in for ShareSDK (cn.sharesdk.framework), the sign-in and sharing service: the result callback.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's platform action listener: told how a platform's action (e.g.
 * {@link Platform#ACTION_USER_INFOR}) ended.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
