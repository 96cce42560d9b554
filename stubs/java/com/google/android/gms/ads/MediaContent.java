// Stand-in for Google Mobile Ads SDK 19.x MediaContent: play-services-ads is not served by the registry.
package com.google.android.gms.ads;

/**
 * Media of a native ad. Only passed from UnifiedNativeAd to MediaView.
 */
public interface MediaContent {
}
