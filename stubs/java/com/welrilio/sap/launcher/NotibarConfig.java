// Stand-in for the welrilio "sap" notibar SDK's launcher.NotibarConfig: the SDK is not in the project; this is only the base class CustomNotibarConfig overrides.
package com.welrilio.sap.launcher;

import android.app.Activity;

/**
 * Launch hooks, icons and labels of the notification bar. The defaults launch nothing and return
 * no resource (0); CustomNotibarConfig supplies the real ones.
 */
public class NotibarConfig {

    public void callNotibar1(Activity act, String m_country) {
    }

    public void callNotibar3(Activity act, String m_country) {
    }

    public void callNotibar5(Activity act, String m_country) {
    }

    public int getNotibarIcon1() { return 0; }
    public int getNotibarIcon2() { return 0; }
    public int getNotibarIcon3() { return 0; }
    public int getNotibarIcon4() { return 0; }
    public int getNotibarIcon5() { return 0; }
    public int getNotibarIcon6() { return 0; }

    public int getNotibarPopupBg() { return 0; }

    public int getNotibarString1() { return 0; }
    public int getNotibarString2() { return 0; }
    public int getNotibarString3() { return 0; }
    public int getNotibarString4() { return 0; }
    public int getNotibarString5() { return 0; }
    public int getNotibarString6() { return 0; }
}
