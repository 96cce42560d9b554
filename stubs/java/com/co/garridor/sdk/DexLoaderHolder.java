// Stand-in for GarriDor SDK DexLoaderHolder: its source is not in the project, and it would download ad code to run; none can be loaded here.
package com.co.garridor.sdk;

import android.content.Context;

import com.co.garridor.sdk.callback.LoaderCallback;

import dalvik.system.DexClassLoader;

/**
 * Holder of the class loader for the SDK's downloaded ad code. No ad code exists here, so there
 * is never a loader: loadClassLoader returns null, which every caller treats as "no ad", and
 * getAsyncLoader never calls back, because its callers expect a ready loader in onLoaded.
 */
public class DexLoaderHolder {

    public static DexClassLoader loadClassLoader(Context context) {
        return null;
    }

    public static void getAsyncLoader(Context context, LoaderCallback callback) {
    }
}
