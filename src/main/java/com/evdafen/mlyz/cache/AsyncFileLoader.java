/*
 * Resolves an audio URL to a locally cached file, downloading it on a three-thread pool when
 * needed. loadMusic and checkMusicIsExist query MusicFileCache synchronously, while
 * loadMusicFromUrl streams the response into that cache on a worker and posts the saved path, or
 * null on failure, back through the Handler to the registered MusicCallback.
 */
package com.evdafen.mlyz.cache;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncFileLoader {
	String result;
	/**
	 * A no-argument Handler binds to the Looper of the thread constructing the loader, so that
	 * thread must have one and callbacks run on it.
	 */
	private Handler handler = new Handler();
	MusicCallback callback;
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	
	
	/**本地文件缓存*/
	private MusicFileCache musicFileCache;
	

	public AsyncFileLoader(){
		if(musicFileCache == null){
			musicFileCache = new MusicFileCache();
		}
	}
	
	/**
	 * 	是否存在本地缓存文件
	 * 	@return true 缓存文件存在 false 缓存文件不存在
	 * **/
	public boolean checkMusicIsExist(String musicUrl){
		return musicFileCache.getMusic(musicUrl) != null;
	}
	
	/**
	 * On a cache miss the URL itself is returned, so the result is either what the cache holds or
	 * the remote address.
	 */
	public String loadMusic(String musicUrl){
		result = musicFileCache.getMusic(musicUrl);
		if(result != null){
			return result;
		}else{
			return musicUrl;
		}
	}
	
	/**
	 * 
	 * 	通过URL加载文件
	 * **/
	public void loadMusicFromUrl(final String musicUrl){
		executorService.submit(new Runnable() {
			
			public void run() {
				try {		
					URL url = new URL(musicUrl);
				    HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
				    InputStream inputStream = urlConn.getInputStream();
					final String path = musicFileCache.saveMusic(inputStream, musicUrl);
					handler.post(new Runnable() {	
						public void run() {
							// The callback field is read when the posted task runs, so a callback
							// set after the download started still receives the result.
							if(callback != null){																
								callback.musicLoaded(path);								
							}
						}

					});
				} catch (Exception e) {
					// A failed download reaches the callback with a null path, so the caller is told.
					handler.post(new Runnable() {
						public void run() {
							if(callback != null){
								callback.musicLoaded(null);
							}
						}
					});
				}
			}
		});
	}
	
	public interface MusicCallback {
		/** localPath is null when the download failed. */
		public void musicLoaded(String localPath);
	}

	public MusicCallback getCallback() {
		return callback;
	}

	public void setCallback(MusicCallback callback) {
		this.callback = callback;
	}
	
	

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}
	
	
	
	
}
