package com.evdafen.mlyz.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; a drag that starts at the left edge moves the content with the
 * finger, and letting go past a third of the width slides it out and finishes the activity,
 * otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

	/** Width of the edge where a drag may start, in dp. */
	private static final int EDGE_SIZE = 20;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private int mEdgeSize;
	private int mTouchSlop;
	private float mDownX;
	private boolean mEdgeTouched;

	public SwipeBackLayout(Context context) {
		super(context);
		// 20 dp in pixels, rounded: density 1.5 gives 30 px, 2.0 gives 40 px.
		mEdgeSize = (int) (EDGE_SIZE * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * Puts the layout between the activity's decor view and its content.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child is taken as the content and moved into this layout.
		mContentView = decor.getChildAt(0);
		decor.removeView(mContentView);
		addView(mContentView);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// Only a touch-down inside the edge arms the drag.
			mEdgeTouched = mDownX <= mEdgeSize;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Taken over only after a move to the right beyond the touch slop, so taps and other
			// gestures still reach the children.
			return mEdgeTouched && ev.getX() - mDownX > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable || !mEdgeTouched) {
			return false;
		}
		// Clamped so the content never moves left of its place.
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mContentView.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
			// Integer division: a width of 1080 px needs a drag past 360 px.
			if (dx > getWidth() / 3) {
				scrollToFinishActivity();
			} else {
				mContentView.animate().translationX(0);
			}
			mEdgeTouched = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mContentView.animate().translationX(0);
			mEdgeTouched = false;
			break;
		}
		return true;
	}

	/**
	 * Slides the content out to the right, then finishes the activity.
	 */
	public void scrollToFinishActivity() {
		// The activity finishes only when the slide has ended.
		mContentView.animate().translationX(getWidth()).withEndAction(new Runnable() {
			public void run() {
				mActivity.finish();
			}
		});
	}
}
