package com.lanlalix.android.GnMemoG.common;

import java.io.File;

/**
 * Each method takes a path that must not be null.
 */
public class FileUtils {
	/**
	 * #brief   Extract only the extension of the path.
	 * 
	 * #param    String          path to extract extention from
	 * 
	 * #return   String          if there is extention, return extension except '.'
							   else, return just the path.
	 */
	public static String extractOnlyExtension(String path) {
		// With no '.', idx is -1 and the whole path comes back; "a/b.txt" gives "txt".
		int idx = path.lastIndexOf(".");
		int len = path.length();
		return path.substring(idx + 1, len);
	}
	
	public static String getFileName(String path) {
		// The path needs a '.' after its last separator, or substring throws; "dir/name.txt" gives
		// "name.txt".
		int idx = path.lastIndexOf(File.separator);
		int idx2 = path.lastIndexOf(".");
		int len = path.length();
		return path.substring(idx + 1, idx2) + "." + path.substring(idx2 + 1, len);
	}
}
