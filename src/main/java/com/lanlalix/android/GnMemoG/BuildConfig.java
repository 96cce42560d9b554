package com.lanlalix.android.GnMemoG;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanlalix.android.GnMemoG";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.5.47";
  public static final int VERSION_CODE = 110;
  // Fields from build type: release
  public static final boolean USE_ADX = true;
}
