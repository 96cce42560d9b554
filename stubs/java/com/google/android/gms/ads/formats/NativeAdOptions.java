// Stand-in for Google Mobile Ads SDK 19.x formats.NativeAdOptions: play-services-ads is not served by the registry.
package com.google.android.gms.ads.formats;

/**
 * Native ad options; the stand-in has none to set.
 */
public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
