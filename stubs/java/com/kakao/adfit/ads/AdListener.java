// Stand-in for Kakao AdFit SDK AdListener: the AdFit SDK is not served by the registry.
package com.kakao.adfit.ads;

/**
 * Banner ad events.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
