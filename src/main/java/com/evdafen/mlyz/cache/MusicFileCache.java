package com.evdafen.mlyz.cache;

import com.evdafen.mlyz.MlyzApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Audio files saved under SD_PATH/evdafen/MusicCach, one file per URL.
 */
public class MusicFileCache {

	private File getFile(String url) {
		// Named as in ImageFileCache, in a separate directory.
		return new File(MlyzApp.SD_PATH + "/evdafen/MusicCach", ImageFileCache.fileName(url));
	}

	/**
	 * @return the local path of the saved file, or null when it is not cached
	 */
	public String getMusic(String url) {
		File file = getFile(url);
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * Writes the stream to a temporary file first, so a broken download never counts as cached.
	 */
	public String saveMusic(InputStream in, String url) throws IOException {
		File file = getFile(url);
		// A failed mkdirs shows up as the FileOutputStream failing to open.
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		FileOutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			// The caller's stream is closed here too, on success or failure.
			in.close();
		}
		// Only a completed rename makes getMusic find the file.
		if (!part.renameTo(file)) {
			throw new IOException("cannot save " + file);
		}
		return file.getAbsolutePath();
	}
}
