// Stand-in for the welrilio "sap" notibar SDK's entry: the SDK that draws the notification bar is not in the project; this only keeps the config the app hands it while the bar is shown.
package com.welrilio.sap.launcher;

import android.content.Context;

/**
 * Shows or removes the notification bar. The bar's shortcuts call the config's callNotibar1/3/5
 * when tapped; here that tap is the host's part.
 */
public final class Notibar {

    private static NotibarConfig sConfig = null;

    private Notibar() {
    }

    public static void show(Context context, NotibarConfig config) {
        sConfig = config;
    }

    public static void hide(Context context) {
        sConfig = null;
    }

    /** The config of the bar on show, or null when no bar is shown. */
    public static NotibarConfig getConfig() {
        return sConfig;
    }
}
