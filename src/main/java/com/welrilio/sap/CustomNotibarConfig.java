/*
 * Supplies resource ids and actions for notibar entries by overriding NotibarConfig. Three entries
 * send a fixed action code to startCustom, which turns it into a category number and hands that as
 * the HUVLE_CATEGORY extra to a component of the package com.lanlalix.android.GnMemoG, then
 * finishes the calling activity. The remaining methods return drawable and string ids, and the
 * popup background is picked from the device's language.
 */
package com.welrilio.sap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.welrilio.sap.launcher.NotibarConfig;

import java.util.Locale;

public class CustomNotibarConfig extends NotibarConfig {

	/** Parent Class
	 * @see NotibarConfig**/

	@Override
	public void callNotibar1(Activity act, String m_country) {
		// Codes nt_001, nt_002 and nt_003 become categories 1000, 1001 and 1002 in startCustom.
		startCustom(act, "nt_001");
	}

	@Override
	public void callNotibar3(Activity act, String m_country) {
		startCustom(act, "nt_002");
	}

	@Override
	public void callNotibar5(Activity act, String m_country) {
		startCustom(act, "nt_003");
	}

    /**
     * For methods 2 to 5 the method number and the drawable suffix differ, e.g. getNotibarIcon2
     * returns notibar_icon_4.
     */
    public int getNotibarIcon1(){ return com.lanlalix.android.GnMemoG.R.drawable.notibar_icon_1;}
    public int getNotibarIcon2(){return com.lanlalix.android.GnMemoG.R.drawable.notibar_icon_4;}
    public int getNotibarIcon3(){return com.lanlalix.android.GnMemoG.R.drawable.notibar_icon_2;}
    public int getNotibarIcon4(){return com.lanlalix.android.GnMemoG.R.drawable.notibar_icon_5;}
    public int getNotibarIcon5(){return com.lanlalix.android.GnMemoG.R.drawable.notibar_icon_3;}
    /**
     * Unqualified R resolves against this class's package rather than the GnMemoG resources used
     * above.
     */
    public int getNotibarIcon6(){return R.drawable.notibar_icon_6;}

	public int getNotibarPopupBg() {
		// getLanguage gives only the language code, so region is ignored: zh_TW and zh_CN both
		// give zh and the cn image, and any language not listed falls to the en image.
		String lang = Locale.getDefault().getLanguage();
		switch( lang )
		{
		case "ko" :
			return com.lanlalix.android.GnMemoG.R.drawable.res_sap_notiba_img_ko;
		case "ja" :
			return com.lanlalix.android.GnMemoG.R.drawable.res_sap_notiba_img_ja;
		case "vi" :
			return com.lanlalix.android.GnMemoG.R.drawable.res_sap_notiba_img_vi;
		case "zh" :
			return com.lanlalix.android.GnMemoG.R.drawable.res_sap_notiba_img_cn;
		default :
			return com.lanlalix.android.GnMemoG.R.drawable.res_sap_notiba_img_en;
		}
	}


	public int getNotibarString1(){return com.lanlalix.android.GnMemoG.R.string.noti_icon_main;}
	public int getNotibarString2(){return com.lanlalix.android.GnMemoG.R.string.noti_icon_camera;}
	public int getNotibarString3(){return com.lanlalix.android.GnMemoG.R.string.noti_icon_quick;}
	public int getNotibarString4(){return com.lanlalix.android.GnMemoG.R.string.noti_icon_alarm;}
	public int getNotibarString5(){return com.lanlalix.android.GnMemoG.R.string.noti_icon_setting;}
	public int getNotibarString6(){return com.lanlalix.android.GnMemoG.R.string.noti_icon_search;}


	private void startCustom(Activity act, String action) {
		// Map the notibar action code to the category passed on to the app
		int category = 0;
		// Any other code leaves category at 0, and the launch still happens with that value.
		if( action.equals("nt_001")) {
			category = 1000;
		} else if( action.equals("nt_002")) {
			category = 1001;
		} else if( action.equals("nt_003")) {
			category = 1002;
		}

        // On API 26 and up the target is an activity started with startActivity; below that it is
        // a service started with startService, with the same extra.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            Intent huvlezIntent = new Intent();
            huvlezIntent.setComponent(new ComponentName("com.lanlalix.android.GnMemoG", "com.lanlalix.android.GnMemoG.HuvleDumpActivity"));
            huvlezIntent.putExtra("HUVLE_CATEGORY", category );
            act.startActivity(huvlezIntent);
        } else {
            Intent huvlezIntent = new Intent();
            huvlezIntent.setComponent(new ComponentName("com.lanlalix.android.GnMemoG", "com.lanlalix.android.GnMemoG.service.HuvleService"));
            huvlezIntent.putExtra("HUVLE_CATEGORY", category );
            act.startService(huvlezIntent);
        }
		// Runs after either branch, so the calling activity closes once the intent is sent; if the
		// start call throws, this line is not reached.
		act.finish();
	}
}
