/*
 * Gates android.util.Log behind the static isDebug flag, so each method writes tag and message at
 * its matching level (debug, error, info, warning) only while the flag is true.
 */
package com.lanlalix.android.GnMemoG.utils;

import android.util.Log;

public class DebugLog {
    
    /**
     * Read on every call, so a change applies to the next message logged.
     */
    private static boolean isDebug;
    
    public static void d(String tag, String msg) {
    
        if(isDebug) {
        
            Log.d(tag, msg);
        
        }
    
    }
    
    public static void e(String tag, String msg) {
    
        if(isDebug) {
        
            Log.e(tag, msg);
        
        }
    
    }
    
    public static void i(String tag, String msg) {
    
        if(isDebug) {
        
            Log.i(tag, msg);
        
        }
    
    }
    
    public static void w(String tag, String msg) {
    
        if(isDebug) {
        
            Log.w(tag, msg);
        
        }
    
    }
    
}
