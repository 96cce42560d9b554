// Stand-in for GarriDor SDK util.L: its source is not in the project.
package com.co.garridor.sdk.util;

import android.util.Log;

/**
 * SDK log helper writing to android.util.Log.
 */
public class L {

    private static final String TAG = "GarriDor";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
