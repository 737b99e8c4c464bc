/*
 * Exercises three widgets on a plain activity. PopContextMenu is one popup whose list adapter is
 * swapped with SetBodyAdapter; its item listener gets the tapped position and the list, whose
 * count shows which menu was showing. RoundProgressBar is drawn onto a Canvas subclass that
 * records arc sweeps and texts in order. ScenicLayout is checked to keep one child per adapter row
 * as the data changes and after the adapter is set again.
 */
package com.evdafen.mlyz.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/** One popup, two menus swapped in: a tap reports its position and the shown menu's count. */
	@Test
	public void popContextMenuSwapsAdaptersAndReportsTaps() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener is an anonymous class, so it writes into this array: slot 0 the tapped
		// position, slot 1 the count of the list tapped.
		final int[] tap = new int[2];
		PopContextMenu.ContextMenuAdapter levels = new PopContextMenu.ContextMenuAdapter(activity,
				new String[] { "全部", "5A", "4A" }, null, 14, R.color.menu_text_color);
		// This adapter is given Color.YELLOW directly, where the levels adapter gets a colour
		// resource id.
		PopContextMenu.ContextMenuAdapter cities = new PopContextMenu.ContextMenuAdapter(activity,
				new String[] { "a", "b", "c", "d", "e" }, null, 18, Color.YELLOW);
		final PopContextMenu menu = new PopContextMenu(activity, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tap[0] = position;
				tap[1] = parent.getCount();
			}
		}, R.color.menu_bg_color, new ColorDrawable(Color.BLACK), R.style.dialogWindowAnim);
		// The activity's content view serves as the anchor for showAtLocation.
		View parent = activity.findViewById(android.R.id.content);

		menu.SetBodyAdapter(levels);
		menu.showAtLocation(parent, Gravity.NO_GRAVITY, 10, 50);
		assertTrue(menu.isShowing());
		// The latest popup window is this menu, and its content view is the ListView holding the
		// rows.
		ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		// The list's background comes from the colour resource id given to the menu.
		assertEquals(activity.getResources().getColor(R.color.menu_bg_color),
				((ColorDrawable) list.getBackground()).getColor());
		// A null convertView makes the adapter build a new row.
		TextView row = (TextView) levels.getView(1, null, list);
		assertEquals("5A", row.getText().toString());
		assertEquals(Color.WHITE, row.getCurrentTextColor());
		// A shadow click on position 2 goes to the listener with the list as parent.
		shadowOf(list).performItemClick(2);
		assertEquals(2, tap[0]);
		// A count of 3 shows the levels adapter was the one shown.
		assertEquals(3, tap[1]);
		menu.dismiss();
		assertFalse(menu.isShowing());

		// The same popup shown again with the cities adapter in place of the levels.
		menu.SetBodyAdapter(cities);
		menu.showAtLocation(parent, Gravity.NO_GRAVITY, 10, 50);
		assertEquals(Color.YELLOW, ((TextView) cities.getView(0, null, list)).getCurrentTextColor());
		shadowOf(list).performItemClick(4);
		assertEquals(4, tap[0]);
		// A count of 5 shows the list now holds the cities.
		assertEquals(5, tap[1]);
	}

	/** The ring's arc follows progress of max (1 by default) and its middle text follows setText. */
	@Test
	public void roundProgressBarDrawsProgressAndText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RoundProgressBar bar = new RoundProgressBar(activity, null);
		// Laying out at 100 by 100 gives the view a size before it is drawn.
		bar.layout(0, 0, 100, 100);
		final List<Object> drawn = new ArrayList<Object>();
		// Only drawArc and drawText are overridden, so the list records sweeps and texts in draw
		// order.
		Canvas canvas = new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				drawn.add(sweep);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		};

		bar.setProgress(0);
		bar.setText("3/5");
		bar.draw(canvas);
		// Progress 0 of max 1 gives a sweep of 0.0, and 1 of 1 gives 360.0, so the sweep is 360
		// times progress over max.
		assertEquals("[0.0, 3/5]", drawn.toString());

		drawn.clear();
		bar.setProgress(1);
		bar.setText("5/5");
		bar.draw(canvas);
		assertEquals("[360.0, 5/5]", drawn.toString());
	}

	/** Rows are the adapter's views, made again on a data change and on setAdapter. */
	@Test
	public void scenicLayoutFollowsItsAdapter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> urls = new ArrayList<String>();
		urls.add("http://x/1.jpg");
		// Each row is a bare View tagged with its URL, so the layout's children can be matched to
		// the data.
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public Object getItem(int position) {
				return urls.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = new View(parent.getContext());
				view.setTag(urls.get(position));
				return view;
			}
		};
		ScenicLayout layout = new ScenicLayout(activity, null);
		layout.setAdapter(adapter);
		// setAdapter builds the rows at once, one child for the one URL.
		assertEquals(1, layout.getChildCount());

		urls.add("http://x/2.jpg");
		adapter.notifyDataSetChanged();
		assertEquals(2, layout.getChildCount());
		// The new second child is the one tagged with the added URL.
		assertSame(layout.getChildAt(1), layout.findViewWithTag("http://x/2.jpg"));

		layout.setAdapter(adapter);
		urls.clear();
		adapter.notifyDataSetChanged();
		// After the adapter is set a second time, emptying the data leaves no children.
		assertEquals(0, layout.getChildCount());
	}
}
