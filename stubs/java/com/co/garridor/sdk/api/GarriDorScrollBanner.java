// Stand-in for GarriDor SDK api.GarriDorScrollBanner: only its inner classes GarriDorScrollBanner$1 and $1$1 are in the project; this declares what they use.
package com.co.garridor.sdk.api;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Layout that hosts the scroll banner built by the downloaded ad code. GarriDorScrollBanner$1
 * sets clazz, GarriDorScrollBanner$1$1 sets banner and adds the view it shows.
 */
public class GarriDorScrollBanner extends LinearLayout {

    /**
     * Listener handed on to the loaded banner.
     */
    public interface GarriDorListener {
    }

    /**
     * Contract of the loaded banner class, which must have a public (Context) constructor.
     */
    public interface wrapperScrollBannerWork {
        LinearLayout showScrollBanner(GarriDorListener listener);
    }

    Context context;
    Class<?> clazz;
    wrapperScrollBannerWork banner;

    public GarriDorScrollBanner(Context context) {
        super(context);
        this.context = context;
    }
}
