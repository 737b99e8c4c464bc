// Stand-in for ShareSDK (cn.sharesdk.framework), the sign-in and sharing service: a platform's account data.
package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's platform database: the signed-in account of a platform. The stand-in
 * never has one, so all are null.
 */
public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
