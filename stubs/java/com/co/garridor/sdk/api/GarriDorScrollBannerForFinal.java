// Stand-in for GarriDor SDK api.GarriDorScrollBannerForFinal: only its inner classes GarriDorScrollBannerForFinal$1 and $1$1 are in the project; this declares what they use.
package com.co.garridor.sdk.api;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Layout that hosts the NoFill scroll banner built by the downloaded ad code. It shares the
 * listener and banner types of GarriDorScrollBanner.
 */
public class GarriDorScrollBannerForFinal extends LinearLayout {

    Context context;
    Class<?> clazz;
    GarriDorScrollBanner.wrapperScrollBannerWork banner;

    public GarriDorScrollBannerForFinal(Context context) {
        super(context);
        this.context = context;
    }
}
