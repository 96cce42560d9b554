// Stand-in for Kakao AdFit SDK ba.BannerAdView: the AdFit SDK is not served by the registry, and no ad can be loaded here.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.adfit.ads.AdListener;

/**
 * Banner view that stays empty. loadAd never goes to the network: it reports onAdFailed to the
 * listener on the main thread after the call returns, unless the view was destroyed first.
 */
public class BannerAdView extends FrameLayout {

    /** Error code reported for every load: no ad to show. */
    private static final int ERROR_NO_AD = 1;

    private AdListener mAdListener;
    private String mClientId;
    private boolean mDestroyed = false;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onAdFailed(ERROR_NO_AD);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        mAdListener = null;
    }
}
