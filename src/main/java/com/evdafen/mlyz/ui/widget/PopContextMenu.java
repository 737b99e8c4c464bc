package com.evdafen.mlyz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup list menu: a PopupWindow holding one ListView whose items can be swapped with
 * SetBodyAdapter, so one popup serves several menus. A tap on an item goes to the listener given
 * to the constructor with the ListView as parent (no header or footer rows, so parent.getCount()
 * is the item count).
 */
public class PopContextMenu {

	private PopupWindow mPopupWindow;
	private ListView mListView;

	/**
	 * @param color the list's background colour, an ARGB value or an R.color id
	 * @param background the popup window's background
	 * @param animStyle a window animation style, e.g. R.style.dialogWindowAnim
	 */
	public PopContextMenu(Context context, AdapterView.OnItemClickListener listener, int color,
			Drawable background, int animStyle) {
		mListView = new ListView(context);
		// The colour is resolved once, here.
		mListView.setBackgroundColor(resolveColor(context, color));
		// This listener stays when SetBodyAdapter swaps menus, so it has to tell the menus apart
		// by the adapter now set.
		mListView.setOnItemClickListener(listener);

		// A focusable popup takes key events, so back closes it. With the background and
		// outside-touchable set below, a tap outside closes it too; older platforms close on an
		// outside tap only when a background drawable is set.
		mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(background);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(animStyle);
	}

	/**
	 * Callers pass either an ARGB value or an R.color id; this app's resource ids start with 0x7f.
	 */
	private static int resolveColor(Context context, int color) {
		// The unsigned shift takes the top byte as 0..255. 0x7f060001 gives 0x7f and is looked up
		// as a resource; 0xFFFF0000 gives 0xff and is used as is. An ARGB value whose alpha is
		// exactly 0x7f would be taken for an id.
		if ((color >>> 24) == 0x7f) {
			return context.getResources().getColor(color);
		}
		return color;
	}

	public void SetBodyAdapter(ContextMenuAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public void setWidth(int width) {
		mPopupWindow.setWidth(width);
	}

	public void setHeight(int height) {
		mPopupWindow.setHeight(height);
	}

	public void update() {
		mPopupWindow.update();
	}

	/**
	 * The menu's rows: one TextView per string, in the given text size (sp) and colour (an ARGB
	 * value or an R.color id).
	 */
	public static class ContextMenuAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mItems;
		private int mTextSize;
		private int mTextColor;

		/**
		 * @param icons row icons; no caller passes any (always null), so rows show text only
		 */
		public ContextMenuAdapter(Context context, String[] items, int[] icons, int textSize,
				int textColor) {
			this.mContext = context;
			this.mItems = items;
			this.mTextSize = textSize;
			this.mTextColor = resolveColor(context, textColor);
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is a TextView made below, so a recycled view can be cast.
			TextView text = (TextView) convertView;
			// Size, colour and padding are the same for every row, so they are set only when a row
			// is created. The text is set on every call because a recycled row still shows its old
			// text.
			if (text == null) {
				text = new TextView(mContext);
				text.setTextSize(mTextSize);
				text.setTextColor(mTextColor);
				// 10 dp in pixels, e.g. 20 px at density 2.
				int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
				text.setPadding(padding, padding, padding, padding);
			}
			text.setText(mItems[position]);
			return text;
		}
	}
}
