/*
 * Shows a dimmed translucent dialog with like, discomfort and close buttons, whose clicks go
 * straight to the three listeners given to the constructor. Window setup, layout and listener
 * wiring wait until onCreate, which the platform runs on the first show or create call. Until then
 * the button fields stay null.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lanlalix.android.GnMemoG.R;

public class OpinionDialog extends Dialog {

    private Context mContext;
    private View.OnClickListener mLikeListener;
    private View.OnClickListener mDiscomfortListener;
    private View.OnClickListener mCloseListener;

    private Button btn_like;
    private Button btn_discomfort;
    private Button btn_close;

    public OpinionDialog(Context context, View.OnClickListener like,
                         View.OnClickListener discomfort, View.OnClickListener close) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mLikeListener = like;
        mDiscomfortListener = discomfort;
        mCloseListener = close;
    }

    /**
     * Must run after setContentView in onCreate, because findViewById needs the inflated layout.
     * No button dismisses the dialog here, so closing is left to the listeners.
     */
    private void setLayout() {

        btn_like = (Button)findViewById(R.id.btn_like);
        btn_discomfort = (Button)findViewById(R.id.btn_discomfort);
        btn_close = (Button)findViewById(R.id.btn_close);

        btn_like.setOnClickListener(mLikeListener);
        btn_discomfort.setOnClickListener(mDiscomfortListener);
        btn_close.setOnClickListener(mCloseListener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8F;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_opinion);

        setLayout();
    }
}
