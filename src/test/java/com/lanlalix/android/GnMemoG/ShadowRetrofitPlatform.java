package com.lanlalix.android.GnMemoG;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Retrofit picks its Android platform (callbacks on the main looper) only when java.vm.name is
 * "Dalvik", which Robolectric's JVM is not; then app callbacks would run on OkHttp's threads.
 * This shadow makes Retrofit take its Android platform, as on a device.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() throws Exception {
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
