/*
 * Static storage helpers: they format byte counts, read free and total space with StatFs, sum
 * directory sizes, and find, create and check backup folders and the notepad.db backup file.
 * Backup checks branch on the target. For the SD card on API 21 and later with a tree URI saved
 * under KEY_STR_SDCARD_URI, they work through DocumentFile inside the picked tree's MemoG folder;
 * otherwise they mostly fall back to plain File paths. isBackupDB calls isDBdata, which needs
 * isLocalBackupFolder to pass before it looks for notepad.db, and makeBackupFolder creates the
 * folders that isLocalBackupFolder later looks for.
 */
package com.lanlalix.android.GnMemoG.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;

import java.io.File;
import java.io.FileFilter;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Scales by 1024 into KB, MB or GB and keeps one decimal place, with no space before the unit:
     * 1536 gives 1.5 and "1.5KB", and 5000000 gives 4882.8 KB, then 4.77 MB, shown as "4.8MB".
     * Below 1024 bytes mem stays 0 and no unit is set, so the result is "0.0". GB is the largest
     * unit, so larger sizes only make the number bigger.
     */
    public static String formatMemorySize( long memory ) {

        double mem      = 0;
        String memType  = null;

        if( memory >= 1024 ) {                          // 1024 Byte 이상

            mem = memory / 1024.0;                      // KByte 단위

            if( mem >= 1024 ) {                         // 1024 KByte 이상

                mem     = mem / 1024;                   // Mbyte 단위
                memType = "MB";

                if( mem >= 1024 ) {                     // 1024 MByte 이상
                    mem = mem / 1024;
                    memType = "GB";
                }
            } else {
                memType = "KB";
            }
        }

        // Rounding ten times the value and dividing by ten later keeps one decimal: 4.768 becomes
        // 47.68, then 48, then 4.8.
        mem = Math.round( mem * 10 );                   // 소수점 한자리
        String usedSize = Double.toString( mem / 10 );

        StringBuilder builder = new StringBuilder( usedSize );

        if( memType != null ) {
            builder.append( memType );
        }

        return builder.toString();
    }

    /**
     * Returns free bytes as block size times available blocks for the filesystem holding path. Any
     * exception, including the IllegalArgumentException that StatFs throws for a bad path, yields
     * 0.
     */
    @TargetApi(18)
    public static long getAvailableMemorySize( String path ) {

        long  memory  = 0;

        try {

            long  blockSize = 0;

            StatFs stat = new StatFs( path );

            // The long getters exist from API 18. Older devices use the int versions, which are
            // widened to long before multiplying, so the product does not overflow int.
            if (Build.VERSION.SDK_INT >= 18) {

                blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();

                memory = blockSize * availableBlocks;

            } else {

                blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();

                memory = blockSize * availableBlocks;


            }

        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        }

        return memory;
    }


    /**
     * Opens a new MemoGManager on every call and returns its count of all memos; nothing is
     * cached.
     */
    public static int getDBCount(Context mContext){

        DebugLog.d("FileUtil_manager", "getDBCount_new MemoGManager");

        MemoGManager notepadGManager = new MemoGManager(mContext);

        int dbCount = notepadGManager.queryMemoListAllCount();

        return dbCount;
    }

    /**
     * True only when dir directly holds at least one non-directory entry. Subfolders are not
     * searched, and a missing or non-directory path makes listFiles return null, which gives
     * false.
     */
    public static boolean getFileExit(File dir){

        // filter to only show files
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {

                if (file.isDirectory()) {
                    return false;
                }
                return true;
            }
        };

        File[] files = dir.listFiles(fileFilter);

        if(files == null || files.length <= 0){
            return false;
        }
        else{
            return true;
        }

    }

    /**
     * Sums file lengths under path recursively, descending into each subdirectory. A path that
     * cannot be listed counts as 0, so passing a plain file directly also yields 0.
     */
    @TargetApi(18)
    public static long getMemoMemorySize( String path ) {

        long  totalSize  = 0;

        File file = new File(path);

        File[] files = file.listFiles();

        if (files == null) {
            return 0;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                totalSize += getMemoMemorySize(f.getAbsolutePath());
            } else {
                totalSize += f.length();
            }
        }

        return totalSize;
    }

    /**
     * Total bytes of the data partition, as block size times block count. Unlike
     * getAvailableMemorySize, nothing here catches an exception from StatFs.
     */
    @TargetApi(18)
    public static long getMemorySize() {

        long  memory;
        long  blockSize;

        StatFs stat = new StatFs( Environment.getDataDirectory().getPath() );

        if (Build.VERSION.SDK_INT >= 18) {

            blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();

            memory = blockSize * totalBlocks;

        } else {

            blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();

            memory = blockSize * totalBlocks;

        }

        return memory;
    }

    /** SDCard의 MemoG 경로 리턴 없으면 null **/
    public static String getSdCardPath(Context context) {
        // Index 0 is the primary external storage and index 1 is the first secondary volume. An
        // entry is null while its volume is unavailable, so only a present, non-null second entry
        // yields a path.
        File[] paths = ContextCompat.getExternalFilesDirs(context, null);
        String sdPath = null;
        if (paths != null && paths.length > 1 && paths[1] != null) {
            File sdPath0 = paths[1];
            sdPath = sdPath0.getAbsolutePath().toString() + "/MemoG";
            // Removes the app-specific part, so
            // "<volume>/Android/data/com.lanlalix.android.GnMemoG/files/MemoG" becomes
            // "<volume>/MemoG".
            sdPath = sdPath.replace("/Android/data/com.lanlalix.android.GnMemoG/files", "");
        }
        return sdPath;
    }

    /**
     * For the SD card on API 21 and later with a saved tree URI, looks for MemoG/notepad.db inside
     * the picked tree and ignores folder. Every other case, including a missing URI, checks folder
     * on the file system through isDBdata.
     */
    public static boolean isBackupDB(Context context, int backupTarget, String folder){
        boolean retExistDB = false;
        boolean isExistDB = false;
        if (backupTarget == Backup.SDCARD) {
            if (isLollipop()) {

                String uriString = PreferenceManager.getStringValue(context, "KEY_STR_SDCARD_URI", null);

                if (uriString != null && !uriString.isEmpty()) {
                    Uri uri = Uri.parse(uriString);

                    DocumentFile pickedDir = DocumentFile.fromTreeUri(context, uri);
                    if (pickedDir != null) {
                        DocumentFile memoGDir = pickedDir.findFile("MemoG");
                        if (memoGDir != null) {
                            DocumentFile backupDb = memoGDir.findFile("notepad.db");
                            if (backupDb != null) isExistDB = true;
                        }
                    }

                } else {
                    isExistDB = isDBdata(context, backupTarget, folder);
                }

            } else {
                isExistDB = isDBdata(context, backupTarget, folder);
            }
        } else {
            isExistDB = isDBdata(context, backupTarget, folder);
        }
        retExistDB = isExistDB;
        DebugLog.d(TAG, "isBackupDB : "+retExistDB);
        return retExistDB;
    }

    /**
     * True only when isLocalBackupFolder accepts folder and a file exists at folder plus
     * "/notepad.db", checked as a plain file path.
     */
    public static boolean isDBdata(Context context, int backupTarget, String folder){
        boolean retExistDB = false;
        boolean isExistLocal = false;
        boolean isExistDB = false;
        isExistLocal = isLocalBackupFolder(context, backupTarget, folder);
        if(isExistLocal) {
            File DBfile = new File(folder + "/notepad.db");
            if (DBfile.exists()) isExistDB = true;
        }
        retExistDB = isExistDB;
        return retExistDB;
    }

    /**
     * False both for a missing path and for a path that exists as a regular file.
     */
    public static boolean isFolder(String path){
        File f = new File(path);
        if (f.isDirectory()){
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLollipop(){
        // LOLLIPOP = API 21
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when a non-empty tree URI is saved and the document it opens is both readable and
     * writable. DocumentFile.fromTreeUri returns null below API 21, which also gives false.
     */
    public static boolean isLollipopSdCardPermission(Context context){
        boolean getSdCardPermission = false;
        String uriString = PreferenceManager.getStringValue(context, "KEY_STR_SDCARD_URI", null);
        if (uriString != null && !uriString.isEmpty()) {
            Uri uri = Uri.parse(uriString);

            DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);
            if (documentFile ==null) {
                getSdCardPermission = false;

            } else{
                if (documentFile.canRead() && documentFile.canWrite()) {
                    getSdCardPermission = true;
                } else {
                    getSdCardPermission = false;
                }
            }
        } else {
            getSdCardPermission = false;
        }
        return getSdCardPermission;
    }

    // Backup Folder 생성
    public static void makeBackupFolder(Context context, int backupTarget, String folder) {
        // For the SD card on API 21 and later, folder is only logged: MemoG is created at the root
        // of the picked tree and Configuration.backupFolder inside it, each only if absent. In
        // that case, with no saved URI, nothing is created; all other cases create folder as a
        // file path.
        DebugLog.d(TAG, "makeBackupFolder path : "+folder);
        if (backupTarget == Backup.SDCARD) {
            if (isLollipop()) { // LOLLIPOP 이상
                String uriString = PreferenceManager.getStringValue(context, "KEY_STR_SDCARD_URI", null);
                if (uriString != null && !uriString.isEmpty()) {
                    Uri uri = Uri.parse(uriString);
                    try {
                        // SDCard Rootfile
                        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, uri);
                        // A null tree means the URI cannot be opened, so the method returns
                        // without creating anything.
                        if (pickedDir == null) {
                            return;
                        }

                        DocumentFile memoGDir = pickedDir.findFile("MemoG");
                        if (memoGDir == null) {
                            pickedDir.createDirectory("MemoG");
                            // Looked up again after creation. If creation failed, memoGDir is
                            // null, and the exception from the next call is caught below.
                            memoGDir = pickedDir.findFile("MemoG");
                        }

                        DocumentFile photoDir = memoGDir.findFile(Configuration.backupFolder);
                        if (photoDir == null) {
                            memoGDir.createDirectory(Configuration.backupFolder);
                        }

                    } catch (Exception e) {
                        // Failures are printed and swallowed, so the method returns normally
                        // either way.
                        e.printStackTrace();
                    }
                }
            } else {
                makeFolder(folder);
            }
        } else {
            makeFolder(folder);
        }
    }

    /**
     * mkdirs also creates missing parents. Its result is not checked, and a path that already
     * exists as a file is left as it is.
     */
    public static void makeFolder(String folder){
        File dir = new File(folder);
        if (!dir.exists()){ // 폴더 없을 경우
            dir.mkdirs();
        }
    }

    /**
     * For the SD card with a saved tree URI on API 21 and later, folder is treated as a name, not
     * a path: "MemoG" is looked for at the tree root and Configuration.backupFolder inside MemoG,
     * and any other value stays false. Otherwise folder is a file-system path checked with
     * isFolder.
     */
    public static boolean isLocalBackupFolder(Context context, int backupTarget, String folder){
        boolean retBackupFolder = false;
        boolean isBackupFolder = false;
        if (backupTarget == Backup.SDCARD) {
            if (isLollipop()) { // isLollipop
                String uriString = PreferenceManager.getStringValue(context, "KEY_STR_SDCARD_URI", null);
                if (uriString != null && !uriString.isEmpty()) {
                    Uri uri = Uri.parse(uriString);
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(context, uri);
                    // The match is exact, so a full path ending in /MemoG passes neither branch
                    // and the result stays false.
                    if (folder.equals("MemoG")){
                        if (pickedDir == null) {
                            isBackupFolder = false;
                        } else {
                            if (pickedDir.findFile(folder) != null) {
                                isBackupFolder = true;
                            }
                        }
                    } else if (folder.equals(Configuration.backupFolder)){
                        if (pickedDir == null) {
                            isBackupFolder = false;
                        } else {
                            DocumentFile memoGDir = pickedDir.findFile("MemoG");
                            if (memoGDir == null) {
                                isBackupFolder = false;
                            } else {
                                if (memoGDir.findFile(folder) != null) {
                                    isBackupFolder = true;
                                }
                            }
                        }
                    }


                } else {
                    isBackupFolder = isFolder(folder);
                }

            } else {
                isBackupFolder = isFolder(folder);
            }
        } else {
            isBackupFolder = isFolder(folder);
        }
        retBackupFolder = isBackupFolder;
        return retBackupFolder;
    }

}
