/*
 * Settings screen for service information: it shows the update-alarm switch and rows that open the
 * notice page, guide, store page, feedback mail, log sending, tutorial and share sheet. The
 * update-alarm choice is read from preferences in onCreate, changed only on the switch, and sent
 * to the registration server in onPause; the preference is written back only after a successful
 * response. Log sending is a chain: consent dialog, then sendLogfile, which clears old output,
 * encrypts each original log into its own file, zips the encrypted folder and hands the zip to a
 * mail chooser. The notice check runs once at creation and can only reveal the new-notice icon,
 * never hide it.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.fcm.RegAlarm.RegAlarmService;
import com.lanlalix.android.GnMemoG.fcm.RegAlarm.ResultRegAlarm;
import com.lanlalix.android.GnMemoG.network.notice.NoticeManager;
import com.lanlalix.android.GnMemoG.network.notice.ResultNoticeContent;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.stucture.NoticeData;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.AgreeDialog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetServiceInfoActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no screen is
     * alive.
     */
    private static SetServiceInfoActivity instance;
    private Context mContext = null;

    private final String TAG = SetServiceInfoActivity.class.getSimpleName();

    private MemoHeaderView headerView;
    private ViewGroup topMenuView;

    private Switch mUpdateTogleBtn;
    private ImageView mNoticeNiewIcon;
    private AgreeDialog mAgreeDialog = null;

    private String mAppName;
    private String folderPath;
    private String logdir;
    /**
     * Name of the archive written into logdir; sendMail attaches it and deleteNeedlessFiles
     * removes it, so all three must use the same path.
     */
    private final String ZIPFILENAME = "memoglog.zip";
    private final String LOGORIGINALFOLDER = "LOG_ORIGINAL_FOLDER";
    private final String LOGENCRYPTIONFOLDER = "LOG_ENCRYPTION_FOLDER";
    private String logoriginalfolderpath;
    private String logencryptionfolderpath;
    /**
     * Switch state loaded from preferences in ceckUpdateAlarm; onPause compares the switch against
     * it to decide whether the server must be told.
     */
    private boolean mOldUpdateAlarm;

    /**
     * Switch state captured in onPause; the async server callback reads it through isUpdateAlarm
     * when it saves the preference.
     */
    private boolean mIsUpdateAlarm = false;

    public SetServiceInfoActivity() {
    }

    /**
     * 파일은 zip 항목으로 추가하고, 폴더는 하위 항목을 재귀적으로 추가
     */
    private void addFileToZip(String path, String srcFile, ZipOutputStream zip) throws Exception {
        // A directory is not written as an entry of its own; its contents are walked through
        // addFolderToZip, so empty directories leave nothing in the archive.
        File folder = new File(srcFile);
        if (folder.isDirectory()) {
            addFolderToZip(path, srcFile, zip);
        } else {
            byte[] buf = new byte[1024];
            int len;
            FileInputStream in = new FileInputStream(srcFile);
            try {
                // Entry name is the parent path plus the file name. From zipFolder, a file x.txt
                // in LOG_ENCRYPTION_FOLDER becomes LOG_ENCRYPTION_FOLDER/x.txt.
                zip.putNextEntry(new ZipEntry(path + File.separator + folder.getName()));
                while ((len = in.read(buf)) > 0) {
                    zip.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * 폴더 안의 모든 항목을 zip에 추가
     */
    private void addFolderToZip(String path, String srcFolder, ZipOutputStream zip) throws Exception {
        File folder = new File(srcFolder);

        // list() returns null when srcFolder is not a directory, and the loop then throws;
        // zipFolder passes this on to sendLogfile, which catches it.
        for (String fileName : folder.list()) {
            // At the top level the path is only the folder's own name, so there is no leading
            // separator. Deeper levels append each folder name, for example
            // LOG_ENCRYPTION_FOLDER/sub/x.txt.
            if (path.equals("")) {
                addFileToZip(folder.getName(), srcFolder + File.separator + fileName, zip);
            } else {
                addFileToZip(path + File.separator + folder.getName(), srcFolder + File.separator + fileName, zip);
            }
        }
    }

    /**
     * @return 컨텍스트
     */
    public static Context getActivityContext(SetServiceInfoActivity activity) {
        // Static accessors like this one let the anonymous listeners and callbacks reach the
        // activity's fields through an explicit activity argument.
        return activity.mContext;
    }

    /**
     * 업데이트 체크 값 확인
     */
    private void ceckUpdateAlarm() {
        // Absent keys read as false. The loaded value becomes both the baseline for onPause and
        // the switch's starting state.
        mOldUpdateAlarm = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_UPDATE_ALARM");
        boolean updateAlarm = mOldUpdateAlarm;
        mUpdateTogleBtn.setChecked(updateAlarm);
    }

    /**
     * 새로운 공지 체크
     */
    private void checkNewNotice() {
        final String noticeUrl = "http://notice.example/memog.view.php?mode=notice";
        DebugLog.d(TAG, "checkNewNotice noticeUrl : " + noticeUrl);
        // The callback only ever shows the icon. onCreate hid it beforehand, so it stays hidden
        // unless some notice is marked new.
        new NoticeManager().sendNotice(new NoticeManager.INoticeListener() {

            @Override
            public void onNotice(ArrayList<ResultNoticeContent> noticeList) {
                if (noticeList != null) {
                    for (int i = 0; i < noticeList.size(); i++) {
                        // Stops at the first notice whose new_state is "Y"; one match is enough to
                        // show the icon.
                        if (noticeList.get(i).new_state.equals("Y")) {
                            mNoticeNiewIcon.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }
        });

    }

    /**
     * Read by the onPause response callback, so it returns the value captured at the last onPause,
     * not the live switch state.
     */
    public static boolean isUpdateAlarm(SetServiceInfoActivity activity) {
        return activity.mIsUpdateAlarm;
    }

    /**
     * 필요없는 파일들 모두 삭제
     */
    private void deleteNeedlessFiles() {
        try {
            // Only direct children are deleted before the folder itself. This runs on every
            // onResume and again before each send, so a new archive never mixes with files from an
            // earlier run.
            File dirFiles = new File(logencryptionfolderpath);
            if (dirFiles.exists()) {
                if (dirFiles.isDirectory()) {
                    String[] children = dirFiles.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dirFiles, children[i]).delete();
                    }
                }
                dirFiles.delete();
            }
        } catch (Exception e) {
        }
        try {
            // Removes the earlier archive; zipFolder writes a new one at the same path.
            File dirOriginFiles = new File(logdir + File.separator + ZIPFILENAME);
            if (dirOriginFiles.exists()) {
                dirOriginFiles.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used by the dialog listeners to reach the current dialog, which showDialogAboutLog replaces
     * on every open.
     */
    public static AgreeDialog getAgreeDialog(SetServiceInfoActivity activity) {
        return activity.mAgreeDialog;
    }

    /**
     * 로그 내용을 AES로 암호화해 Base64 문자열로 반환
     */
    @SuppressLint("DeletedProvider")
    private String encode(String msg) {
        // Builds a 128-bit AES key from a KeyGenerator driven by a SHA1PRNG SecureRandom, encrypts
        // the message bytes in the platform charset and returns them as Base64 text.
        SecretKeySpec key = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom rand = null;
            // From API 24 the algorithm is requested without naming a provider; older releases ask
            // for the "Crypto" provider by name.
            if (Build.VERSION.SDK_INT >= 24) {
                rand = SecureRandom.getInstance("SHA1PRNG");
            } else {
                rand = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            }
            rand.setSeed("any data used as random seed".getBytes());
            kgen.init(128, rand);
            key = new SecretKeySpec((kgen.generateKey()).getEncoded(), "AES");
        } catch (Exception e) {
            if (mLogger != null) {
                mLogger.debug("AES secret key spec error");
            }

        }

        byte[] raw = null;
        try {
            // "AES" with no mode or padding named leaves both to the provider's default for that
            // transformation.
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, key);
            raw = c.doFinal(msg.getBytes());
        } catch (Exception e) {
            if (mLogger != null) {
                mLogger.debug("AES encryption error");
            }
        }
        // Base64.DEFAULT wraps output lines at 76 characters, so the encrypted files contain line
        // breaks.
        return Base64.encodeToString(raw, Base64.DEFAULT);
    }

    /**
     * Stores the dialog and returns it, so the caller can assign the result in one step; passing
     * null clears the reference.
     */
    public static AgreeDialog setAgreeDialog(SetServiceInfoActivity activity, AgreeDialog agreeDialog) {
        activity.mAgreeDialog = agreeDialog;
        return activity.mAgreeDialog;
    }

    /**
     * Lets the consent dialog's confirm listener start the private send flow.
     */
    public static void triggerSendLogfile(SetServiceInfoActivity activity) {
        activity.sendLogfile();
    }

    /**
     * 현재 인스턴스 반환
     */
    public static SetServiceInfoActivity getInstance() {
        return instance;
    }

    /**
     * 로그파일 가져오기
     */
    private File[] getLogfiles() {
        // listFiles returns null if the original-log folder is missing; makeEncryptionLog treats
        // that the same as an empty folder.
        File file = new File(logoriginalfolderpath);
        return file.listFiles();
    }

    /**
     * 도움말 화면
     */
    private void goGuidePage() {
        Intent i = new Intent(SetServiceInfoActivity.this, SetGuideActivity.class);
        // The guide opens for a result under Configuration.ACTIVITY_GUIDE; this class does not
        // override onActivityResult.
        startActivityForResult(i, Configuration.ACTIVITY_GUIDE);
        overridePendingTransition(0, 0);
    }

    /**
     * 마켓의 앱 상세 화면으로 이동
     */
    private void goMarket() {
        // market: URI for this app's own package id.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }

        overridePendingTransition(0, 0);
    }

    /**
     * 새로운 공지 사항 화면
     */
    private void goNoticePage() {
        Intent i = new Intent(SetServiceInfoActivity.this, WebActivity.class);
        i.putExtra("WEB_SCREEN", Configuration.ACTIVITY_NOTICE);
        // The same constant is the WEB_SCREEN extra, which WebActivity reads, and the request
        // code.
        startActivityForResult(i, Configuration.ACTIVITY_NOTICE);

        overridePendingTransition(0, 0);
    }

    /**
     * 문의 메일 작성
     */
    private void goOpinionPage() {
        String context = getResources().getString(R.string.memo_set_appinfo_mailto);
        // Recipient address comes from the memo_set_appinfo_mailto string resource.
        Uri CONTENT_URI = Uri.parse("mailto:" + context); //수신자 이메일

        Intent intent = new Intent(Intent.ACTION_SENDTO, CONTENT_URI); //의도된 액션과 그 액션을 처리할 수 있는 데이터 URI로 Intent를 생성자로 지정하여 생성
        // Body text is the device and app summary from Util.getAppInfo.
        String strTxt = Util.getAppInfo(mContext);

        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.memo_set_complain_mail_title)); //intent에 제목 입력
        intent.putExtra(Intent.EXTRA_TEXT, strTxt); //intent에 내용 입력
        // With no mail app installed, the ActivityNotFoundException is swallowed and nothing
        // opens.
        try {
            startActivity(intent); //수신자, 제목, 내용으로 업데이트 된 intent 액션
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 서비스 소개 화면
     */
    private void goServiceIntroduction() {
        Intent i = new Intent(SetServiceInfoActivity.this, TutorialActivity.class);
        startActivity(i);

        overridePendingTransition(0, 0);
    }

    /**
     * Exposes the new-notice icon to code holding only an activity reference.
     */
    public static ImageView getNoticeIcon(SetServiceInfoActivity activity) {
        return activity.mNoticeNiewIcon;
    }

    /**
     * 원본 로그 파일을 암호화해 암호화 폴더에 저장
     */
    private void makeEncryptionLog() {
        File[] files = getLogfiles();
        // With no original logs nothing is encrypted and the encryption folder is not created.
        if (files == null || files.length == 0) {
            return;
        }
        // Makes sure the encryption folder exists before any output file is opened in it.
        Util.DirCheck(logencryptionfolderpath);
        for (int i = 0; i < files.length; i++) {
            // readFile returns whatever it managed to read, possibly an empty string, so an
            // unreadable log still yields an output file.
            String text = readFile(logoriginalfolderpath + File.separator + files[i].getName());
            // Output names use the loop index, not the source name: the third file listed becomes
            // <appName>_encrypt_2.txt. Order follows listFiles.
            String newFileName = logencryptionfolderpath + File.separator + mAppName + "_encrypt_" + i + ".txt";
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newFileName));
                String p = encode(text);
                bufferedOutputStream.write(p.getBytes());
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (Exception e) {
                DebugLog.d("!", "makeEncryptionLog 1 : " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * 공지 JSON을 읽어 새 공지가 있으면 아이콘 표시
     */
    private void parsingNotice(String jsonData) {
        // Parses the whole response into NoticeData with Gson; any parse error or null field ends
        // up in the empty catch.
        try {
            Gson gson = new Gson();
            NoticeData noticeData = gson.fromJson(jsonData, NoticeData.class);
            String resultCode = noticeData.resultCode;
            String total_cnt = noticeData.total_cnt;

            ArrayList<NoticeData.data> noticelist = noticeData.data;
            if (noticelist != null) {
                for (int i = 0; i < noticelist.size(); i++) {
                    // Same rule as the checkNewNotice callback: the first item with new_state "Y"
                    // shows the icon.
                    if (noticelist.get(i).new_state.equals("Y")) {
                        mNoticeNiewIcon.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 파일 내용을 UTF-8 문자열로 읽기
     */
    private String readFile(String fileName) {
        File file = new File(fileName);
        StringBuffer contents = new StringBuffer();
        BufferedReader reader = null;
        try {
            // Decodes the file as UTF-8 whatever the platform default charset is.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String text = null;
            while ((text = reader.readLine()) != null) {
                // readLine strips the line endings and each line gets '\n' back, so CRLF becomes
                // LF and the result always ends with a newline when the file has any line.
                contents.append(text).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // On a read error the reader is closed quietly and the partial content read so far is
            // returned.
            try { if (reader != null) reader.close(); } catch (IOException ce) { }
        }
        return contents.toString();
    }


    /**
     * Flips the field, the switch and the stored preference together. The row click in onClick
     * only flips the switch and leaves the saving to onPause.
     */
    private void selectUpdateAlarm() {
        mIsUpdateAlarm = !mIsUpdateAlarm;
        mUpdateTogleBtn.setChecked(mIsUpdateAlarm);
        PreferenceManager.setBooleanValue(this, "KEY_UPDATE_ALARM", mIsUpdateAlarm);
    }

    /**
     * 로그를 암호화, 압축한 뒤 메일로 전송
     */
    private void sendLogfile() {
        // Order matters: old output is cleared first, the encryption folder is rebuilt, then
        // zipped, and mail opens only if zipping succeeds.
        deleteNeedlessFiles();
        makeEncryptionLog();
        // An exception from zipFolder, including the null folder listing when nothing was
        // encrypted, skips sendMail and is only logged.
        try {
            zipFolder(logencryptionfolderpath, logdir + File.separator + ZIPFILENAME);
            sendMail();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("!", "zipFolder 1 : " + e.getMessage());
        }
    }

    /**
     * 압축된 로그 파일을 첨부해 메일 전송 화면 열기
     */
    private void sendMail() {
        String filePath = logdir  + File.separator + ZIPFILENAME;
        DebugLog.d(TAG, "sendMail : " + filePath);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/zip");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
        String strTxt = Util.getAppInfo(mContext);

        if (Build.VERSION.SDK_INT >= 24) {
            File fileToShare = new File(filePath);
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.lanlalix.android.GnMemoG.fileprovider", fileToShare);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
        }

        emailIntent.putExtra(Intent.EXTRA_TEXT, strTxt);
        // The chooser lets the user pick the mail app; the support address, the attachment and the
        // app info text are already preset.
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.memo_title_share)));
    }

    /**
     * 앱 추천 공유
     */
    private void shareMemoG() {
        // Plain-text share of the recommendation string through a chooser.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.memo_set_opinion_share_content));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.memo_sharing_title)));
    }

    /**
     * 로그 전송 동의
     */
    private void showDialogAboutLog() {
        // Any earlier dialog reference is dropped before the new one is built; the old dialog is
        // not dismissed here.
        if (mAgreeDialog != null) {
            mAgreeDialog = null;
        }
        String title = getResources().getString(R.string.memo_dialog_U023_title);
        String word = getResources().getString(R.string.memo_dialog_U023_head_content);
        String attention = getResources().getString(R.string.memo_dialog_U023_tail_content);
        String cancelText = getResources().getString(R.string.memo_dialog_btn_cancel);
        String registerText = getResources().getString(R.string.memo_dialog_btn_add);
        mAgreeDialog = new AgreeDialog(SetServiceInfoActivity.this, title, word, null, attention, true, cancelText, registerText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First listener: toggles the consent check inside the dialog.
                        getAgreeDialog(SetServiceInfoActivity.this).setToggleSelected();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel listener: closes the dialog and clears the stored reference.
                        getAgreeDialog(SetServiceInfoActivity.this).dismiss();
                        mAgreeDialog = setAgreeDialog(SetServiceInfoActivity.this, null);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm listener: with consent unchecked it does nothing and the dialog
                        // stays open. With consent checked it starts the send flow before
                        // dismissing.
                        boolean checkAgree = getAgreeDialog(SetServiceInfoActivity.this).getSelected();
                        if (checkAgree) {
                            triggerSendLogfile(SetServiceInfoActivity.this);
                            getAgreeDialog(SetServiceInfoActivity.this).dismiss();
                            mAgreeDialog = setAgreeDialog(SetServiceInfoActivity.this, null);
                        }
                    }
                });

        mAgreeDialog.show();
    }

    /**
     * 폴더를 zip 파일로 압축
     */
    private void zipFolder(String srcFolder, String destZipFile) throws Exception {
        // The destination file is created before the walk, so even a failed walk leaves a file at
        // destZipFile; the nested finally blocks close both streams.
        FileOutputStream fileWriter = new FileOutputStream(destZipFile);
        ZipOutputStream zip = new ZipOutputStream(fileWriter);
        try {
            // The empty path makes the source folder's own name the top-level directory inside the
            // archive.
            addFolderToZip("", srcFolder, zip);
            zip.flush();
        } finally {
            try {
                zip.close();
            } finally {
                fileWriter.close();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition; the screen's other
        // navigation calls do the same.
        overridePendingTransition(0, 0);
    }

    /**
     * Header callbacks that this screen does not use have empty bodies; only onClickMemoHeader
     * acts.
     */
    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onCategorySelect(GroupInfo groupInfo) {

    }

    @Override
    public void onChangeListForm(int type) {
    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        // The header's first button closes the screen.
        if (func == MemoHeaderView.Func.FIRST_BTN) {
            finish();
        }
    }

    @Override
    public void onEditActionDone() {
    }

    @Override
    public void onEditChange(String str, String type) {
    }

    @Override
    public void onHeaderPopupWindowClose() {
    }

    @Override
    public void onHeaderPopupWindowOpen() {
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {

    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU menu) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setserviceinfo);
        // The static instance and mContext are set first, before any view work, so the accessors
        // are usable once onCreate has run.
        instance = this;
        mContext = this;

        topMenuView = (ViewGroup) findViewById(R.id.top_menu_view);

        headerView = new MemoHeaderView(this, this);

        headerView.setHeader(MemoMode.Mode.SET_COMMON, SetServiceInfoActivity.this);
        headerView.refreshTitle(getResources().getString(R.string.memo_set_service));
        topMenuView.addView(headerView);

        mAppName = getResources().getString(R.string.app_log_name);
        // Path under external storage built from the app_log_name string.
        folderPath = String.valueOf(Environment.getExternalStorageDirectory() + File.separator + mAppName);

        // All log paths come from the package directory: originals are read from
        // LOG_ORIGINAL_FOLDER and encrypted copies are written to LOG_ENCRYPTION_FOLDER, both
        // under logdir, which also holds the zip.
        logdir = Configuration.getPackageDir() + File.separator + getResources().getString(R.string.app_log_dir);
        logoriginalfolderpath = logdir + File.separator + LOGORIGINALFOLDER;
        logencryptionfolderpath = logdir + File.separator + LOGENCRYPTIONFOLDER;


        RelativeLayout updateAlarmView = (RelativeLayout) findViewById(R.id.info_update_alarm);
        RelativeLayout noticeView = (RelativeLayout) findViewById(R.id.info_service_notice);
        RelativeLayout guideView = (RelativeLayout) findViewById(R.id.info_service_guide);
        RelativeLayout reviewReportView = (RelativeLayout) findViewById(R.id.info_service_review_report);
        RelativeLayout requestReportView = (RelativeLayout) findViewById(R.id.info_service_request_report);
        RelativeLayout requestLogView = (RelativeLayout) findViewById(R.id.info_service_request_log);
        RelativeLayout introductionView = (RelativeLayout) findViewById(R.id.info_service_introduction);
        RelativeLayout recommView = (RelativeLayout) findViewById(R.id.info_service_recomm);

        // Each row layout reuses the same child ids, so every lookup is scoped to its own row.
        TextView updateAlarmText = (TextView) updateAlarmView.findViewById(R.id.item_info);
        TextView updateNoticeText = (TextView) noticeView.findViewById(R.id.item_info);
        TextView guideText = (TextView) guideView.findViewById(R.id.item_info);
        TextView reviewReportText = (TextView) reviewReportView.findViewById(R.id.item_info);
        TextView requestReportText = (TextView) requestReportView.findViewById(R.id.item_info);
        TextView requestLogText = (TextView) requestLogView.findViewById(R.id.item_info);
        TextView requestSubLogText = (TextView) requestLogView.findViewById(R.id.item_sub_info);
        TextView introductionText = (TextView) introductionView.findViewById(R.id.item_info);
        TextView recommText = (TextView) recommView.findViewById(R.id.item_info);

        mUpdateTogleBtn = (Switch) updateAlarmView.findViewById(R.id.item_toogle_btn);
        mNoticeNiewIcon = (ImageView) noticeView.findViewById(R.id.item_img);
        // Hidden until checkNewNotice finds a new notice.
        mNoticeNiewIcon.setVisibility(View.GONE);

        updateAlarmText.setText(getResources().getString(R.string.memo_set_serviceinfo_notice_update_alarm));
        updateNoticeText.setText(getResources().getString(R.string.memo_set_serviceinfo_notice_service_notice));
        guideText.setText(getResources().getString(R.string.memo_set_serviceinfo_notice_help_info));
        reviewReportText.setText(getResources().getString(R.string.memo_set_serviceinfo_review_report));
        requestReportText.setText(getResources().getString(R.string.memo_set_serviceinfo_request_report));
        requestLogText.setText(getResources().getString(R.string.memo_set_serviceinfo_request_log));
        requestSubLogText.setText(getResources().getString(R.string.memo_set_serviceinfo_request_sub_log));
        introductionText.setText(getResources().getString(R.string.memo_set_serviceinfo_introduction));
        recommText.setText(getResources().getString(R.string.memo_set_serviceinfo_recommand));

        updateAlarmView.setOnClickListener(this);
        noticeView.setOnClickListener(this);
        guideView.setOnClickListener(this);
        reviewReportView.setOnClickListener(this);
        requestReportView.setOnClickListener(this);
        requestLogView.setOnClickListener(this);
        introductionView.setOnClickListener(this);
        recommView.setOnClickListener(this);

        // Runs after mUpdateTogleBtn and mNoticeNiewIcon are bound, because both methods write to
        // those views.
        ceckUpdateAlarm();
        checkNewNotice();
        setLightStatusBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_update_alarm:
                // Only the switch changes here. Saving to preferences and the server call wait
                // until onPause.
                mUpdateTogleBtn.setChecked(!mUpdateTogleBtn.isChecked());
                break;
            case R.id.info_service_notice:
                goNoticePage();
                break;
            case R.id.info_service_guide:
                goGuidePage();
                break;
            case R.id.info_service_review_report:
                goMarket();
                break;
            case R.id.info_service_request_report:
                goOpinionPage();
                break;
            case R.id.info_service_request_log:
                showDialogAboutLog();
                break;
            case R.id.info_service_introduction:
                goServiceIntroduction();
                break;
            case R.id.info_service_recomm:
                shareMemoG();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so a destroyed activity is no longer reachable through
        // getInstance.
        instance = null;
    }

    /**
     * 업데이트 알림 설정이 바뀌었으면 서버에 등록
     */
    @Override
    public void onPause() {
        super.onPause();
        // Without a stored registration token the method returns early, so a switch change is
        // neither sent to the server nor saved.
        String googleToken = PreferenceManager.getStringValue(this, "KEY_REGISTRATION_ID", "");
        if (googleToken == null || googleToken.isEmpty()) {
            return;
        }
        mIsUpdateAlarm = mUpdateTogleBtn.isChecked();
        // The request is sent only when the switch differs from the value loaded at creation, and
        // "Y" or "N" encodes the new state.
        if (mOldUpdateAlarm != mIsUpdateAlarm) {
            String updateCheck = "N";
            if (mIsUpdateAlarm) {
                updateCheck = "Y";
            }

            RegAlarmService mService = RegAlarmService.regAlarmRetrofit.create(RegAlarmService.class);

            Call<ResultRegAlarm> requestRegAlarm = mService.repoRegAlarm(googleToken, updateCheck);
            requestRegAlarm.enqueue(new Callback<ResultRegAlarm>() {
                @Override
                public void onResponse(Call<ResultRegAlarm> call, Response<ResultRegAlarm> response) {
                    // The preference is written only on a successful HTTP response. On failure
                    // nothing is stored, and the next start shows the old value.
                    if (response.isSuccessful()) {
                        PreferenceManager.setBooleanValue(getActivityContext(SetServiceInfoActivity.this), "KEY_UPDATE_ALARM", isUpdateAlarm(SetServiceInfoActivity.this));
                    }
                }

                @Override
                public void onFailure(Call<ResultRegAlarm> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leftover encrypted files and the archive from an earlier send are removed each time the
        // screen comes back to the front.
        deleteNeedlessFiles();
        sendScreenName(this, "set_faq");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLogger != null) {
            mLogger.debug(TAG + " : onStart() : " + mContext);
        }
        // Restores mContext if it is null, so getActivityContext does not return null in the
        // onPause callback.
        if (mContext == null) {
            mContext = this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContext == null) {
            mContext = SetServiceInfoActivity.this;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setMarshmallowSystemBar(Window window) {
        int color = 0;
        // The status bar takes the memo_color_ffffff color resource, and the OverlayNotiBar style
        // is applied over the theme.
        color = ContextCompat.getColor(this, R.color.memo_color_ffffff);
        window.setStatusBarColor(color);
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    @Override
    public void showGDErrorPopup(int resultCode) {
        // Error popups are handled by the shared base activity.
        super.baseShowGDErrorPopup(resultCode);
    }

    public void setLightStatusBar() {
        // From API 23 this asks for dark status-bar icons, to contrast with the status-bar color
        // set in setMarshmallowSystemBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (topMenuView != null)
                topMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
