// Stand-in for Google Mobile Ads SDK 19.x formats.UnifiedNativeAd: play-services-ads is not served by the registry.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

/**
 * A loaded native ad. The stand-in AdLoader never creates one.
 */
public abstract class UnifiedNativeAd {

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
