/*
 * Public-field pair of a long _id and an image name.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class ImageItem {
	public long _id;
	public String imagename;
}
