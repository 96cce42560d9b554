// Stand-in for Google Mobile Ads SDK 19.x AdRequest: play-services-ads is not served by the registry, and no ad can be requested here.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, because the stand-in ad views never send it.
 */
public class AdRequest {

    /** Error code the stand-in views report: the request was made but no ad came back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
