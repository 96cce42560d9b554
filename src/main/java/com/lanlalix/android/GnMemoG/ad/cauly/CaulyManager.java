/*
 * Exposes the Cauly app code as one public string constant.
 */
package com.lanlalix.android.GnMemoG.ad.cauly;

public class CaulyManager {

    public static final String CAULY_CODE = "YOUR_CAULY_APP_CODE";

}
