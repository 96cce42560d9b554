/*
 * Shows a translucent full-window opening dialog with an ad image, a rotating loading indicator
 * and two buttons whose clicks go to the caller. The constructor sets dimmed window attributes,
 * inflates the layout and wires the views in initDialog. The ad image and the animation start only
 * when the dialog is shown, in onShow. A tap on the background image forwards the ad click when an
 * ad item is present, then closes the dialog.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.ad.AdItem;

public class OpeningDialog extends Dialog implements DialogInterface.OnShowListener {

    private Context mContext;
    private ImageView imgAd;
    private Button mBtnLeft;
    private Button mBtnRight;
    private ImageView imgBackground;

    private ImageView imgLoading;
    private Animation anim;

    private View.OnClickListener btnLeftListener;
    private View.OnClickListener btnRightListener;
    /**
     * May be null, and every use checks it: the dialog then shows no ad image and a background tap
     * only dismisses.
     */
    private AdItem adItem;

    public OpeningDialog(Context context, View.OnClickListener l, View.OnClickListener r, AdItem adItem) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        btnLeftListener = l;
        btnRightListener = r;
        this.adItem = adItem;

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Replacing the window attributes with fresh parameters turns on dimming of whatever lies
        // behind the window, at 80 percent.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8F;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_opening);
        // initDialog looks up views from the layout set just above, so it has to run after
        // setContentView.
        initDialog();
    }

    private void goMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initDialog() {

        mBtnLeft = (Button)findViewById(R.id.btn_left);
        mBtnRight = (Button)findViewById(R.id.btn_right);
        imgAd = (ImageView)findViewById(R.id.img_ad);
        imgLoading = (ImageView)findViewById(R.id.img_loading);
        imgBackground = (ImageView)findViewById(R.id.img_click);

        anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
        // The left and right buttons only run the caller's listeners; the dialog does not dismiss
        // itself for them.
        mBtnLeft.setOnClickListener(btnLeftListener);
        mBtnRight.setOnClickListener(btnRightListener);
        imgBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adItem != null) {
                    adItem.onClick(mContext);
                }
                dismiss();
            }
        });
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Clearing first makes the rotation restart from its beginning each time the dialog is
        // shown again.
        imgLoading.clearAnimation();
        imgLoading.startAnimation(anim);
        if(adItem != null) {
            Glide.with(mContext).load(adItem.getImageUrl()).into(imgAd);
        }
    }

    public void setFullScreen(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int width;
        int height;
        // Display.getSize is used from API 13 on; older devices fall back to getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            // A factor of 1.0 keeps the full size, so a 1080 by 1920 display gives a 1080 by 1920
            // window.
            width = (int) (size.x * 1.0);
            height = (int) (size.y * 1.0);
        } else {
            width = (int) (display.getWidth() * 1.0);
            height = (int) (display.getHeight() * 1.0);
        }

        getWindow().getAttributes().width = width;
        getWindow().getAttributes().height = height;
    }

}
