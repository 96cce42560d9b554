// Stand-in for Cauly SDK CaulyAdView: the Cauly SDK is not served by the registry; the app only names this type in a listener interface.
package com.fsn.cauly;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Cauly banner view type. Nothing in the app creates one.
 */
public class CaulyAdView extends RelativeLayout {

    public CaulyAdView(Context context) {
        super(context);
    }
}
