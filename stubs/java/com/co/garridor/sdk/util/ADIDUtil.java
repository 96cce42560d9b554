// Stand-in for GarriDor SDK util.ADIDUtil: its source is not in the project, and there is no Google Play services here to give an advertising id.
package com.co.garridor.sdk.util;

import android.content.Context;

/**
 * Advertising id lookup; there is no id to be had here, so it returns an empty string.
 */
public class ADIDUtil {

    public static String getGoogleAdId(Context context) {
        return "";
    }
}
