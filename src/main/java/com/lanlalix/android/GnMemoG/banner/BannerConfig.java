/*
 * Holds one mutable static banner index that starts at zero and can be read or written from
 * anywhere in the process.
 */
package com.lanlalix.android.GnMemoG.banner;

public class BannerConfig {

    public static int mBannerIndex = 0;

}
