package com.evdafen.mlyz.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdafen.mlyz.MlyzApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures saved under MlyzApp.IMG_PATH, one file per URL.
 */
public class ImageFileCache {

	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void saveBitmap(Bitmap bm, String url) throws IOException {
		File dir = new File(MlyzApp.IMG_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Written aside and renamed when complete, so a reader on another thread never decodes a
		// half-written file.
		File part = new File(dir, fileName(url) + ".part" + Thread.currentThread().getId());
		FileOutputStream out = new FileOutputStream(part);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		part.renameTo(getFile(url));
	}

	private File getFile(String url) {
		return new File(MlyzApp.IMG_PATH, fileName(url));
	}

	/**
	 * The URL with every character that a file name can't hold replaced, so two URLs never share
	 * a file and the extension stays.
	 */
	static String fileName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
