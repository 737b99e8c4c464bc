// Stand-in for the Baidu location SDK (com.baidu.location): its location callback.
package com.baidu.location;

/**
 * Receives the fixes a {@link LocationClient} delivers, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
