package com.evdafen.mlyz.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every item of an adapter as a child view (it does not scroll or recycle
 * rows). The children are made again on each setAdapter and when the adapter's data change, so
 * findViewWithTag finds the current rows.
 */
public class ScenicLayout extends LinearLayout {
	private Adapter mAdapter;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}
	};

	public ScenicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unhooked first so its changes no longer rebuild this layout.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null.
		mAdapter.registerDataSetObserver(mObserver);
		fillChildren();
	}

	private void fillChildren() {
		// Rows are removed first so that a rebuild does not add them a second time.
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// There is no convertView, so every rebuild makes new row views.
			addView(mAdapter.getView(i, null, this));
		}
	}
}
