/*
 * Makes the parts of an image slideshow: a full-size slide for each LyhdBean, dot indicators, and
 * padded wrappers for them. Slide images come through AsyncImageLoader, which shows a cached
 * drawable at once, or a default image until the callback delivers one. Dots are kept in
 * imageViews, which setCircleImageLayout resizes to the slide count before getCircleImageLayout
 * fills it index by index.
 */
package com.evdafen.mlyz.ui.slide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.LyhdBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

/**
 * 类描述：自定义图片内容
 */
public class SlideImageLayout {
	private ImageView imageView;
	private Context activity;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Starts with room for three dots; an index at or past the current length throws
	 * ArrayIndexOutOfBoundsException in getCircleImageLayout, so call setCircleImageLayout first
	 * for other counts.
	 */
	private  ImageView[] imageViews = new ImageView[3];
	public SlideImageLayout( Context context) {
		activity = context;
		if(mAsyncImageLoader == null){
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
	}
	
	
	/**
	 * 函数名：getSlideImageLayout
	 * @param mLyhdBean 
	 * @return
	 */
	public View getSlideImageLayout(final LyhdBean mLyhdBean) {
        LinearLayout imageLinerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		final ImageView iv = new ImageView(activity);
		iv.setId(2014);
		iv.setOnClickListener(new ImageOnClickListener());
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		final String url = mLyhdBean.getCi_image();
		// The view carries its image address as a tag, which can be read back from the view.
		iv.setTag(url);
		if(url == null || "".equals(url)){
			iv.setBackgroundResource(R.drawable.default_image);
		}else{
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(mLyhdBean.getCi_image(), new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					// A null result from the loader falls back to the default image instead of
					// leaving the earlier background.
					if(imageDrawable != null)
						{
							iv.setBackgroundDrawable(imageDrawable);
						}
					else
						{
							iv.setBackgroundResource(R.drawable.default_image);
						}
				}
			});
			if(cachedImage == null)
				{
					iv.setBackgroundResource(R.drawable.default_image);
				}
			else
				{
					iv.setBackgroundDrawable(cachedImage);
				}
		}
		return imageLinerLayout;
	}
	class ImageOnClickListener implements View.OnClickListener{
    	@Override
		public void onClick(View v) {
        }
    }	

    
	/**
	 * 函数名：setCircleImageLayout
	 * @param length 
	 */
	public void setCircleImageLayout(int length) {
        // Replaces the array, so dots created before are no longer held here.
        imageViews = new ImageView[length];
	}
	/**
	 * 函数名：getCircleImageLayout
	 * @param i 
	 * @return
	 */
	public ImageView getCircleImageLayout(int i) {
		// Each call makes a new 10 by 10 pixel dot; index 0 starts selected and the rest
		// unselected, e.g. indices 0, 1, 2 give one selected dot followed by two plain ones.
		imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViews[i] = imageView;
		if (i == 0) {
			imageViews[i].setBackgroundResource(R.drawable.dot_selected);
		} else {
			imageViews[i].setBackgroundResource(R.drawable.dot_none);
		}
		return imageViews[i];
	}
	
	/**
	 * 函数名：getLinearLayout
	 * @param imageView 
	 * @param valueW 
	 * @param valueH 
	 * @return
	 */
	public View getLinearLayout(View imageView,int valueW,int valueH) {
        LinearLayout linerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(
				valueW, valueH, 1);
		// Wraps the view with weight 1 and 10 pixels of left and right padding, which spaces
		// neighbouring dots or slides apart.
		linerLayout.setPadding(10, 0, 10, 0);
		linerLayout.addView(imageView, linerLayoutParames);
		return linerLayout;
	}

}
