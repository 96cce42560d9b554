/*
 * Plain holder for a gallery folder's path, name and selection flag.
 */
package com.lanlalix.android.GnMemoG.utils;

public class MultiGallery{
	
	public String 	sdcardPath;
	public String	folderName;
	public boolean 	isSeleted = false;
}
