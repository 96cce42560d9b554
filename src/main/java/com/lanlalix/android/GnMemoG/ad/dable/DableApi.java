/*
 * Builds the content base URL by joining the service name into a fixed host path, and holds a
 * mutable log host that starts empty.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

import java.io.File;

public class DableApi {

    public static final String SERVICE_NAME = "YOUR_DABLE_SERVICE_NAME";
    public static final String HOST_CONTENT = "http://sp-api.dable.io/services/" + SERVICE_NAME + File.separator;
    public static String HOST_LOG_CONTENT  = "";

}
