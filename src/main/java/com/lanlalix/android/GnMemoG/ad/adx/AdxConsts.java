/*
 * Holds two public string constants for the banner and native-close ad unit identifiers.
 */
package com.lanlalix.android.GnMemoG.ad.adx;

public class AdxConsts {
    public static final String ADX_UNIT_ID_BANNER = "YOUR_ADX_BANNER_UNIT_ID";
    public static final String ADX_UNIT_ID_NATIVE_CLOSE = "YOUR_ADX_NATIVE_CLOSE_UNIT_ID";
}
