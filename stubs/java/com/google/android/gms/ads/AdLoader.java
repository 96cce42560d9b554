// Stand-in for Google Mobile Ads SDK 19.x AdLoader: play-services-ads is not served by the registry, and no ad can be loaded here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ad loader that never delivers an ad. loadAd reports "no fill" to the ad listener on the
 * main thread; the native ad listener is never called.
 */
public class AdLoader {

    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdListener = builder.mAdListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                            "No ad: ads are not available in this build"));
                }
            }
        });
    }

    public static class Builder {

        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
