/*
 * Callback contract for a CaulyAdView: the ad arrived (with whether it is chargeable), it failed
 * (with a code and message), or its landing screen was shown or closed.
 */
package com.lanlalix.android.GnMemoG.ad.cauly;

import com.fsn.cauly.CaulyAdView;

public interface ICaulyListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);
    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);
    void onShowLandingScreen(CaulyAdView adView);
    void onCloseLandingScreen(CaulyAdView adView);
}
