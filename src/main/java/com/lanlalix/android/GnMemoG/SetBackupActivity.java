package com.lanlalix.android.GnMemoG;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;

import com.android.vending.billing.IRemoteService;
import com.android.vending.billing.IRemoteServiceCallback;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.backup.LocalBackupListener;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.gd.GDConfig;
import com.lanlalix.android.GnMemoG.gd.GD_Interface;
import com.lanlalix.android.GnMemoG.gd.GoogleDriveManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.service.LocalBackupService;
import com.lanlalix.android.GnMemoG.service.MemoGService;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ErrorWatcher;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.BackupDialog;
import com.lanlalix.android.GnMemoG.views.RestoreDialog;
import com.lanlalix.android.GnMemoG.views.SdcardPermissionDialog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;
import com.lanlalix.android.GnMemoG.workmanager.LocalBackupWorkManager;
import com.lanlalix.android.GnMemoG.workmanager.MemoGWorkManager;

import java.util.ArrayList;

/**
 * Backup settings: backup target (phone / SD card), local and Google Drive backup and restore,
 * automatic backup and photo switches, last backup lines and the backup guides.
 */
public class SetBackupActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

    private static String TAG = "SetBackupActivity";

    /** SdcardPermissionDialog starts ACTION_OPEN_DOCUMENT_TREE with this request code. */
    private static final int REQUEST_SDCARD_SELECTED = 1009;
    private static final int COMPLETE_AUTHORIZATION_REQUEST_CODE = 1000;
    private final static int REQUEST_ACCOUNT_PICKER = 50;
    private static final int REQUEST_PERMISSION_STORAGE = Configuration.PERMISSION_STORAGE;
    private static final int REQUEST_PERMISSION_ACCOUNTS = Configuration.PERMISSION_ACCOUNT;

    private static SetBackupActivity instance = null;

    public static SetBackupActivity getInstance() { return instance; }

    private MemoHeaderView headerView = null;

    private ViewGroup topMenuView = null;

    private RadioButton innerRadio = null;
    private RadioButton sdcardRadio = null;
    private Switch autoToggleBtn = null;
    private Switch photoToggleBtn = null;

    private TextView innerSubTitle = null;
    private TextView sdcardSubTitle = null;
    private TextView localBackupDate = null;
    private TextView gdAccount = null;
    private TextView gdBackupDate = null;

    private CharSequence sdcardDefaultText = null;
    private CharSequence noBackupText = null;
    private CharSequence noAccountText = null;

    private Context context = null;

    private BackupDialog backupDialog = null;
    private RestoreDialog restoreDialog = null;
    /** BackupDialog flag of the job this screen started, -1 when none is running. */
    private int runningFlag = -1;

    /** GD_CATEGORY waiting for an account, a connection or an authorization: 0 backup, 1 restore. */
    private int pendingGD = -1;
    /** Local job waiting for the storage permission. */
    private String pendingLocalAction = null;
    private int pendingLocalMode = 0;

    private IRemoteService gdService = null;
    private boolean isGDServiceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_backup);

        context = this;
        instance = this;

        topMenuView = findViewById(R.id.top_menu_view);
        headerView = new MemoHeaderView(this, this);
        headerView.setHeader(MemoMode.Mode.SET_COMMON, this);

        headerView.refreshTitle(getResources().getString(R.string.memo_set_guide_function_backup));
        topMenuView.addView(headerView);

        innerRadio = (RadioButton)findViewById(R.id.set_backup_inner_radio);
        sdcardRadio = (RadioButton)findViewById(R.id.set_backup_sdcard_radio);
        autoToggleBtn = (Switch)findViewById(R.id.set_backup_auto_toggle_btn);
        photoToggleBtn = (Switch)findViewById(R.id.set_backup_photo_toggle_btn);

        innerSubTitle = (TextView)findViewById(R.id.set_backup_inner_subtitle);
        sdcardSubTitle = (TextView)findViewById(R.id.set_backup_sdcard_subtitle);
        localBackupDate = (TextView)findViewById(R.id.set_backup_date);
        gdAccount = (TextView)findViewById(R.id.set_backup_gd_account);
        gdBackupDate = (TextView)findViewById(R.id.set_backup_gd_date);

        // The layout texts are the "nothing yet" values.
        sdcardDefaultText = sdcardSubTitle.getText();
        noBackupText = localBackupDate.getText();
        noAccountText = gdAccount.getText();

        findViewById(R.id.set_backup_inner_layer).setOnClickListener(this);
        findViewById(R.id.set_backup_sdcard_layer).setOnClickListener(this);
        findViewById(R.id.set_backup_btn).setOnClickListener(this);
        findViewById(R.id.set_restore_btn).setOnClickListener(this);
        findViewById(R.id.set_backup_auto_layer).setOnClickListener(this);
        findViewById(R.id.set_backup_photo_layer).setOnClickListener(this);
        findViewById(R.id.set_backup_gd_account_layer).setOnClickListener(this);
        findViewById(R.id.set_backup_gd_btn).setOnClickListener(this);
        findViewById(R.id.set_backup_guide_btn).setOnClickListener(this);
        findViewById(R.id.set_backup_gd_guide_btn).setOnClickListener(this);

        LocalBackupListener.INSTANCE.setListener(onLocalBackupLitener);

        setLightStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        sendScreenName(this, "set_backup");

        // Another screen may have taken these over while this one was hidden.
        LocalBackupListener.INSTANCE.setListener(onLocalBackupLitener);
        ErrorWatcher.INSTANCE.setEventErrorListener(this);

        refreshBackupInfo();

        // A Drive error raised while the app was in the background (also the notification action
        // from SetActivity) is shown here; baseShowGDErrorPopup clears it. The completion codes
        // 101 and 104 kept there are no errors.
        String errorCode = PreferenceManager.getStringValue(context, "KEY_GD_ERROR", "");
        if (errorCode.matches("[12]00[1-7]") && runningFlag == -1) {
            try {
                showGDErrorPopup(Integer.valueOf(errorCode));
            } catch (NumberFormatException e) {
                PreferenceManager.setStringValue(context, "KEY_GD_ERROR", "");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (LocalBackupListener.INSTANCE.getListener() == onLocalBackupLitener) {
            LocalBackupListener.INSTANCE.setListener(null);
        }

        if (backupDialog != null) backupDialog.curDismiss();
        if (restoreDialog != null && restoreDialog.isShowing()) restoreDialog.dismiss();

        if (isGDServiceBound) {
            unbindService(gdConnection);
            isGDServiceBound = false;
        }

        super.onDestroy();

        instance = null;
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    /**
     * 저장 위치, 스위치, 마지막 백업 정보를 표시한다.
     */
    private void refreshBackupInfo() {
        int mode = PreferenceManager.getIntegerValue(context, "KEY_INT_BACKUP_MODE", -1);
        innerRadio.setChecked(mode != Backup.SDCARD);
        sdcardRadio.setChecked(mode == Backup.SDCARD);

        innerSubTitle.setText(Backup.getLocalBackupPath(context));

        String sdPath = FileUtil.getSdCardPath(context);
        if (sdPath == null) {
            sdcardSubTitle.setText(getResources().getString(R.string.memo_sdcard_error_no_sdcard));
        } else if (FileUtil.isLollipop() && !FileUtil.isLollipopSdCardPermission(context)) {
            sdcardSubTitle.setText(sdcardDefaultText);
        } else {
            sdcardSubTitle.setText(sdPath);
        }

        autoToggleBtn.setChecked(PreferenceManager.getBooleanValue(context, "KEY_BLN_LOCAL_BACKUP_AUTO"));
        photoToggleBtn.setChecked(PreferenceManager.getBooleanValue(context, "KEY_BLN_LOCAL_BACKUP_PHOTO"));

        // "<millis>_<result>" after a success, "<millis>;<error>" after a failure.
        String localInfo = PreferenceManager.getStringValue(context, "KEY_STR_LOCAL_BACKUP_DATE", "");
        localBackupDate.setText(getBackupLine(localInfo, noBackupText));

        // The account's line: "<millis>;" after a success, "<millis>;<text>" after an error or stop.
        String account = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");
        if (account.isEmpty()) {
            gdAccount.setText(noAccountText);
            gdBackupDate.setText(noBackupText);
        } else {
            gdAccount.setText(account);
            gdBackupDate.setText(getBackupLine(PreferenceManager.getStringValue(context, account, ""), noBackupText));
        }
    }

    /**
     * "<millis><separator><text>" → "yyyy.MM.dd. HH:mm:ss text". Anything else gives the default.
     */
    private CharSequence getBackupLine(String info, CharSequence defaultText) {
        int i = 0;
        while (i < info.length() && Character.isDigit(info.charAt(i))) i++;

        if (i == 0) {
            return defaultText;
        }

        String line = DateUtil.getDate(Long.parseLong(info.substring(0, i)), "yyyy.MM.dd. HH:mm:ss");
        if (i + 1 < info.length()) {
            line += "  " + info.substring(i + 1);
        }
        return line;
    }

    /**
     * 진행 중인 백업/복원이 있으면 알리고 true.
     */
    private boolean isBusy() {
        if (Backup.CUR_TYPE != -1) {
            if (Backup.CUR_TYPE == Backup.AUTO_BACKUP) {
                Util.makeToast(context, getResources().getString(R.string.memo_toast_auto_backuping));
            } else if (Backup.CUR_TYPE == Backup.LOCAL_RESTORE) {
                Util.makeToast(context, getResources().getString(R.string.widget_toast_available_after_restore_alert));
            } else {
                Util.makeToast(context, getResources().getString(R.string.widget_toast_available_after_backup_alert));
            }
            return true;
        }

        if (Configuration.GDSTATUS != -1) {
            if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
                Util.makeToast(context, getResources().getString(R.string.widget_toast_available_after_restore_alert));
            } else {
                Util.makeToast(context, getResources().getString(R.string.widget_toast_available_after_backup_alert));
            }
            return true;
        }

        return false;
    }

    private void showBackupDialog(int flag) {
        if (backupDialog != null) {
            backupDialog.curDismiss();
        }

        runningFlag = flag;
        backupDialog = new BackupDialog(this);
        backupDialog.start(flag);
        backupDialog.show();
    }

    private void dismissBackupDialog() {
        runningFlag = -1;
        if (backupDialog != null) {
            backupDialog.curDismiss();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Local / SD card

    /**
     * 내부 저장소(mode 0) 또는 SD 카드(mode 1) 백업/복원을 시작한다.
     * @param action LocalBackupService.BACKUP_LOCAL / RESTORE_LOCAL
     */
    @SuppressLint("NewApi")
    private void startLocal(String action, int mode) {
        if (isBusy()) {
            return;
        }

        boolean isBackup = action.equals(LocalBackupService.BACKUP_LOCAL);

        if (mode == Backup.SDCARD) {
            if (FileUtil.getSdCardPath(context) == null) {
                Util.makeToast(context, getResources().getString(R.string.memo_sdcard_error_no_sdcard));
                return;
            }
            // The SD card backup writes through the tree chosen in SdcardPermissionDialog.
            if (isBackup && FileUtil.isLollipop() && !FileUtil.isLollipopSdCardPermission(context)) {
                showSdcardPermissionDialog();
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingLocalAction = action;
            pendingLocalMode = mode;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
            return;
        }

        // BackupDialog flags: 0 local backup, 2 local restore, 6 SD backup, 7 SD restore
        if (isBackup) {
            showBackupDialog(mode == Backup.SDCARD ? Backup.SDCARD_BACKUP : Backup.LOCAL_BACKUP);
        } else {
            showBackupDialog(mode == Backup.SDCARD ? Backup.SDCARD_RESTORE : Backup.LOCAL_RESTORE);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            Data.Builder builder = new Data.Builder();
            builder.putString("action", action);
            builder.putInt("mode", mode);
            new LocalBackupWorkManager(context).start(builder.build());
        } else {
            Intent intent = new Intent(context, LocalBackupService.class);
            intent.setAction(action);
            intent.putExtra("mode", mode);
            startService(intent);
        }
    }

    private void showSdcardPermissionDialog() {
        SdcardPermissionDialog dialog = new SdcardPermissionDialog(this);
        dialog.show();
        dialog.scroll();
    }

    /**
     * 저장 위치 선택. SD 카드는 폴더 권한이 있어야 선택된다.
     */
    private void selectBackupMode(int mode) {
        if (mode == Backup.SDCARD) {
            if (FileUtil.getSdCardPath(context) == null) {
                Util.makeToast(context, getResources().getString(R.string.memo_sdcard_error_no_sdcard));
                return;
            }
            if (FileUtil.isLollipop() && !FileUtil.isLollipopSdCardPermission(context)) {
                showSdcardPermissionDialog();
                return;
            }
        }

        PreferenceManager.setIntegerValue(context, "KEY_INT_BACKUP_MODE", mode);
        refreshBackupInfo();
    }

    private void showRestoreDialog() {
        if (isBusy()) {
            return;
        }

        restoreDialog = new RestoreDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreDialog.dismiss();
                startLocal(LocalBackupService.RESTORE_LOCAL, Backup.LOCAL);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreDialog.dismiss();
                startLocal(LocalBackupService.RESTORE_LOCAL, Backup.SDCARD);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreDialog.dismiss();
                startGD(Configuration.GDSTATUS_RESTORE);
            }
        });
        restoreDialog.show();
    }

    /**
     * 백업/복원 진행 결과. Types: 0/2/6/7 local and SD, 4/8 auto, 1/5 Google Drive, 3 GD error popup.
     */
    private LocalBackupListener.onLocalBackupLitener onLocalBackupLitener = new LocalBackupListener.onLocalBackupLitener() {
        @Override
        public void onStartShow(boolean isBackup, final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endBackup(type);
                }
            });
        }

        @Override
        public void onErrorShow(final int errorType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBackupError(errorType);
                }
            });
        }

        @Override
        public void onStopBackup() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopBackup(true);
                }
            });
        }
    };

    private void endBackup(int type) {
        DebugLog.d(TAG, "endBackup : " + type);
        refreshBackupInfo();

        if (type == 3) {
            dismissBackupDialog();
            return;
        }
        // Automatic backups show no dialog.
        if (type == Backup.AUTO_BACKUP || type == Backup.AUTO_SDCARD_BACKUP) {
            return;
        }

        // BackupDialog.end also finishes this screen after a restore (2, 5, 7).
        if (backupDialog == null || !backupDialog.isShowing()) {
            showBackupDialog(type);
        }
        runningFlag = -1;
        backupDialog.end(type);
    }

    private void showBackupError(int errorType) {
        DebugLog.d(TAG, "showBackupError : " + errorType);
        dismissBackupDialog();
        refreshBackupInfo();

        // Error codes: backup/Backup.java
        int resId;
        if (errorType == Backup.BACKUP_ERROR_MEMORY) {
            resId = R.string.memo_local_backup_memory_empty;
        } else if (errorType == Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD) {
            resId = R.string.memo_sdcard_backup_memory_empty;
        } else if (errorType == Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD) {
            resId = R.string.memo_sdcard_backup_error;
        } else if (errorType == Backup.BACKUP_ERROR_NORMAL) {
            resId = R.string.memo_local_backup_error;
        } else if (errorType == Backup.BACKUP_ERROR_NO_DATA) {
            resId = R.string.memo_backup_error_no_data;
        } else if (errorType == Backup.RESTORE_ERROR || errorType == Backup.RESTORE_ERROR_MEMORY) {
            resId = R.string.memo_noti_restore_error_content;
        } else {
            resId = R.string.memo_backup_error;
        }
        Util.makeToast(context, getResources().getString(resId));
    }

    /**
     * A stop reported after the job already ended (LocalBackupWorker sends one late) is ignored.
     */
    private void stopBackup(boolean showToast) {
        if (runningFlag == -1) {
            return;
        }

        int flag = runningFlag;
        dismissBackupDialog();
        refreshBackupInfo();

        if (showToast) {
            if (flag == Backup.LOCAL_RESTORE || flag == Backup.GOOGLE_RESTORE || flag == Backup.SDCARD_RESTORE) {
                Util.makeToast(context, getResources().getString(R.string.memo_toast_stop_restore));
            } else {
                Util.makeToast(context, getResources().getString(R.string.memo_toast_stop_backup));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Google Drive

    /**
     * 구글 드라이브 백업(0)/복원(1). 계정이 없으면 계정 선택부터 한다.
     */
    private void startGD(int category) {
        if (isBusy()) {
            return;
        }

        pendingGD = category;

        String account = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");
        if (account.isEmpty()) {
            connectionGoogleAccount();
        } else {
            connectGD(account);
        }
    }

    @SuppressLint("NewApi")
    private void connectionGoogleAccount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.GET_ACCOUNTS};
                requestPermissions(permissions, REQUEST_PERMISSION_ACCOUNTS);
                return;
            }
        }

        Intent newChooseAccountIntent = GoogleDriveManager.getInstance().usingOAuth2(this).newChooseAccountIntent();

        startActivityForResult(newChooseAccountIntent, REQUEST_ACCOUNT_PICKER);
    }

    private void connectGD(String email) {
        GoogleDriveManager.getInstance().connect(getApplicationContext(), email, new GD_Interface.IGDConnection() {
            @Override
            public void onResult(GD_Interface.Result result, Intent intent) {
                if (result == GD_Interface.Result.SUCCESS) {
                    int category = pendingGD;
                    pendingGD = -1;
                    if (category != -1) {
                        findBackupFolder(category);
                    }
                } else if (intent != null) {
                    startActivityForResult(intent, COMPLETE_AUTHORIZATION_REQUEST_CODE);
                } else {
                    pendingGD = -1;
                    Util.makeToast(context, getResources().getString(R.string.memo_toast_fail_link_gd));
                }
            }
        });
    }

    /**
     * Looks up the "memog_backup" folder(s) in the Drive root, then starts the job: a backup
     * reuses them (202) or creates one (201); a restore needs one.
     */
    private void findBackupFolder(final int category) {
        if (isBusy()) {
            return;
        }

        showBackupDialog(category == Configuration.GDSTATUS_BACKUP ? Backup.GOOGLE_BACKUP : Backup.GOOGLE_RESTORE);

        String query = "title='" + GDConfig.BACKUP_FOLDER + "' and mimeType='application/vnd.google-apps.folder'";
        GoogleDriveManager.getInstance().getListInFolder("root", query, new GD_Interface.IGDGetLists() {
            @Override
            public void onReceive(ArrayList<String> list) {
                if (category == Configuration.GDSTATUS_RESTORE && list.isEmpty()) {
                    // baseShowGDErrorPopup also closes the progress dialog (event type 3).
                    showGDErrorPopup(GDConfig.GD_RESTORE_ERROR_2001);
                    return;
                }
                startGDJob(category, list);
            }

            @Override
            public void onError(String message) {
                DebugLog.d(TAG, "findBackupFolder onError : " + message);
                showGDErrorPopup(category == Configuration.GDSTATUS_BACKUP ? GDConfig.GD_BACKUP_NETWORK_ERROR : GDConfig.GD_RESTORE_NETWORK_ERROR);
            }
        });
    }

    private void startGDJob(int category, ArrayList<String> folderIds) {
        int status = folderIds.isEmpty() ? GDConfig.BACKUP_STATUS_201 : GDConfig.BACKUP_STATUS_202;

        // "0" backup / "1" restore: the service and worker clear it when the job ends.
        PreferenceManager.setStringValue(context, "KEY_GDRIVE_STATUS", String.valueOf(category));
        Configuration.GDSTATUS = category;

        if (Build.VERSION.SDK_INT >= 26) {
            Data.Builder builder = new Data.Builder();
            builder.putString("action", MemoGService.INTENT_ACTION);
            builder.putInt(GDConfig.GD_CATEGORY, category);
            builder.putInt(GDConfig.BACKUP_STATUS, status);
            builder.putStringArray(GDConfig.GD_FOLDE_IDS, folderIds.toArray(new String[0]));
            new MemoGWorkManager(context).start(builder.build());
        } else {
            Intent intent = new Intent(context, MemoGService.class);
            intent.setAction(MemoGService.INTENT_ACTION);
            intent.putExtra(GDConfig.GD_CATEGORY, category);
            intent.putExtra(GDConfig.BACKUP_STATUS, status);
            intent.putStringArrayListExtra(GDConfig.GD_FOLDE_IDS, folderIds);

            // Bound so the service's BACKUP_CANCEL / RESTORE_CANCEL reach this screen.
            if (!isGDServiceBound) {
                Intent bindIntent = new Intent(context, MemoGService.class);
                bindIntent.putExtra(GDConfig.GD_CATEGORY, category);
                isGDServiceBound = bindService(bindIntent, gdConnection, Context.BIND_AUTO_CREATE);
            }
            startService(intent);
        }
    }

    private final IRemoteServiceCallback gdCallback = new IRemoteServiceCallback.Stub() {
        @Override
        public void valueChanged(long value) throws RemoteException {
            if (value == MemoGService.BACKUP_CANCEL || value == MemoGService.RESTORE_CANCEL) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // MemoGService shows its own stop toast.
                        stopBackup(false);
                    }
                });
            }
        }
    };

    private final ServiceConnection gdConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gdService = IRemoteService.Stub.asInterface(service);
            try {
                gdService.registerCallback(gdCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gdService = null;
        }
    };

    // ---------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SDCARD_SELECTED) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Kept across restarts, so FileUtil.isLollipopSdCardPermission stays true.
                try {
                    getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                PreferenceManager.setStringValue(context, "KEY_STR_SDCARD_URI", uri.toString());
                PreferenceManager.setIntegerValue(context, "KEY_INT_BACKUP_MODE", Backup.SDCARD);
            } else {
                Util.makeToast(context, getResources().getString(R.string.memo_sdcard_error_permission));
            }
            refreshBackupInfo();
        } else if (requestCode == REQUEST_ACCOUNT_PICKER) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                String accountEmail = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);

                PreferenceManager.setStringValue(context, "ACCOUNT_MAIL", accountEmail);
                Util.makeToast(context, getResources().getString(R.string.memo_toast_complete_link_gd));
                refreshBackupInfo();

                connectGD(accountEmail);
            } else {
                pendingGD = -1;
            }
        } else if (requestCode == COMPLETE_AUTHORIZATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                connectGD(PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", ""));
            } else {
                pendingGD = -1;
                Util.makeToast(context, getResources().getString(R.string.memo_toast_fail_link_gd));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (requestCode == REQUEST_PERMISSION_ACCOUNTS) {
            if (granted) {
                connectionGoogleAccount();
            } else {
                pendingGD = -1;
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            String action = pendingLocalAction;
            pendingLocalAction = null;
            if (granted && action != null) {
                startLocal(action, pendingLocalMode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.set_backup_inner_layer:
                selectBackupMode(Backup.LOCAL);
                break;
            case R.id.set_backup_sdcard_layer:
                selectBackupMode(Backup.SDCARD);
                break;
            case R.id.set_backup_btn:
                int mode = PreferenceManager.getIntegerValue(context, "KEY_INT_BACKUP_MODE", -1);
                startLocal(LocalBackupService.BACKUP_LOCAL, mode == Backup.SDCARD ? Backup.SDCARD : Backup.LOCAL);
                break;
            case R.id.set_restore_btn:
                showRestoreDialog();
                break;
            case R.id.set_backup_auto_layer:
                boolean isAuto = !autoToggleBtn.isChecked();
                autoToggleBtn.setChecked(isAuto);
                PreferenceManager.setBooleanValue(context, "KEY_BLN_LOCAL_BACKUP_AUTO", isAuto);
                // When on, the next memo change schedules the backup (BackupAlarm.initAutoBackup).
                if (!isAuto) {
                    BackupAlarm.cancelBackupAlarm(context);
                }
                break;
            case R.id.set_backup_photo_layer:
                boolean isPhoto = !photoToggleBtn.isChecked();
                photoToggleBtn.setChecked(isPhoto);
                PreferenceManager.setBooleanValue(context, "KEY_BLN_LOCAL_BACKUP_PHOTO", isPhoto);
                break;
            case R.id.set_backup_gd_account_layer:
                pendingGD = -1;
                connectionGoogleAccount();
                break;
            case R.id.set_backup_gd_btn:
                startGD(Configuration.GDSTATUS_BACKUP);
                break;
            case R.id.set_backup_guide_btn:
                Intent guide = new Intent(this, BackupGuideActivity.class);
                guide.putExtra("GUIDE", 1);
                startActivity(guide);
                overridePendingTransition(0, 0);
                break;
            case R.id.set_backup_gd_guide_btn:
                Intent gdGuide = new Intent(this, GoogleBackupGuideActivity.class);
                gdGuide.putExtra("GUIDE", 1);
                startActivity(gdGuide);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU mode) {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onCategorySelect(GroupInfo item) {

    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        if(func == MemoHeaderView.Func.FIRST_BTN) {
            finish();
        }
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL mode) {

    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU mode) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL mode) {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onChangeListForm(int mode) {

    }

    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window){
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(topMenuView != null) {
                topMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    public void showGDErrorPopup(int errorType) {
        baseShowGDErrorPopup(errorType);
    }
}
