/*
 * Supplies Drawables for image URLs, returning one at once from ImageFileCache when cached and
 * otherwise downloading on a three-thread pool, saving the bitmap to the cache and posting the
 * Drawable to the caller's ImageCallback on the Handler's thread.
 */
package com.evdafen.mlyz.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	Bitmap result;
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler();
	/***图片缓存文件*/
	private ImageFileCache imageFileCache;


	public AsyncImageLoader(Context context){
		imageFileCache = new ImageFileCache();
	}
	/**
	 * Returns null on a cache miss; the caller must then wait for imageLoaded, which runs only
	 * after the download, decode and save all succeed.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		
		result = imageFileCache.getImage(imageUrl);
		if(result != null) {
			return new BitmapDrawable(result);
		}else{
			executorService.submit(new Runnable() {
				public void run() {
					try {
						final Drawable drawable = loadImageFromUrl(imageUrl);
						// The cast assumes createFromStream produced a BitmapDrawable, since its
						// bitmap is what gets cached.
						BitmapDrawable bd = (BitmapDrawable)drawable;
						Bitmap bm = bd.getBitmap();
						imageFileCache.saveBitmap(bm, imageUrl);
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					
				}
			});
			
			return null;
		}

	}
	

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);

	}
	/**
	 * 通过图片 URL 加载图片
	 * @param imageUrl
	 * @return
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			//可能存在域名路径没有http://的情况
			if(!imageUrl.contains("://")){
				imageUrl = "http://"+imageUrl;
				
			}
			InputStream is = new URL(imageUrl).openStream();
			try {
				return Drawable.createFromStream(is, "imageSync");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
