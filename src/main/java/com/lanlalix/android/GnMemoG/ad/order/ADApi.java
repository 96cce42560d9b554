/*
 * Host and endpoint constants. HOST ends in a slash, so either file name can be appended to it
 * directly.
 */
package com.lanlalix.android.GnMemoG.ad.order;

public class ADApi {
    public static final String HOST = "https://memo.example/api/";
    public static final String AD_ORDER = "api_mediation_cl_get.php";
    public static final String AD_ORDER_BOTTOM_LINE = "api_mediation_bot_get.php";
}
