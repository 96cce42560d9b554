/*
 * A full-window translucent dialog with close, backup and update buttons. onCreate dims the screen
 * behind it, inflates dialog_update and points every button at this class's onClick, which
 * forwards each click to the matching IUpdateListener callback. The dialog never dismisses itself,
 * so closing or navigating is up to the listener.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanlalix.android.GnMemoG.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private IUpdateListener mListener = null;
    private ImageView mBtnClose = null;
    private ImageView mBtnBackup = null;
    private ImageView mBtnUpdate = null;

    /**
     * Callbacks are invoked on the click; none of them closes the dialog.
     */
    public interface IUpdateListener {
        void onMoveToBackup();
        void onMoveToGoogleMarket();
        void onCloseDialog();
    }

    public UpdateDialog(Context context, IUpdateListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from other ids are ignored, and with a null listener every button is a no-op.
        switch (v.getId()) {
            case R.id.btn_backup :
                if(mListener != null) mListener.onMoveToBackup();
                break;

            case R.id.btn_update :
                if(mListener != null) mListener.onMoveToGoogleMarket();
                break;

            case R.id.btn_close :
                if(mListener != null) mListener.onCloseDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND must be set for dimAmount to take effect.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // 다이얼로그가 호출된 액티비티의 배경을 Dim 처리
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.dialog_update);

        // These lookups depend on setContentView having run first; before it they would find
        // nothing.
        mBtnClose = (ImageView) findViewById(R.id.btn_close);
        mBtnBackup = (ImageView) findViewById(R.id.btn_backup);
        mBtnUpdate = (ImageView) findViewById(R.id.btn_update);

        mBtnClose.setOnClickListener(this);
        mBtnBackup.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
    }
}
