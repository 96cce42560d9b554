/*
 * Result callback for priority campaign loading; the success argument may be null.
 */
package com.lanlalix.android.GnMemoG.ad.prioritycampaign;

import com.lanlalix.android.GnMemoG.ad.maincampaign.ResultMainCampaignContent;

public interface IPriorityCampaignListener {

    void onPriorityCampaignSucced(ResultMainCampaignContent priorityContent);

    void onPriorityCampaignFailed();
}
