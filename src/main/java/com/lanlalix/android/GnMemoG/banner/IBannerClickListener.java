/*
 * Callback pair for a tapped banner's BannerInfo and for a refresh tap.
 */
package com.lanlalix.android.GnMemoG.banner;

import com.lanlalix.android.GnMemoG.stucture.BannerInfo;

public interface IBannerClickListener {

  void onBannerClicked(BannerInfo info);
  void onBannerRefreshClicked();

}
