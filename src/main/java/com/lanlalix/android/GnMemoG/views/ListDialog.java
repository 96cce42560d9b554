/*
 * A full-screen translucent dialog that shows a title and two tappable rows, dimming whatever lies
 * behind it. The constructors only store the texts and click listeners. onCreate inflates
 * dialog_list, looks up the views, and then fills them from the stored values, so nothing is shown
 * or wired until the dialog is created.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;

/** ListDialog 클래스: 목록형의 커스텀 dialog를 생성하는 클래스 */
public class ListDialog extends Dialog {

    /**
     * Set by the constructors and read only in onCreate; the two-argument constructor leaves
     * upInfo and downInfo null.
     */
    private String titleInfo;
    private String upInfo;
    private String downInfo;

    private TextView titleView;
    private LinearLayout upLayer;
    private LinearLayout downLayer;
    private TextView upInfoView;
    private TextView downInfoView;

    private View.OnClickListener mUpClickListener;
    private View.OnClickListener mDownClickListener;

    /**
     * The context and the translucent no-title theme go to Dialog; the texts and listeners wait
     * here until onCreate.
     */
    public ListDialog(Context context, String title, String up, String down,
                      View.OnClickListener upListener, View.OnClickListener downListener) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        titleInfo = title;
        upInfo = up;
        downInfo = down;
        mUpClickListener = upListener;
        mDownClickListener = downListener;
    }

    public ListDialog(Context context, String title, View.OnClickListener upListener) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        titleInfo = title;
        mUpClickListener = upListener;
    }

    public ListDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Only non-null listeners are attached, so a row whose listener is null keeps no click
     * handler, and with both null nothing is set.
     */
    private void setClickListener(View.OnClickListener upListener, View.OnClickListener downListener) {

        if (upListener != null && downListener != null) {

            upLayer.setOnClickListener(upListener);
            downLayer.setOnClickListener(downListener);
        }
        else if (upListener != null && downListener == null) {

            upLayer.setOnClickListener(upListener);
        }
        else if (upListener == null && downListener != null) {

            downLayer.setOnClickListener(downListener);
        }
    }

    private void setDown(TextView info) {

        info.setText(downInfo);
    }

    private void setLayout() {

        titleView = (TextView) findViewById(R.id.title_view);
        upLayer = (LinearLayout) findViewById(R.id.list_layer_0);
        downLayer = (LinearLayout) findViewById(R.id.list_layer_1);
        upInfoView = (TextView) findViewById(R.id.list_info_0);
        downInfoView = (TextView) findViewById(R.id.list_info_1);
    }

    /**
     * A null or empty title gives the title view an empty string, never null.
     */
    private void setTitle(String title) {

        if (title != null && !title.equals(""))
            titleView.setText(title);
        else
            titleView.setText("");
    }

    private void setUp(TextView info) {

        info.setText(upInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes; FLAG_DIM_BEHIND with dimAmount
        // 0.8 darkens the screen behind the dialog strongly.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;

        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_list);

        // setLayout must run before the setters below, because they write into the view fields it
        // assigns, which are still null until then.
        setLayout();

        setTitle(titleInfo);
        setUp(upInfoView);
        setDown(downInfoView);
        setClickListener(mUpClickListener, mDownClickListener);
    }
}
