/*
 * LinearLayout carrying a public int index, starting at 0, that other code may change.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.widget.LinearLayout;

public class BannerLinearLayout extends LinearLayout {
    public int rollingBannerIndex = 0;
    public BannerLinearLayout(Context context) {
       super(context);
    }
}
