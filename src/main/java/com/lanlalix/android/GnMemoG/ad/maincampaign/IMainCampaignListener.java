/*
 * Callbacks for a campaign load: a non-empty list on success, a failure, or an ignored signal.
 */
package com.lanlalix.android.GnMemoG.ad.maincampaign;

import java.util.ArrayList;

public interface IMainCampaignListener {
    public void onCampaignsSucceed(ArrayList<ResultMainCampaignContent> list);
    public void onCampaignFailed();
    public void onCampaignIgnored();
}
