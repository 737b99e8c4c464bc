/*
 * Opens the nearby map with a position taken from longitude and latitude extras, and checks the
 * map's children. Markers and an open info window are both children of mapview, so counts cover
 * both. The level and city pickers show the same popup list, and a pick changes only the picker's
 * text until the search button reloads the markers.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The nearby map. */
@RunWith(RobolectricTestRunner.class)
public class ScenicZhouBianTest {

	@Before
	public void setUp() {
		Waits.startServer();
	}

	/**
	 * Counts every child of the map, markers and any open info window alike.
	 */
	private static void waitChildren(final ScenicZhouBianActivity activity, final int count) {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.mapview.getChildCount() == count;
			}
		});
	}

	@Test
	public void markersAroundThePositionFilterAndInfoWindow() {
		// The detail of spot 1 (赵州桥) opens the map with its position.
		Intent intent = new Intent().putExtra("lng", "114.7723").putExtra("lat", "37.7053");
		ScenicZhouBianActivity activity = Robolectric.buildActivity(ScenicZhouBianActivity.class, intent).setup().get();
		// Six children are shown around the given position.
		waitChildren(activity, 6);

		// The nearest spot comes first and stands on the map's centre.
		View marker = activity.mapview.getChildAt(0);
		// Integer halving can differ by one pixel for odd sizes, so a delta of 1 is allowed.
		assertEquals(activity.mapview.getWidth() / 2, (marker.getLeft() + marker.getRight()) / 2, 1);
		// The marker's bottom edge, not its middle, sits on the map's vertical centre.
		assertEquals(activity.mapview.getHeight() / 2, marker.getBottom());

		marker.performClick();
		// The tap adds the info window as a seventh child, at index 6.
		assertEquals(7, activity.mapview.getChildCount());
		View window = activity.mapview.getChildAt(6);
		assertEquals("赵州桥", ((TextView) window.findViewById(R.id.pop_title)).getText().toString());
		window.performClick();
		// Tapping the window removes it again, back to six children.
		assertEquals(6, activity.mapview.getChildCount());

		// A level pick alone does not reload; the search does.
		activity.scenic_level.performClick();
		// The popup's content is a ListView, and the same reference is used later for the city
		// pick.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(menu).performItemClick(1);
		assertEquals("5A", activity.scenic_level.getText().toString());
		// Picking a level alone leaves the six children unchanged.
		assertEquals(6, activity.mapview.getChildCount());
		activity.search_btn.performClick();
		// The search with level 5A leaves four children.
		waitChildren(activity, 4);

		// No 5A spot in 邯郸: the search empties the map.
		activity.scenic_recommand.performClick();
		shadowOf(menu).performItemClick(4);
		assertEquals("邯郸", activity.scenic_recommand.getText().toString());
		activity.search_btn.performClick();
		waitChildren(activity, 0);
	}
}
