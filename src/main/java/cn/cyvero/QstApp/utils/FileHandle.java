/*
 * File helpers: one finds the extension from a path, the other deletes the files under a folder
 * recursively.
 */
package cn.cyvero.QstApp.utils;

import java.io.File;

public class FileHandle {

	/**
	 * The file's extension in lower case, e.g. "jpg" for "a/b/c.JPG"; "" when it has none.
	 */
	public static String getFileType(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, so "x.tar.gz" gives "gz". Locale.ENGLISH keeps the
		// lower-casing independent of the device language.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ENGLISH);
	}

	/**
	 * Deletes the files under the path, keeping its folders (the image loader made them once and
	 * writes into them), and the path itself when deleteThisPath is true.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] children = file.listFiles();
		// listFiles is null for a plain file or a missing path, so the recursion stops there.
		if (children != null) {
			for (File child : children) {
				deleteFolderFile(child.getAbsolutePath(), !child.isDirectory());
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
