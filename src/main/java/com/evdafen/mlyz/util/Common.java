package com.evdafen.mlyz.util;

import java.io.File;

public class Common {

	/**
	 * Deletes a file, or a folder with everything under it.
	 */
	public static void deleteFile(File f) {
		// listFiles is null for a plain file. Folders are emptied first because a non-empty folder
		// cannot be deleted, and the delete result is ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		f.delete();
	}
}
