/*
 * Lazily creates one shared instance that holds a banner show flag, which stays false until
 * setBannerShow changes it.
 */
package com.lanlalix.android.GnMemoG.banner;

public class BannerObject {

    private static BannerObject instance = null;
    private boolean isBannerShow = false;

    public static BannerObject getInstance() {
        if (instance == null) {
            instance = new BannerObject();
        }

        return instance;
    }

    public boolean getBannerShow() {
        return isBannerShow;
    }

    public void setBannerShow(boolean isShow) {
        isBannerShow = isShow;
    }
}
