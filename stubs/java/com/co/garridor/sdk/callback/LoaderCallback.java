// Stand-in for GarriDor SDK LoaderCallback: its source is not in the project.
package com.co.garridor.sdk.callback;

import dalvik.system.DexClassLoader;

/**
 * Told when the ad code's class loader is ready.
 */
public interface LoaderCallback {
    void onLoaded(DexClassLoader loader);
}
