/*
 * Robolectric tests for the swipe-back gesture of SlideBackActivity. A minimal subclass with a
 * bare content view is built and resumed before each test. drag() feeds a down, move and up touch
 * sequence to the window's decor view, then advances the main looper so the release can settle or
 * finish the screen. The tests check three cases: a drag shorter than a third of the width leaves
 * the screen open with its content back at translation 0, a longer one finishes it, and a disabled
 * swipe ignores even a near-full-width drag.
 */
package com.evdafen.mlyz.swipebacklayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdafen.mlyz.ui.SlideBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackLayoutTest {

	/** A swipe-back screen with a plain content view. */
	public static class PlainActivity extends SlideBackActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
		}
	}

	private PlainActivity mActivity;
	private View mDecor;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(PlainActivity.class).setup().get();
		mDecor = mActivity.getWindow().getDecorView();
	}

	/** Drags from x = 5 to x = toX along the middle of the screen and lets go. */
	private void drag(float toX) {
		long t = SystemClock.uptimeMillis();
		// The height is halved with integer division before widening to float; this only keeps the
		// drag away from the top and bottom.
		float y = mDecor.getHeight() / 2;
		mDecor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Moves step 20 px from x = 25 while still short of toX, after a down at x = 5 on the left
		// edge; toX = 110 gives moves at 25, 45, 65, 85 and 105, then the up at 110.
		for (float x = 25; x < toX; x += 20) {
			mDecor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		mDecor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
		// One second of looper time lets posted settle or finish work run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aLongEdgeDragFinishesAndAShortOneSlidesBack() {
		int third = mDecor.getWidth() / 3;
		// A zero width would mean layout never gave the decor a size, and then both drag lengths
		// below would be meaningless.
		assertTrue(third > 0);

		// Ten pixels short of a third must slide back: the screen stays open and its first child
		// returns to translation 0.
		drag(third - 10);
		assertFalse(mActivity.isFinishing());
		assertEquals(0f, mActivity.getSwipeBackLayout().getChildAt(0).getTranslationX(), 0f);

		// Same activity, still open after the short drag; 30 px past a third is enough to finish
		// it.
		drag(third + 30);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void aDisabledSwipeDoesNothing() {
		mActivity.setSwipeBackEnable(false);
		drag(mDecor.getWidth() - 10);
		assertFalse(mActivity.isFinishing());
	}
}
