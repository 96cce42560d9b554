/*
 * Explains SD card access in a dimmed translucent dialog and offers to open the system folder
 * picker or a guide page. The settings button starts the document tree picker through the owning
 * activity with request code 1009, then closes the dialog. The cancel button only closes the
 * dialog. The detail text opens WebActivity on the SD card guide screen, and scroll runs the text
 * slowly from the top downward.
 */
package com.lanlalix.android.GnMemoG.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.SetBackupActivity;
import com.lanlalix.android.GnMemoG.WebActivity;
import com.lanlalix.android.GnMemoG.utils.Configuration;

public class SdcardPermissionDialog extends Dialog {

    private TextView tvDetail;
    private Button btnCancel;
    private Button btnSetting;
    private ScrollView mScrollView;
    /**
     * Must be a SetBackupActivity, because the settings button casts it to one; any other activity
     * throws ClassCastException on that tap.
     */
    private Activity activity;
    /**
     * The picker result comes back to the activity's onActivityResult with this code.
     */
    private final int REQUEST_SDCARD_SELECTED = 1009;

    public SdcardPermissionDialog(Activity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        activity = context;

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8F;
        getWindow().setAttributes(lpWindow);

        initUi();
    }

    private void initUi() {
        setContentView(R.layout.dialog_sdcardpermission);

        tvDetail = (TextView)findViewById(R.id.link);
        btnCancel = (Button)findViewById(R.id.left_btn);
        btnSetting = (Button)findViewById(R.id.right_btn);
        mScrollView = (ScrollView)findViewById(R.id.scroll_view);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                ((SetBackupActivity) activity).startActivityForResult(intent, REQUEST_SDCARD_SELECTED);

                dismiss();
            }
        });

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("WEB_SCREEN", Configuration.ACTIVITY_SDCARD_GUIDE);
                activity.startActivity(intent);

            }
        });
    }

    public void scroll() {

        mScrollView.scrollTo(0, 0);
        // Posting defers the animation until the view's message queue runs, after the jump to the
        // top. The animation then moves scrollY from 0 to 1100 pixels over 5000 ms.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofInt(mScrollView, "scrollY", 1100)
                        .setDuration(5000);
                animator.start();
            }
        });
    }
}
