/*
 * Holds the campaign server host and the banner list path as constants.
 */
package com.lanlalix.android.GnMemoG.ad.maincampaign;

public class MainCampaignApi {
    public static final String HOST = "http://campaign.example";
    public static final String BANNER_LIST = "/apiMemoGBannerListJson.php";
}
