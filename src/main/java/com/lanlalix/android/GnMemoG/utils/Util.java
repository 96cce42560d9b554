/*
 * Gathers static helpers used across the app: comparators for tags and memos, file and folder
 * operations, network and Play services checks, cleanup of memo markup, device and app info text,
 * keyboard and toast handling, and intents for the store or the web. The methods share no mutable
 * state; the static fields are final comparators, a logger and a few constants. Several helpers
 * call each other. checkFileExist creates the folder through DirCheck, and makeToast centers its
 * text through centerText. getAppInfo joins getModelInfo, getOSInfo and getVersionInfo, and
 * isNetworkState checks isWifiConnected before isMobileConnected.
 */
package com.lanlalix.android.GnMemoG.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.ad.AdItem;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.views.CustomEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {

    private static final String TAG = Util.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(Util.class);

    private static final int NOTIFY_NUM = 542362586;            //임의의 값

    /**
     * Orders tags by name with the default-locale Collator, so the order follows that locale's
     * language rules rather than raw char codes.
     */
    public final static Comparator<Tags> tagsComparator = new Comparator<Tags>() {
        private final Collator collator = Collator.getInstance();

        public int compare(Tags tags1, Tags tags2) {
            return collator.compare(tags1.getName(), tags2.getName());
        }
    };

    /**
     * Turns each created time into its decimal string and compares those strings with the
     * Collator, so the order is a text order of digits. For digit strings of the same length this
     * matches numeric order, e.g. "1700" sorts before "1800".
     */
    public final static Comparator<MemoG> createdComparator = new Comparator<MemoG>() {
        private final Collator collator = Collator.getInstance();

        public int compare(MemoG memo1, MemoG memo2) {
            return collator.compare(String.valueOf(memo1.getCreatedTime()), String.valueOf(memo2.getCreatedTime()));
        }
    };

    /**
     * Works the same way as createdComparator, but on modified times converted to decimal strings.
     */
    public final static Comparator<MemoG> modifiedComparator = new Comparator<MemoG>() {
        private final Collator collator = Collator.getInstance();

        public int compare(MemoG memo1, MemoG memo2) {
            return collator.compare(String.valueOf(memo1.getModifiedTime()), String.valueOf(memo2.getModifiedTime()));
        }
    };

    /**
     * Works the same way as createdComparator, but on read times converted to decimal strings.
     */
    public final static Comparator<MemoG> readComparator = new Comparator<MemoG>() {
        private final Collator collator = Collator.getInstance();

        public int compare(MemoG memo1, MemoG memo2) {
            return collator.compare(String.valueOf(memo1.getReadTime()), String.valueOf(memo2.getReadTime()));
        }
    };

    /**
     * Deletes a folder tree depth first: files are removed, subfolders recurse, and the folder
     * itself goes last because File.delete only removes an empty directory. A missing path returns
     * at once. A plain file, or a folder whose listing is null or empty, is deleted directly. The
     * results of delete are never checked, so a partly deleted tree can remain without any sign.
     */
    public static void DeleteDir(String dir) {
        File mFile = new File(dir);

        if (!mFile.exists()) {
            return;
        }

        // listFiles returns null for a plain file or on an I/O error, and that sends such a path
        // to the direct delete below.
        File[] mFileArray = mFile.listFiles();

        if (mFileArray == null || mFileArray.length == 0) {
            mFile.delete();
            return;
        }

        int arrLength = mFileArray.length;

        for (int i = 0; i < arrLength; i++) {
            File temp = mFileArray[i];
            if (temp.isDirectory()) {
                DeleteDir(temp.getAbsolutePath());
            } else {
                temp.delete();
            }
        }

        // Runs after the children are handled. If any child could not be removed, this delete
        // fails and nothing reports it.
        mFile.delete();
    }

    // 폴더 생성
    public static void DirCheck(String dir) {
        File mFile = new File(dir);

        if (!mFile.exists()) {
            try {
                // mkdirs also creates missing parent folders. Its boolean result is ignored, so
                // callers cannot tell whether the folder now exists.
                mFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks a view tree and sets center gravity on every TextView it reaches. Other leaf views and
     * a null view are left alone, because null is neither a TextView nor a ViewGroup.
     */
    private static void centerText(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setGravity(Gravity.CENTER);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                centerText(vg.getChildAt(i));
            }
        }
    }

    /**
     * Checks for a file inside dir and ignores anything from the first ';' in the name, e.g.
     * "a.jpg;3" checks "a.jpg". As a side effect, DirCheck creates the folder when it is missing,
     * even if the answer is false.
     */
    public static boolean checkFileExist(String dir, String fileName) {
        String fileNameArr[] = fileName.split(";");
        fileName = fileNameArr[0];
        DirCheck(dir);

        File mFile = new File(dir + File.separator + fileName);
        return mFile.exists();
    }

    /**
     * Reports whether a Wi-Fi, mobile or WiMAX link is in use. From API 23 it looks only at the
     * type of the active network, without asking isConnected. Below API 23 it asks each of the
     * three network types whether it is connected. Any other link type, or no active network,
     * gives false.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkInfo info = mCM.getActiveNetworkInfo();
            if(info != null) {
                if(info.getType() == ConnectivityManager.TYPE_WIFI){
                    return true;
                } else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                    return true;
                } else if(info.getType() == ConnectivityManager.TYPE_WIMAX){
                    return true;
                }
            }
        }
        else
        {
            // getNetworkInfo returns null when the device has no such network type, hence the null
            // checks before isConnected.
            NetworkInfo mwifi = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo mWimax 	= mCM.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

            if(mwifi != null){
                boolean wifi = mwifi.isConnected();
                if(wifi)
                    return true;
            }

            if(mMobile != null){
                boolean mobile = mMobile.isConnected();
                if(mobile)
                    return true;
            }
            if(mWimax != null){
                boolean mWimaxC = mWimax.isConnected();
                if(mWimaxC)
                    return true;
            }
        }
        return false;
    }

    /**
     * Request code passed to the error dialog, so the result of the resolution activity can be
     * matched in onActivityResult.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error posts the
     * resolution dialog to the main looper and returns false; posting lets the dialog show after
     * the current message even when this is called off the main thread. Any other error finishes
     * the activity and also returns false, so callers should stop their work on false.
     */
    public static boolean checkPlayServices(final Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
                            }
                        }, 0
                );
            } else {
                DebugLog.e("checkPlayService", "This device is not supported.");
                // Finishing here closes the calling activity on devices whose Play services cannot
                // be made to work.
                activity.finish();
            }

            DebugLog.e("checkPlayService", "checkPlayServices :::: false");
            return false;
        }

        DebugLog.e("checkPlayService", "checkPlayServices :::: true");

        return true;
    }

    /**
     * Markup tags are removed before "&lt;" and "&gt;" are decoded. Escaped text such as
     * "&lt;br&gt;" therefore ends up as a visible "<br>" and is not stripped as a line break.
     */
    public static String checkTitle(String str) {
        // Each tag is removed only as exact text, so variants such as "<br/>" or double-quoted
        // attributes stay in the title. The contains checks just skip a replace that would change
        // nothing.
        if (str.contains("<br>")) {
            str = str.replace("<br>", "");
        }

        if (str.contains("<input type='checkoff'>")) {
            str = str.replace("<input type='checkoff'>", "");
        }

        if (str.contains("<input type='checkon'>")) {
            str = str.replace("<input type='checkon'>", "");
        }

        if (str.contains("<input type='list'>")) {
            str = str.replace("<input type='list'>", "");
        }

        if (str.contains("&lt;")) {
            str = str.replace("&lt;", "<");
        }

        if (str.contains("&gt;")) {
            str = str.replace("&gt;", ">");
        }

        return str;
    }

    /**
     * Uses the same version split as checkNetwork but for Wi-Fi only. From API 23 it is true when
     * the active network is Wi-Fi; below that it is true when the Wi-Fi network info reports
     * connected.
     */
    public static boolean checkWifi(Context context) {
        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkInfo info = mCM.getActiveNetworkInfo();
            if(info != null )
            {
                if(info.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    return true;
                }
            }
        }
        else {
            NetworkInfo mwifi = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifi = mwifi != null && mwifi.isConnected();

            if (wifi) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public static String convertDate() {
        // The pattern writes a two-digit month and day, each followed by a Korean suffix, e.g.
        // March 5 becomes "03월 05일".
        SimpleDateFormat sdf = new SimpleDateFormat("MM월 dd일", Locale.getDefault());
        String returnStr = sdf.format(new Date());

        return returnStr;
    }

    /**
     * Copies inPath to outPath through 1 KB buffered streams, creating or truncating outPath. Any
     * failure is logged and replaced by a generic Exception, so the original cause and its message
     * do not reach the caller. The finally block closes the buffered streams before the raw ones.
     * Closing bos flushes its buffer into fos, which must still be open, so this order matters.
     */
    public static void copyFile(String inPath, String outPath) throws Exception {
        DebugLog.d(TAG, "copyFile 0 : " + inPath + " : " + outPath);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            fis = new FileInputStream(inPath);
            fos = new FileOutputStream(outPath);

            bis = new BufferedInputStream(fis);
            bos = new BufferedOutputStream(fos);

            int i;
            byte[] buffer = new byte[1024];

            // read returns up to 1024 bytes, or -1 at the end of the file. Only i bytes are
            // written, so a short last chunk is copied exactly.
            while ((i = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, i);
            }

            DebugLog.d(TAG, "copyFile 1 : success");
        } catch (Exception e) {
            DebugLog.d("test", e.getMessage());
            DebugLog.d(TAG, "copyFile 2 : fail " + e.getMessage());
            throw new Exception("file copy error...");
        } finally {
            DebugLog.d(TAG, "copyFile 3 : finaly ");
            if (bos != null) {
                bos.close();
            }

            if (bis != null) {
                bis.close();
            }

            if (fos != null) {
                fos.close();
            }

            if (fis != null) {
                fis.close();
            }
        }
    }

    // 앱 내부 files 디렉터리에 빈 로그 파일 생성
    public static void createGDLog(Context context, String fileName) {
        String DIR_ASSETS_NAME = context.getFilesDir().getAbsolutePath();

        File mFile = new File(DIR_ASSETS_NAME);

        if (!mFile.exists()) {
            mFile.mkdirs();
        }

        // The ".txt" suffix is always added, so passing "gd" yields gd.txt in the files directory.
        mFile = new File(DIR_ASSETS_NAME + File.separator + fileName + ".txt");

        try {
            // Opening a FileOutputStream without append truncates an existing file to zero bytes,
            // and writing an empty array adds nothing. An IOException is swallowed, so a failure
            // is silent.
            FileOutputStream fos = new FileOutputStream(mFile);
            fos.write("".getBytes());
            fos.close();
        } catch (IOException e) {

        }
    }

    /**
     * Converts dp to pixels with the display density and cuts the fraction, e.g. 10 dp at density
     * 2.75 gives 27.5 and then 27 px.
     */
    public static int dpToPx(int dp, Context context) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

        return px;
    }

    public static Account getAccount(Context context, AccountManager accountManager) {
        Account account = null;

        try {
            // Takes the first account of type "com.google". An empty array throws on index 0, and
            // that exception, like any other, is mapped to null.
            account = AccountManager.get(context).getAccountsByType("com.google")[0];
        } catch (Exception e) {
            account = null;
        }

        return account;
    }

    /**
     * Picks one item uniformly at random, or returns null for a null or empty list. A new Random
     * is made on each call, e.g. a list of 3 gives index 0, 1 or 2.
     */
    public static AdItem getAdRandomItem(List<AdItem> adItemList) {
        if (adItemList != null && adItemList.size() > 0) {

            int length = adItemList.size();
            int random = new Random().nextInt(length);

            DebugLog.d("AdItem", "!!!!!!!!!!!!!!!!!!!!!!!RANDOM POSITION : " + random);

            return adItemList.get(random);
        }

        return null;
    }

    /**
     * Builds four lines of account mail, model, OS release and app version, each behind a
     * localized label. The account comes from the stored ACCOUNT_MAIL preference, or "" when it is
     * unset. The last line has no trailing newline.
     */
    public static String getAppInfo(Context context) {
        String str = "";

        String account = context.getResources().getString(R.string.memo_view_guide_account);
        String model = context.getResources().getString(R.string.memo_view_guide_model);
        String os = context.getResources().getString(R.string.memo_view_guide_os);
        String version = context.getResources().getString(R.string.memo_view_guide_version);

        str = str + account   + PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "") + "\n";
        str = str + model     + getModelInfo()      + "\n";
        str = str + os        + getOSInfo()         + "\n";
        str = str + version   + getVersionInfo(context);

        return  str;
    }

    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;

        try {
            // Looks up this app's own package with flags 0, so no extra package data is requested;
            // only versionName is read.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pInfo.versionName;
    }

    public static String getBrandInfo() {
        return Build.BRAND;
    }

    // 커서 위치 줄
    public static int getCurrentCursorLine(CustomEditText editText) {
        // Maps the selection start to a zero-based layout line, so lines created by wrapping count
        // separately. Returns -1 when there is no selection, when the view has no layout yet, or
        // when any exception is thrown.
        try {
            int selection = Selection.getSelectionStart(editText.getText());

            logger.debug(TAG + " : getCurrentCursorLine() 0 : " + selection);
            DebugLog.d("LOG_" + TAG, "getCurrentCursorLine() 0 : " + selection);

            Layout layout = editText.getLayout();

            if(layout==null) {
                return  -1;
            }

            // getSelectionStart gives -1 when the text has no selection span. That case falls
            // through to the final return -1.
            if (selection != -1) {
                int line = layout.getLineForOffset(selection);

                logger.debug(TAG + " : getCurrentCursorLine() 1 : " + line);
                DebugLog.d("LOG_" + TAG, "getCurrentCursorLine() 1 : " + line);

                return line;
            }
        } catch (Exception e) {
            logger.debug(TAG + " : getCurrentCursorLine() 2 : " + e.getMessage());
            DebugLog.d("LOG_" + TAG, "getCurrentCursorLine() 2  : " + e.getMessage());
        }

        return -1;
    }

    // default category
    public static String getDefaultInfo(Context context) {
        String result = "";

        // Each label comes from resources, so the labels in the result follow the current locale.
        String strAll       = context.getResources().getString(R.string.category_all);
        String strText      = context.getResources().getString(R.string.category_text);
        String strPhoto     = context.getResources().getString(R.string.category_photo);
        String strChecklist = context.getResources().getString(R.string.category_checklist);
        String strRemain    = context.getResources().getString(R.string.category_check_remain_list);
        String strImportant = context.getResources().getString(R.string.category_important);
        String strSecret    = context.getResources().getString(R.string.category_secret);

        String spr  = "|";
        String comma = ",";

        // Records are name,-1,flag joined by '|', e.g. "All,-1,1|Text,-1,1|..." with localized
        // names. Every record has flag 1 except the remaining-checklist one, which has 0, and the
        // last record has no trailing '|'.
        result = strAll + comma         + "-1" + comma + "1" + spr;
        result += strText + comma       + "-1" + comma + "1" + spr;
        result += strPhoto + comma      + "-1" + comma + "1" + spr;
        result += strChecklist + comma  + "-1" + comma + "1" + spr;
        result += strRemain + comma     + "-1" + comma + "0" + spr;
        result += strImportant + comma   + "-1" + comma + "1" + spr;
        result += strSecret + comma     + "-1" + comma + "1";

        return result;
    }

    /**
     * Returns the density factor of the default display from WindowManager's metrics, e.g. 3.0 on
     * an xxhdpi screen.
     */
    public static float getDensity(Context context){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        float density = displayMetrics.density;

        return density;
    }

    /**
     * SHA-256 해시 (16진수 문자열)
     * @param str
     * @return
     */
    public static String getEncryptSha256(String str) {

        String output = null;

        try {

            MessageDigest sh = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the same
            // text gives the same hash across devices.
            sh.update(str.getBytes());
            byte [] mb = sh.digest();
            StringBuffer result = new StringBuffer();

            for (int i = 0; i < mb.length; i++) {

                byte temp = mb[i];
                // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255
                // and then "ff". Values below 16 get a leading zero, so each byte adds exactly two
                // hex digits and the result has 64 characters.
                String s = Integer.toHexString(temp & 0xff);

                while (s.length() < 2) {
                    s = "0" + s;
                }

                s = s.substring(s.length() - 2);
                result.append(s);
            }

            output = result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        DebugLog.d(TAG, " result_str :: " + output);

        return  output;
    }

    /**
     * Returns the telephony device ID, or "" when the call throws, for example a SecurityException
     * without phone-state permission. A null result from getDeviceId is passed through unchanged.
     */
    public static String getImei(Context context) {
        String imei = "";

        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonymanager.getDeviceId();
        } catch (Exception e) {

        }

        return imei;
    }

    public static String getModelInfo() {
        return Build.MODEL;
    }

    public static String getOSInfo() {
        return Build.VERSION.RELEASE;
    }

    // 텍스트에서 사용하는 태그 변환
    public static String getProcessedMemoBody(String body) {
        // Order matters here: "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends as
        // the literal text "&lt;" and not as "<". "&quot;" becomes the two characters backslash
        // and double quote.
        return body.replace("<br>", "\r\n").replace("<input type='checkoff'>", "").replace("<input type='checkon'>", "").replace("<input type='list'>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&nbsp", " ").replace("&amp;", "&").replace("&quot;", "\\\"").replace("&shy;", "-");
    }

    /**
     * Index 0 holds the width and index 1 the height, both in pixels of the default display, and
     * they follow the current orientation.
     */
    public static Integer[] getScreenSize(Context context) {
        DisplayMetrics m = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(m);

        int width = m.widthPixels;
        int height = m.heightPixels;

        return new Integer[]{width, height};
    }

    /**
     * Builds a multi-line debug text with the launch URI, its authority and scheme, and, when an
     * intent is given, its toString and extras. A null or empty URI returns "" at once, and the
     * intent is then not read. Separator lines have no newline after them, so the next label
     * follows on the same line.
     */
    public static String getSecureRunAppState(Uri uri, Intent intent) {
        if(uri == null || TextUtils.isEmpty(uri.toString()))
            return "";

        StringBuilder builder = new StringBuilder();

        String uriStr = uri.toString();

        builder.append("start app from to : ");
        builder.append(uriStr);
        builder.append("\n");
        builder.append("===============================");
        builder.append("authority : "); builder.append(uri.getAuthority()); builder.append("\n");
        builder.append("referrer in scheme : "); builder.append(uri.getScheme()); builder.append("\n");
        if(intent != null) {
            builder.append("===============================");
            builder.append("intent date : " + intent.toString()); builder.append("\n");
            if(intent.getExtras() != null) {
                builder.append("intent data : " + intent.getExtras().toString()); builder.append("\n");
            }
            builder.append("===============================");
        }

        return builder.toString();
    }

    // 메모 정렬
    public static String[] getSortOrder(int position) {
        // Maps a sort position to {column, direction}: 0 is created DESC, 1 created ASC, 2
        // modified DESC and 3 modified ASC. Any other value, negatives included, gives read DESC.
        String[] temp = new String[2];
        DebugLog.d(TAG, "setSortColumn");

        if (position == 0) {
            temp[0] = "created";
            temp[1] = "DESC";
        } else if (position == 1) {
            temp[0] = "created";
            temp[1] = "ASC";
        } else if (position == 2) {
            temp[0] = "modified";
            temp[1] = "DESC";
        } else if (position == 3) {
            temp[0] = "modified";
            temp[1] = "ASC";
        } else {
            temp[0] = "read";
            temp[1] = "DESC";
        }

        return temp;
    }

    /**
     * Lists the names, not the full paths, of the files and folders directly under filePath. A
     * missing path or a plain file gives an empty list, because listFiles returns null for them.
     */
    public static ArrayList<String> getSrcFiles(String filePath) {
        File file = new File(filePath);
        File[] listFile = file.listFiles();

        ArrayList<String> fileList = new ArrayList<>();

        // An empty array stands in for null, so the loop needs no separate check.
        for (File aListFile : listFile != null ? listFile : new File[0]) {
            fileList.add(aListFile.getName());
        }

        return fileList;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. The result is 0 when the
     * identifier is not found, otherwise that size in pixels for this display.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        int result = 0;

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        DebugLog.d(TAG, "getStatusBarHeight : " + result);
        return  result;
    }

    public static String getToday() {
        Date today = new Date();
        // Produces eight digits, year then month then day, for the current date in the default
        // time zone.
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");

        return date.format(today);
    }

    /**
     * Returns this app's versionName, or "" when the package lookup fails.
     */
    public static String getVersionInfo(Context context) {
        String str = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            str = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Only checks that the path string is non-null and non-empty. It never touches the file
     * system, so a path to a missing file still gives true.
     */
    public static boolean hasFile(String filePath) {
        DebugLog.d(TAG, "hasImage");

        boolean result;

        if (filePath != null && !filePath.equals("")) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    // keyboard off
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The exception that follows is
            // swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Finds a component of this app whose process is in the foreground, or returns null. From
     * Lollipop it needs a running process named myPackage with FOREGROUND importance, then returns
     * the base-intent component of the first app task in this context's package. Below Lollipop it
     * takes the single top task and returns its top activity when that package equals myPackage.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ComponentName isForeground(String myPackage, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List< ActivityManager.RunningAppProcessInfo > runningTask = manager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo runningProcess : runningTask){
                if (!myPackage.equals(runningProcess.processName))
                    continue;

                if (runningProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    continue;

                // Checks its own package activity is foreground.
                List< ActivityManager.AppTask > runningTaskInfo = manager.getAppTasks();

                for (ActivityManager.AppTask task : runningTaskInfo){
                    // baseIntent's component is the activity that started the task, which is not
                    // necessarily the one now on top.
                    ComponentName topActivity = task.getTaskInfo().baseIntent.getComponent();

                    if (!topActivity.getPackageName().equals(context.getPackageName()))
                        continue;

                    componentInfo = topActivity;
                    break;
                }
            }
        }else{
            // Asking for at most one task returns the task currently on top.
            List< ActivityManager.RunningTaskInfo > runningTask = manager.getRunningTasks(1);
            ComponentName topActivity = runningTask.get(0).topActivity;

            if (topActivity.getPackageName().equals(myPackage)){
                componentInfo = topActivity;
            }
        }

        return componentInfo;
    }

    /**
     * True when mobile data is the link. From API 23 only the type of the active network is
     * checked. Below that, the mobile network info must be both available and connected.
     */
    public static boolean isMobileConnected(Context context) {
        boolean connected = false;

        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkInfo info = mCM.getActiveNetworkInfo();
            if(info != null )
            {
                if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                    connected = true;
                }
            }
        }
        else {
            NetworkInfo mMobile = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if(mMobile != null) {
                boolean mobile = mMobile.isAvailable();

                if (mobile) {
                    connected = mMobile.isConnected();
                }
            }
        }

        return connected;
    }

    /**
     * Wi-Fi is checked first and mobile second. On API 23 and above, only the active network's
     * type matters, so any type other than these two gives false.
     */
    public static boolean isNetworkState(Context context) {
        if(isWifiConnected(context)) {
            return  true;
        }

        if(isMobileConnected(context)) {
            return  true;
        }

        return  false;
    }

    /**
     * True when Wi-Fi is the link. From API 23 only the active network's type is checked; below
     * that, the Wi-Fi info must be available and connected.
     */
    public static boolean isWifiConnected(Context context) {
        boolean connected = false;

        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkInfo info = mCM.getActiveNetworkInfo();
            if(info != null ) {
                if(info.getType() == ConnectivityManager.TYPE_WIFI){
                    connected = true;
                }
             }
        }
        else {
            NetworkInfo mWifi = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if(mWifi != null) {
                boolean wifi = mWifi.isAvailable();

                if (wifi) {
                    connected = mWifi.isConnected();
                }
            }
        }

        return connected;
    }

    /**
     * Reports whether the tree URI stored under KEY_STR_SDCARD_URI still allows both reading and
     * writing. A missing or empty preference, a null DocumentFile, or a tree that cannot be read
     * or written all give false.
     */
    public static boolean lollipopSdCardPermissionCheck(Context context) {
        boolean result = true;

        String rootUri = PreferenceManager.getStringValue(context, "KEY_STR_SDCARD_URI", null);

        // check whether the mouting point is still accessible
        if (rootUri == null || rootUri.isEmpty()) {

            result = false;
        }
        else {

            // fromTreeUri wraps the saved tree URI. canRead and canWrite below then check the
            // current access to that tree.
            DocumentFile rootFile = DocumentFile.fromTreeUri(context, Uri.parse(rootUri));

            if (rootFile == null) {
                result = false;
            } else if (rootFile != null && (!rootFile.canRead() || !rootFile.canWrite())) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Shows a short toast with centered text and returns it, so the caller can cancel it later.
     * When getView returns null, as it can for text toasts on newer API levels, centerText does
     * nothing.
     */
    public static Toast makeToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        centerText(toast.getView());
        toast.show();

        return toast;
    }

    /**
     * Opens a store listing for the package id in url. It first aims the market scheme at the Play
     * Store app. If no activity handles that, it retries with a web URL for the same id, and a
     * second failure is only logged.
     */
    public static void openMarket(Context context, String url) {

        final String MARKET_STR = "market://details?id=";
        final String PLAY_PACKAGE = "com.android.vending";

        Intent it = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a context that is not an Activity, such as the
        // application context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse(MARKET_STR + url));
        it.setPackage(PLAY_PACKAGE);

        try {
            context.startActivity(it);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();

            try{
                it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + url));
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens str in any app that handles the VIEW action. It returns false only when no such app
     * exists; Uri.parse does not validate the text.
     */
    public static boolean openWeb(Context context, String str) {

        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse(str));

        try {
            context.startActivity(it);
            return true;
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            return  false;
        }
    }

    /**
     * Reads a text file line by line and adds '\n' after each line. CRLF endings therefore become
     * LF and a final newline is always present, e.g. "a\r\nb" gives "a\nb\n". Returns null for a
     * null or missing file or on any read error.
     */
    public static String readFile (File _file) throws IOException {
        if(_file != null && _file.exists()) {
            StringBuilder text = new StringBuilder();

            // try-with-resources closes the reader even when readLine throws. The explicit close
            // below makes a second, harmless call.
            try (BufferedReader br = new BufferedReader (new FileReader (_file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();

                return text.toString();
            } catch (IOException e) {
                return  null;
            }
        }

        return null;
    }

    /**
     * Reads an asset into a buffer sized by available() and decodes it with the platform default
     * charset. A missing asset makes open throw an IOException to the caller.
     */
    public static String readText(Context context, String filename) throws IOException{
        AssetManager am = context.getAssets();
        InputStream is = am.open(filename);
        int size = is.available();

        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();

        return new String(buffer);
    }

    // keyboard on
    public static void showSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. A null focus view
            // or any other error is swallowed.
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
        }
    }

    /**
     * Splits a path into {parent, name} using File, e.g. "/a/b/c.jpg" gives {"/a/b", "c.jpg"}. A
     * bare name has a null parent.
     */
    public static String[] splitDir(String strSrc) {
        String[] arrReturn = new String[2];

        File file = new File(strSrc);

        arrReturn[0] = file.getParent();
        arrReturn[1] = file.getName();

        return arrReturn;
    }

    /**
     * Splits a file name into {base, extension with its dot} after cutting anything from the first
     * ';'. Only the last dot starts the extension, e.g. "a.b.c;9" gives {"a.b", ".c"}, and
     * ".bashrc" gives {"", ".bashrc"}. A name without a dot, or with only a trailing dot, gives
     * {name, ""}, because split drops trailing empty parts.
     */
    public static String[] splitExt(String strSrc) {
        String temp[] = strSrc.split(";");
        strSrc = temp[0];

        String strTemp[] = strSrc.split("\\.");

        int arrLen = strTemp.length;

        String[] returnStr = new String[2];

        if (arrLen == 1) {
            returnStr[0] = strTemp[0];
            returnStr[1] = "";
        } else {
            StringBuffer sb = new StringBuffer();

            int i = 0;

            // Rejoins all parts but the last with a dot between them, so inner dots of the base
            // survive. After the loop, i equals arrLen - 1, the index of the extension; for
            // "a.b.c", i ends at 2.
            for (i = 0; i < arrLen - 1; i++) {
                sb.append(strTemp[i]);

                if (arrLen > 2) {
                        if(i < (arrLen - 2)) {
                            sb.append(".");
                        }
                }
            }

            returnStr[0] = sb.toString();
            returnStr[1] = "." + strTemp[i];
        }

        return returnStr;
    }

    /**
     * Trims surrounding whitespace and maps null to "", so callers never get null.
     */
    public static String string(String str) {
        return str != null ? str.trim() : "";
    }

    /**
     * Overwrites an existing file with buffer and returns true on success. A null file, a null
     * buffer, or a file that does not exist yet gives false without writing, so this never creates
     * files. A write error closes the stream and returns false.
     */
    public static boolean writeFile(File _file, byte[] buffer) {

        boolean result = false;
        DebugLog.d(TAG, "checkBookHZInfo 3 : ");

        if(_file != null && _file.exists() && buffer != null) {
            try {
                FileOutputStream fos = new FileOutputStream(_file);

                try {
                    fos.write(buffer);
                    // flush and close run before result becomes true, so a failure in either one
                    // is reported as false.
                    fos.flush();
                    fos.close();

                    DebugLog.d(TAG, "checkBookHZInfo 4 : " + "success");
                    result = true;

                } catch (IOException e) {
                    result = false;
                    try { fos.close(); } catch (IOException ce) { }
                    e.printStackTrace();
                    DebugLog.d(TAG, "checkBookHZInfo 5 : " + e.getMessage());
                }

            } catch (FileNotFoundException e) {
                DebugLog.d(TAG, "checkBookHZInfo 6 : " + e.getMessage());
                e.printStackTrace();
            }
        }

        return  result;
    }

    // keyboard on
    public static void showSoftKeyboard(Context context, CustomEditText et) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as an implicit request. A second request with
            // flags 0 follows, and any exception is swallowed.
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            imm.showSoftInput(et, 0);
        } catch (Exception e) {
        }
    }
}
