// Stand-in for Google Mobile Ads SDK 19.x LoadAdError: play-services-ads is not served by the registry.
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public class LoadAdError {

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
