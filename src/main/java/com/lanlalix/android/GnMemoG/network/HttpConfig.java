/*
 * Integer codes for ad view, click, landing and statistics HTTP requests. Every value is distinct,
 * so a receiver can tell the request kind apart by equality.
 */
package com.lanlalix.android.GnMemoG.network;

public class HttpConfig {

    public static final int HTTP_TYPE_AD_VIEW_M  = 20001;
    public static final int HTTP_TYPE_AD_VIEW_L  = 20002;
    public static final int HTTP_TYPE_AD_CLICK  = 20003;
    public static final int HTTP_TYPE_AD_M_LAND  = 20004;
    public static final int HTTP_TYPE_AD_L_LAND  = 20005;

    public static final int HTTP_TYPE_AD_STATISTICS_EXPOSE_M  = 20006;
    public static final int HTTP_TYPE_AD_STATISTICS_EXPOSE_L  = 20007;
    public static final int HTTP_TYPE_AD_STATISTICS_INSTALL  = 20008;
}
