// Stand-in for Google Mobile Ads SDK 19.x AdListener: play-services-ads is not served by the registry.
package com.google.android.gms.ads;

/**
 * Ad event callbacks; every method does nothing unless overridden. The stand-in views only ever
 * report a failed load, through onAdFailedToLoad(LoadAdError), which also calls the older
 * onAdFailedToLoad(int) so listeners that override either form hear about it.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
