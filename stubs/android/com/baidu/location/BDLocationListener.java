// Stand-in for the Baidu location SDK (com.baidu.location): its location callback.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location listener: it receives the fixes a
 * {@link LocationClient} delivers, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
