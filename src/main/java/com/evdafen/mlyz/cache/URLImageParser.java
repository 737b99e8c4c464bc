/*
 * Serves as an Html.ImageGetter for HTML shown in a TextView; the constructor loads the
 * placeholder resource once and sizes it so every image tag reuses that same Drawable.
 */
package com.evdafen.mlyz.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.evdafen.mlyz.R;

public class URLImageParser implements Html.ImageGetter {  

	Context c;  
	AsyncImageLoader mAsyncImageLoader;
	TextView tv_image;
	/*** Placeholder Drawable returned for every image in the TextView. */
	private Drawable mDefaultDrawable;


	public URLImageParser(TextView t, Context c) {  
		if(mAsyncImageLoader == null){
			mAsyncImageLoader = new AsyncImageLoader(c);
		}	
		tv_image = t;
		this.c = c;
		try {
			mDefaultDrawable = c.getResources().getDrawable(R.drawable.default_image);
			// Bounds are set to the intrinsic size because Html draws an image span using the
			// Drawable's bounds, and unset bounds are empty.
			mDefaultDrawable.setBounds(0, 0, mDefaultDrawable.getIntrinsicWidth(),mDefaultDrawable.getIntrinsicHeight());
		} catch (Resources.NotFoundException e) {
			// If the resource is missing, the placeholder stays null and getDrawable then returns
			// null for every image.
			mDefaultDrawable = null;
			e.printStackTrace();
		}

	}  

	@Override
	public Drawable getDrawable(String source) {  
		// images are not fetched; the placeholder is shown instead
		return mDefaultDrawable;
	}  
}
