// Stand-in for Google Mobile Ads SDK 19.x formats.UnifiedNativeAdView: play-services-ads is not served by the registry.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout root of a native ad (inflated from a layout); it keeps the media view and the ad bound
 * to it.
 */
public class UnifiedNativeAdView extends FrameLayout {

    private MediaView mMediaView;
    private UnifiedNativeAd mNativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
