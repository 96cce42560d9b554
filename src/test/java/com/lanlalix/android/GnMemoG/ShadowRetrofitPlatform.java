package com.lanlalix.android.GnMemoG;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executor;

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

    /**
     * Its callbacks run on the main looper as on a device, but only within the test whose
     * application was running when the answer came: one that comes after its test ended, or runs
     * after the next test began, is dropped, as the process it was for is gone.
     */
    @Implements(className = "retrofit2.Platform$Android", isInAndroidSdk = false)
    public static class ShadowAndroidPlatform {

        @Implementation
        public Executor defaultCallbackExecutor() {
            Handler main = new Handler(Looper.getMainLooper());
            return r -> {
                Application app = RuntimeEnvironment.getApplication();
                main.post(() -> {
                    if (app != null && RuntimeEnvironment.getApplication() == app) r.run();
                });
            };
        }
    }
}
