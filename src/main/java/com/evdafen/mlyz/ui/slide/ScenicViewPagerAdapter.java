package com.evdafen.mlyz.ui.slide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdafen.mlyz.ui.ImgPreviewActivity;

import java.util.ArrayList;

/**
 * Pager adapter of a spot's pictures: page i is the i-th of the given views, and tapping it opens
 * the full-screen preview (which shows MlyzApp.mList) at that index.
 */
public class ScenicViewPagerAdapter extends ImgFullScreenAdapter {

	public ScenicViewPagerAdapter(ArrayList<View> imageViews, final Activity activity) {
		super(imageViews, activity);
		// Listeners are set once, here. "index" is the view's position in imageViews, so the views
		// must be in the same order as the list the preview shows.
		for (int i = 0; i < imageViews.size(); i++) {
			// The anonymous listener needs a final copy of the loop counter.
			final int index = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImgPreviewActivity.class);
					intent.putExtra("index", index);
					activity.startActivity(intent);
				}
			});
		}
	}
}
