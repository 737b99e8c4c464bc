/*
 * Builds slide views for scenic images. Each call to getSlideImageLayout returns a FrameLayout
 * holding one full-size, stretched ImageView whose background comes from the bean's file name
 * through AsyncImageLoader. A cached drawable shows at once; otherwise a default image shows until
 * the loader's callback replaces it. The static getBitmap separately downloads and decodes an
 * image over HTTP on the calling thread.
 */
package com.evdafen.mlyz.ui.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.JqtpBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类描述：自定义图片内容
 */
public class ScenicViewPagerImageLayout {
	private ImageView imageView;
	private Context activity;
	/**
	 * One loader for each instance, created in the constructor.
	 */
	private AsyncImageLoader mAsyncImageLoader;
	
	public ScenicViewPagerImageLayout( Context context) {
		activity = context;
		if(mAsyncImageLoader == null){
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
	}
	
	/**
	 * 函数名：getSlideImageLayout
	 * @param mJqtpBean 
	 * @param count
	 * @return
	 */
	public View getSlideImageLayout(final JqtpBean mJqtpBean,int count) {
		FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams mainPic_params = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, 1);
        
        final ImageView main_pic = new ImageView(activity);
        main_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fixed id, so each slide's image carries the same id inside its own frame.
        main_pic.setId(2008);
        
        frameLayout.addView(main_pic, mainPic_params);
        final String url = mJqtpBean.getSsi_filename();
		// A null or empty file name shows the default picture, and the loader is never called.
		if(url == null || "".equals(url)){
			main_pic.setBackgroundResource(R.drawable.default_image);
		}else{
			// loadDrawable returns a drawable already cached for url, or null; in that case the
			// callback delivers the downloaded drawable later.
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					imageDrawable.setBounds(0,0,imageDrawable.getIntrinsicWidth(),imageDrawable.getIntrinsicHeight());
					main_pic.setBackgroundDrawable(imageDrawable);
				}
			});
			if(cachedImage == null)
				{
					main_pic.setBackgroundResource(R.drawable.default_image);
				}
			else
				{
					// Bounds are set to the drawable's intrinsic size, as in the callback.
					cachedImage.setBounds(0, 0, cachedImage.getIntrinsicWidth(), cachedImage.getIntrinsicHeight());
					main_pic.setBackgroundDrawable(cachedImage);
				}
		}
        

		return frameLayout;
	}

	
	/**
	 * 函数描述：远程获取图片
	 * 函数名：getBitmap
	 * @param urlString
	 * @return
	 */
	public static Bitmap getBitmap(String urlString) {
        // Blocks the calling thread for the whole download; returns null when the address is
        // malformed, the connection or read fails, or the bytes cannot be decoded.
        Bitmap mBitmap = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }
}
