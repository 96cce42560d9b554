/*
 * Presents three restore sources (local, SD card and GD) as rows that are enabled, disabled or
 * marked according to saved preferences, backup files and network state. The constructor sizes the
 * window to the full display, wires each row to its caller listener and runs initRestore. onShow
 * runs initRestore again, so the rows reflect the state at each display. Network state only shows
 * a caution banner and, when there is no connection at all, disables the GD row.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;

public class RestoreDialog extends Dialog implements DialogInterface.OnShowListener {

    private final String TAG = RestoreDialog.class.getSimpleName();
    private Context mContext;

    private RelativeLayout rlLocal;
    private RelativeLayout rlSDcard;
    private RelativeLayout rlGD;
    private ImageView imgLocal;
    private ImageView imgSDcard;
    private ImageView imgGD;
    private ImageView imgBLocal;
    private ImageView imgBSDcard;
    private ImageView imgBGD;
    private TextView tvLocal;
    private TextView tvSDcard;
    private TextView tvGD;

    private LinearLayout mLlNetworkCaution;
    private TextView mTvNetworkCaution;

    public RestoreDialog(Context context, View.OnClickListener l, View.OnClickListener s, View.OnClickListener g) {
        super(context);

        mContext = context;
        DebugLog.d(TAG, "RestoreDialog()");

        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_restore);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Both coefficients are 1.0, so a 720 by 1280 display gives a 720 by 1280 window; other
        // values would scale each side.
        double coefficientX = 1.0;
        double coefficientY = 1.0;
        double scaledWidth = size.x * coefficientX;
        double scaledHeight = size.y * coefficientY;

        getWindow().getAttributes().width = (int) scaledWidth;
        getWindow().getAttributes().height = (int) scaledHeight;

        rlLocal = (RelativeLayout)findViewById(R.id.rl_local);
        rlSDcard = (RelativeLayout)findViewById(R.id.rl_sdcard);
        rlGD = (RelativeLayout)findViewById(R.id.rl_gd);
        imgLocal = (ImageView) findViewById(R.id.img_local);
        imgSDcard = (ImageView) findViewById(R.id.img_sdcard);
        imgGD = (ImageView) findViewById(R.id.img_gd);
        imgBLocal = (ImageView) findViewById(R.id.img_restore_local);
        imgBSDcard = (ImageView) findViewById(R.id.img_restore_sdcard);
        imgBGD = (ImageView) findViewById(R.id.img_restore_gd);

        tvLocal = (TextView) findViewById(R.id.tv_restore_local);
        tvSDcard = (TextView) findViewById(R.id.tv_restore_sdcard);
        tvGD = (TextView) findViewById(R.id.tv_restore_gd);

        mLlNetworkCaution = (LinearLayout)findViewById(R.id.ll_network_state_info);
        // Hidden by default; the checks below show it only when a connection caution applies.
        mLlNetworkCaution.setVisibility(View.GONE);

        mTvNetworkCaution = (TextView)findViewById(R.id.tv_network_caution);

        rlLocal.setOnClickListener(l);
        rlSDcard.setOnClickListener(s);
        rlGD.setOnClickListener(g);

        initRestore(context);

        boolean isWifiEnable = Util.checkWifi(mContext);
        // With neither a network nor Wi-Fi, the network caution is shown and GD is disabled. With
        // a network but no Wi-Fi, only the Wi-Fi caution appears and GD keeps the state
        // initRestore gave it.
        if(!Util.checkNetwork(mContext) && !isWifiEnable) {
            mTvNetworkCaution.setText(context.getResources().getString(R.string.memo_restore_network_caution));
            mLlNetworkCaution.setVisibility(View.VISIBLE);
            enableGD(false, false);
        }
        else {
            if(!isWifiEnable) {
                mTvNetworkCaution.setText(context.getResources().getString(R.string.memo_restore_wifi_caution));
                mLlNetworkCaution.setVisibility(View.VISIBLE);
            }
        }
        setOnShowListener(this);
    }

    /**
     * enabled switches the row, its icon and its label together, and recheckable marks the label
     * selected and shows the second image. enableLocal and enableSDCard follow the same pattern.
     */
    private void enableGD(boolean enabled, boolean recheckable) {
        rlGD.setEnabled(enabled);
        imgGD.setEnabled(enabled);
        tvGD.setEnabled(enabled);

        tvGD.setSelected(recheckable);
        imgBGD.setVisibility(recheckable ? View.VISIBLE : View.GONE);
    }

    private void enableLocal(boolean enabled, boolean recheckable) {
        rlLocal.setEnabled(enabled);
        imgLocal.setEnabled(enabled);
        tvLocal.setEnabled(enabled);

        tvLocal.setSelected(recheckable);
        imgBLocal.setVisibility(recheckable ? View.VISIBLE : View.GONE);
    }

    private void enableSDCard(boolean enabled, boolean recheckable) {
        rlSDcard.setEnabled(enabled);
        imgSDcard.setEnabled(enabled);
        tvSDcard.setEnabled(enabled);

        tvSDcard.setSelected(recheckable);
        imgBSDcard.setVisibility(recheckable ? View.VISIBLE : View.GONE);
    }

    private void initRestore(Context context) {

        // An empty account mail disables GD. A stored value of "0", which is also the default for
        // a missing key, leaves GD as it is.
        String accountMail = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");
        DebugLog.d(TAG, "accountMail : " + accountMail);
        if(!accountMail.isEmpty()) {

            String accountData = PreferenceManager.getStringValue(context, accountMail, "0");
            if(!accountData.equals("0")) {
                // Account data is split on semicolons. A non-empty first field enables GD, and a
                // non-empty second field also marks it: "a;b" gives enableGD(true, true), while
                // "a" or "a;" gives enableGD(true, false).
                String separatedAccountInfo[] = accountData.split(";");
                if (separatedAccountInfo[0] != null && !separatedAccountInfo[0].equals("")) {
                    if ((separatedAccountInfo.length > 1) && (separatedAccountInfo[1] != null && !separatedAccountInfo[1].equals("") ) ) {
                        enableGD(true, true);
                    } else {
                        enableGD(true, false);
                    }
                }
            }
        }
        else {
            enableGD(false, false);
        }

        // A detected local backup enables the row, and a stored local backup error flag also marks
        // it.
        if(FileUtil.isBackupDB(context, 0, Backup.getLocalBackupPath(mContext))) {
            boolean localError = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_BLN_LOCAL_BACKUP_ERROR");
            if(localError) {
                enableLocal(true, true);
            }
            else {
                enableLocal(true, false);
            }
        }
        else {
            enableLocal(false, false);
        }

        //External
        String extPath = FileUtil.getSdCardPath(context);
        // A null SD card path, or no backup found there, disables the SD card row.
        if (extPath != null) {
            if(FileUtil.isBackupDB(context, 1, extPath)) {
                // An empty or missing notepad.db disables the row even when a backup was detected;
                // the return only skips the error flag check.
                if(new File(extPath + "/notepad.db").length() <= 0) {
                    enableSDCard(false, false);
                    return;
                }
                boolean sdError = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_BLN_SDCARD_BACKUP_ERROR");
                if(sdError) {
                    enableSDCard(true, true);
                }
                else {
                    enableSDCard(true, false);
                }
            }
            else {
                enableSDCard(false, false);
            }
        }
        else {
            enableSDCard(false, false);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // initRestore can turn GD back on from the account data, so the connection check is
        // repeated afterwards to keep it off when there is no network.
        initRestore(mContext);
        if(!Util.checkNetwork(mContext) && !Util.checkWifi(mContext)) {
            enableGD(false, false);
        }
    }
}
