/*
 * Contract for activities that offer swipe-back toggling, access to their swipe layout, and
 * swipe-to-finish.
 */
package com.evdafen.mlyz.swipebacklayout;

public interface SwipeBackActivityBase {
	public void setSwipeBackEnable(boolean enable);
	public SwipeBackLayout getSwipeBackLayout();
	public void scrollToFinishActivity();
}
