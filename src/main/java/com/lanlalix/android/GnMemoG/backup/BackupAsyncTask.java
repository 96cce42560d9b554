/*
 * Runs a memo backup or restore off the UI thread and reports the outcome to a
 * BackupCompleteListener. doInBackground picks backup() or dataLocalRestore() from the isBackup
 * flag; each returns 100 on success or -1 on failure, and onPostExecute maps -1 to onError and
 * anything else to onComplete. Backup copies the live database to a temporary file, strips photo
 * references from that copy when photo backup is off, encrypts it as notepad.db in the backup
 * location and then mirrors the photo folder by file name. The target is either a plain directory
 * or, for the SD card when FileUtil.isLollipop() holds, a document tree reached through the URI
 * saved under KEY_STR_SDCARD_URI. Restore decrypts notepad.db over the live database and mirrors
 * the backup photos back into the app's photo folder.
 */
package com.lanlalix.android.GnMemoG.backup;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.documentfile.provider.DocumentFile;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All paths are fixed in the constructor, and AsyncTask allows one execute per instance, so each
 * backup or restore run needs a new task.
 */
public class BackupAsyncTask extends AsyncTask<String, String, Integer> {
    private final String TAG = "BackupAsyncTask";
    private BackupCompleteListener mListener = null;
    private boolean isBackup = true;
    private Context mContext = null;
    private String memoGPath = null;
    private String memoGPhotoPath = null;
    private String memoGDbPath = null;
    /**
     * For the SD card with FileUtil.isLollipop() true this is only the folder name looked up
     * inside the document tree, not a filesystem path; in every other case it is an absolute
     * directory.
     */
    private String backupPath = null;
    private String backupPhotoPath = null;
    /**
     * Compared only against Backup.SDCARD; any other value takes the local-storage paths.
     */
    private int mode = 0;

    /**
     * Derives the backup locations from mode: the SD card with FileUtil.isLollipop() true uses
     * names inside the stored document tree, the SD card otherwise uses FileUtil.getSdCardPath,
     * and any other mode uses Backup.getLocalBackupPath, with photos in the
     * Configuration.backupFolder subfolder.
     */
    public BackupAsyncTask(Context context, BackupCompleteListener listener, boolean isBackup, String memoGPath, String memoGPhotoPath, String memoGDbPath, int mode) {
        mContext = context;
        mListener = listener;
        this.isBackup = isBackup;
        this.memoGPath = memoGPath;
        this.memoGPhotoPath = memoGPhotoPath;
        this.memoGDbPath = memoGDbPath;
        this.mode = mode;
        if (mode == Backup.SDCARD) {
            if (FileUtil.isLollipop()) {
                backupPath = "MemoG";
                backupPhotoPath = Configuration.backupFolder;
            } else {
                backupPath = FileUtil.getSdCardPath(mContext);
                backupPhotoPath = backupPath + File.separator + Configuration.backupFolder;
            }
        } else {
            backupPath = Backup.getLocalBackupPath(mContext);
            backupPhotoPath = backupPath + File.separator + Configuration.backupFolder;
        }
    }

    @TargetApi(19)
    private int backup() {
        int resultDB = 0;
        int resultImage = 0;
        // The three folder checks are taken once at entry, before any folder is created below, so
        // isBackupPhotoFolderExist reflects the state before this run.
        boolean isBackupFolder = FileUtil.isLocalBackupFolder(mContext, mode, backupPath);
        boolean isBackupPhotoFolder = FileUtil.isFolder(memoGPhotoPath);
        boolean isBackupPhotoFolderExist = FileUtil.isLocalBackupFolder(mContext, mode, backupPhotoPath);
        // When this preference is off, backed-up photos are removed and copyDB strips photo
        // references from the database copy.
        boolean isBackupPhoto = PreferenceManager.getBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_PHOTO");
        if (isBackupFolder) { // 백업
            // DB 복사
            try {
                // A database failure returns -1 at once, so the photo steps are skipped entirely
                // in that case.
                resultDB = copyDB(backupPath);
            } catch (Exception e) {
                return -1;
            }

            // Photo 복사
            if (isBackupPhotoFolder && isBackupPhoto) {
                if (!isBackupPhotoFolderExist) {
                    FileUtil.makeBackupFolder(mContext, mode, backupPhotoPath);
                }

                try {
                    resultImage = copyImage(memoGPhotoPath, backupPhotoPath, mode);
                } catch (Exception e) {
                    resultImage = -1;
                    e.printStackTrace();
                }
            } else {
                // The SD tree has no plain path, so its photo folder is cleared through
                // DocumentFile rather than deleteAllImage.
                if (mode == Backup.SDCARD && FileUtil.isLollipop()) {
                    deleteAllSdCardImage();
                } else {
                    deleteAllImage(backupPhotoPath);
                }
            }
        } else { // 폴더 생성안되어있으면...
            // Creates the backup root first, then copies the database and photos as in the branch
            // above.
            FileUtil.makeBackupFolder(mContext, mode, backupPath);

            // DB 복사
            try {
                resultDB = copyDB(backupPath);
            } catch (Exception e) {
                return -1;
            }

            // Photo 복사
            if (isBackupPhotoFolder && isBackupPhoto) {
                if (!isBackupPhotoFolderExist) {
                    FileUtil.makeBackupFolder(mContext, mode, backupPhotoPath);
                }

                try {
                    resultImage = copyImage(memoGPhotoPath, backupPhotoPath, mode);
                } catch (Exception e) {
                    resultImage = -1;
                    e.printStackTrace();
                }
            } else {
                deleteAllImage(backupPhotoPath);
            }
        }

        // Photo results count only when photos were meant to be copied: resultDB 100 with
        // resultImage -1 gives -1, while with photo backup off resultDB 100 alone gives 100.
        if (isBackupPhoto && isBackupPhotoFolder) {
            return resultImage == -1 ? -1 : resultDB == -1 ? -1 : 100;
        } else {
            return resultDB == -1 ? -1 : 100;
        }
    }

    /**
     * The document-tree route is used only for the SD card when FileUtil.isLollipop() holds; all
     * other cases write through java.io paths.
     */
    private int copyDB(String backupPath) throws Exception {
        if (mode == Backup.SDCARD && FileUtil.isLollipop()) { // 외부 sd카드
            return copyDBExternal(backupPath);
        } else {
            return copyDBInternal(backupPath);
        }
    }

    /**
     * Returns -1 without writing when no tree URI is stored, the tree cannot be opened or it has
     * no MemoG child; that folder is not created here.
     */
    private int copyDBExternal(String backupPath) throws Exception {
        String tempFileName = "";
        FileInputStream fin = null;
        FileOutputStream fout = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int read = 0;
        boolean isSuccess = false;

        String backupPathInternalSdCard = PreferenceManager.getStringValue(mContext, "KEY_STR_SDCARD_URI", null);
        if (backupPathInternalSdCard == null || backupPathInternalSdCard.isEmpty()) return -1;

        DocumentFile file = DocumentFile.fromTreeUri(mContext, Uri.parse(backupPathInternalSdCard));
        if(file == null) return -1;

        DocumentFile exFileFolder = file.findFile("MemoG");
        if (exFileFolder == null) return -1;

        // The plain copy is placed under memoGPath because deleteImagePath opens it with
        // SQLiteDatabase by file path, which a tree document does not have.
        String backupPathFull = memoGPath + "/temp.db";
        tempFileName = backupPathFull;
        // Any previous backup document is kept until a fresh one has been filled by encrypt.
        DocumentFile oldFile = exFileFolder.findFile("notepad.db");
        DocumentFile tmpFile = null;

        try {
            fin = new FileInputStream(memoGDbPath);
            fout = new FileOutputStream(backupPathFull);
            bis = new BufferedInputStream(fin);
            bos = new BufferedOutputStream(fout);

            byte[] buf = new byte[1024];
            while((read = fin.read(buf, 0, 1024)) != -1) {
                fout.write(buf, 0, read);
            }

            isSuccess = true;
            fin.close();
            fout.close();
            bis.close();
            if (bos != null) {
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fin != null) {
                fin.close();
            }
            if (fout != null) {
                fout.close();
            }
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.close();
            }
        }

        if (isSuccess) {
            try {
                boolean isBackupPhoto = PreferenceManager.getBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_PHOTO");
                if(!isBackupPhoto) {
                    // Only the temporary copy is changed, never the live database, since no photo
                    // files will accompany this backup.
                    deleteImagePath(backupPathFull);
                }
                tmpFile = exFileFolder.createFile("*/*", "notepad.db.tmp");
                BackupEncrypt.encrypt(mContext, backupPathFull, tmpFile.getUri().toString(), mode);
                // The old notepad.db is removed before the rename so the freshly encrypted
                // document can take that name.
                if(oldFile != null) {
                    oldFile.delete();
                }
                tmpFile.renameTo("notepad.db");
                deleteTempDB(tempFileName);
                return 100;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure after the .tmp document exists it is removed, leaving the
                // previous backup as the only notepad.db.
                if(tmpFile != null) {
                    tmpFile.delete();
                }
                deleteTempDB(tempFileName);
                return -1;
            }
        }

        return -1;
    }

    private int copyDBInternal(String backupPath) throws Exception {
        // Here the temporary copy lives inside the backup folder itself, and the encrypted result
        // is written to notepad.db beside it.
        String backupPathFull = backupPath + "/temp.db";
        int read = 0;
        boolean isSuccess = false;
        FileInputStream fin = null;
        FileOutputStream fout = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            fin = new FileInputStream(memoGDbPath);
            fout = new FileOutputStream(backupPathFull);
            bis = new BufferedInputStream(fin);
            bos = new BufferedOutputStream(fout);

            byte[] buf = new byte[1024];
            while((read = fin.read(buf, 0, 1024)) != -1) {
                fout.write(buf, 0, read);
            }

            isSuccess = true;
            fin.close();
            fout.close();
            bis.close();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if(fin != null) fin.close();
            if(fout != null) fout.close();
            if(bis != null) bis.close();
            if(bos != null) bos.close();
        }

        if (isSuccess) {
            try {
                boolean isBackupPhoto = PreferenceManager.getBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_PHOTO");
                if(!isBackupPhoto) {
                    deleteImagePath(backupPathFull);
                }
                // The mode passed is Backup.LOCAL even for the SD card, since this path is taken
                // only for plain directories.
                BackupEncrypt.encrypt(mContext, backupPathFull, backupPath + "/notepad.db", Backup.LOCAL);
                // The temporary plain copy is deleted on success and on failure alike.
                deleteTempDB(backupPathFull);
                return 100;
            } catch (Exception e) {
                e.printStackTrace();
                deleteTempDB(backupPathFull);
                return -1;
            }
        }

        return -1;
    }

    /**
     * On the SD card under Lollipop or later, photos are always copied through the document tree,
     * whatever the source folder. Otherwise a plain file copy is used.
     */
    private int copyImage(String memoGPhotoPath, String backupPhotoPath, int mode) throws Exception {
        if (mode == Backup.SDCARD && FileUtil.isLollipop()) { // 외부 sd카드
            String srcPath = memoGPath + "/PhotoNote";
            if (memoGPhotoPath.equals(srcPath))  {
                return copyMemoGForSdCardImage(memoGPhotoPath);
            } else {
                return copyMemoGForSdCardImage(memoGPhotoPath);
            }
        } else {
            // Restore passes Backup.LOCAL, so it always lands here whatever the task's own mode.
            return copyLocalImage(memoGPhotoPath, backupPhotoPath);
        }
    }

    /**
     * Mirrors the source folder into the destination by file name only: destination files with no
     * same-named source are deleted, and source files already present by name are skipped without
     * comparing contents.
     */
    private int copyLocalImage(String memoGPhotoPath, String backupPhotoPath) throws Exception {
        File backupFile = null;

        File src = new File(memoGPhotoPath);
        File dest = new File(backupPhotoPath);
        // getFileList returns null when a folder is missing or unreadable; the checks below treat
        // null as empty.
        File[] srcFiles = getFileList(src);
        File[] destFiles = getFileList(dest);

        // Keyed by position, so lookups rely on containsValue, a linear scan; 200 source and 200
        // destination names cost up to 40,000 string comparisons.
        HashMap<Integer, String> srcFileInfoList = new HashMap<Integer, String>();
        HashMap<Integer, String> destFileInfoList = new HashMap<Integer, String>();

        FileInputStream fin = null;
        FileOutputStream fout = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int read = 0;
        boolean isSuccess = true;

        // 빈 폴더 백업을 위함.
        if(srcFiles == null || srcFiles.length <= 0) {
            // An empty source means the destination should hold no photos, so it is cleared and
            // the call counts as success.
            deleteAllImage(backupPhotoPath);
            return 100;
        }

        for (int i=0; i<srcFiles.length; i++) {
            backupFile = srcFiles[i];
            srcFileInfoList.put(i, backupFile.getName());
        }

        if (destFiles != null && destFiles.length > 0) {
            for (int i=0; i<destFiles.length; i++) {
                backupFile = destFiles[i];
                destFileInfoList.put(i, backupFile.getName());
                if(!srcFileInfoList.containsValue(backupFile.getName())) {
                    backupFile.delete();
                }
            }
        }

        // Skips names found in the destination as listed before the deletions above, so only
        // missing files are copied.
        for (int i=0; i<srcFiles.length; i++) {
            backupFile = srcFiles[i];
            if(destFileInfoList.containsValue(backupFile.getName())) {
                continue;
            }

            try {
                fin = new FileInputStream(backupFile.getAbsolutePath());
                fout = new FileOutputStream(backupPhotoPath + File.separator + backupFile.getName());
                bis = new BufferedInputStream(fin);
                bos = new BufferedOutputStream(fout);

                byte[] buf = new byte[1024];
                while((read = fin.read(buf, 0, 1024)) != -1) {
                    fout.write(buf, 0, read);
                }

                isSuccess = isSuccess && true;
                fin.close();
                fout.close();
                bis.close();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // One failed file makes the whole result -1, but the loop still copies the
                // remaining files.
                isSuccess = false;
                if(fin != null) fin.close();
                if(fout != null) fout.close();
                if(bis != null) bis.close();
                if(bos != null) bos.close();
            }
        }

        return isSuccess ? 100 : -1;
    }

    /**
     * Same name-based mirroring as copyLocalImage, but the destination is the photo folder under
     * MemoG in the stored SD tree; missing folders are created through FileUtil and then looked up
     * again.
     */
    private int copyMemoGForSdCardImage(String memoGPhotoPath) throws Exception {
        File backupFile = null;

        File src = new File(memoGPhotoPath);
        File[] srcFiles = getFileList(src);

        String backupPathInternalSdCard = PreferenceManager.getStringValue(mContext, "KEY_STR_SDCARD_URI", null);
        if (backupPathInternalSdCard == null || backupPathInternalSdCard.isEmpty()) return -1;

        DocumentFile file = DocumentFile.fromTreeUri(mContext, Uri.parse(backupPathInternalSdCard));
        if(file == null) return -1;

        // 기본
        DocumentFile exFileFolder = file.findFile("MemoG");
        if (exFileFolder == null) {
            FileUtil.makeBackupFolder(mContext, Backup.SDCARD, "MemoG");
            exFileFolder = file.findFile("MemoG");
        }
        // 사진
        DocumentFile exPhotoFileFolder = exFileFolder.findFile(Configuration.backupFolder);
        if (exPhotoFileFolder == null) {
            FileUtil.makeBackupFolder(mContext, Backup.SDCARD, Configuration.backupFolder);
            exPhotoFileFolder = exFileFolder.findFile("MemoG Photo");
        }

        DocumentFile[] destFiles = exPhotoFileFolder.listFiles();
        HashMap<Integer, String> srcFileInfoList = new HashMap<Integer, String>();
        HashMap<Integer, String> destFileInfoList = new HashMap<Integer, String>();

        FileInputStream fin = null;
        OutputStream fout = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean isSuccess = true;
        DocumentFile tmpFile = null;

        // 빈 폴더 백업을 위함.
        if(srcFiles == null || srcFiles.length <= 0) {
            // Every listed entry is deleted here, directories included, unlike
            // deleteAllSdCardImage which skips them.
            for (DocumentFile destFile : destFiles) {
                destFile.delete();
            }
            return 100;
        }

        for (int i=0; i<srcFiles.length; i++) {
            backupFile = srcFiles[i];
            srcFileInfoList.put(i, backupFile.getName());
        }

        if (destFiles != null && destFiles.length > 0) {
            for (int i=0; i<destFiles.length; i++) {
                tmpFile = destFiles[i];
                destFileInfoList.put(i, tmpFile.getName());
                if(!srcFileInfoList.containsValue(tmpFile.getName())) {
                    tmpFile.delete();
                }
            }
        }

        for (int i=0; i<srcFiles.length; i++) {
            backupFile = srcFiles[i];
            if(destFileInfoList.containsValue(backupFile.getName())) {
                continue;
            }

            try {
                // Each missing photo gets a new document with an image MIME type, and its bytes go
                // through the content resolver because tree documents have no file path.
                tmpFile = exPhotoFileFolder.createFile("image/*", backupFile.getName());

                fin = new FileInputStream(backupFile.getAbsolutePath());
                fout = mContext.getContentResolver().openOutputStream(tmpFile.getUri());
                bis = new BufferedInputStream(fin);
                bos = new BufferedOutputStream(fout);

                byte[] buf = new byte[1024];
                int read = 0;
                while((read = fin.read(buf, 0, 1024)) != -1) {
                    fout.write(buf, 0, read);
                }

                isSuccess = isSuccess && true;
                fin.close();
                if (fout != null) {
                    fout.close();
                }
                bis.close();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
                if(fin != null) fin.close();
                if(fout != null) fout.close();
                if(bis != null) bis.close();
                if(bos != null) bos.close();
            }
        }

        return isSuccess ? 100 : -1;
    }

    @TargetApi(19)
    private int dataLocalRestore() {
        int resultDB = -1;
        int resultImage = -1;
        String memoPath = null;
        String memoPhotoPath = null;
        String memoDbPath = null;
        if (mode == Backup.SDCARD) {
            memoPath = FileUtil.getSdCardPath(mContext);
            memoPhotoPath = memoPath + File.separator + Configuration.backupFolder;
            memoDbPath = memoPath + "/notepad.db";
        } else {
            memoPath = backupPath;
            memoPhotoPath = memoPath + File.separator + Configuration.backupFolder;
            memoDbPath = memoPath + "/notepad.db";
        }

        boolean isBackupFolder = FileUtil.isFolder(memoPath);
        boolean isBackupPhotoFolder = FileUtil.isFolder(memoPhotoPath);
        boolean isMemoGPhotoFolder = FileUtil.isFolder(memoGPhotoPath);

        // If the backup folder is missing nothing is touched and resultDB stays -1, so the
        // listener receives a restore error.
        if(isBackupFolder == true) {
            try {
                // Decrypts the backup straight over the live database at memoGDbPath; an exception
                // here reaches the catch and returns -1.
                BackupEncrypt.decrypt(mContext, memoGDbPath, memoDbPath, Backup.LOCAL);
                resultDB = 100;
                if(isMemoGPhotoFolder == false) {
                    FileUtil.makeBackupFolder(mContext, mode, memoGPhotoPath);
                }
                // Photos are copied only when the backup holds some; otherwise the app's photo
                // folder is emptied to match a backup without photos.
                if(isBackupPhotoFolder == true && Util.getSrcFiles(memoPhotoPath) != null && Util.getSrcFiles(memoPhotoPath).size() > 0) {
                    // The direction is reversed from backup: the backup folder is the source, so
                    // app photos whose names are absent from the backup get deleted.
                    resultImage = copyImage(memoPhotoPath, memoGPhotoPath, Backup.LOCAL);
                } else {
                    deleteAllImage(memoGPhotoPath);
                    resultImage = 100;
                }

                // Only when the password setting reads 0 (also the default) does
                // MemoGManager.initLockedMemo run on the restored data.
                int passwordEnable = PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE", 0);
                if(passwordEnable == 0) {
                    DebugLog.d("BackupAsyncTask_manager", "dataLocalRestore_new MemoGManager");
                    new MemoGManager(mContext).initLockedMemo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        return (resultDB == -1 || resultImage == -1) ? -1 : 100;
    }

    /**
     * Deletes plain files only, leaving subfolders; a null, empty or missing path is ignored.
     */
    private void deleteAllImage(String path) {
        if(path == null || path.isEmpty()) return;

        File target = new File(path);
        if(target.exists() == false) return;
        File[] targetList = getFileList(target);
        if(targetList == null || targetList.length == 0) return;

        int targetSize = targetList.length;
        File tmpTarget = null;
        for(int i=0;i<targetSize;i++) {
            tmpTarget = targetList[i];
            tmpTarget.delete();
        }
    }

    /**
     * Rewrites a database copy so it carries no photo references: for each note with an imageName,
     * the category on rows sharing that name is set to the read value minus 2, e.g. a stored 5
     * becomes 3, and notes whose title and body are both empty are collected for deletion.
     */
    private void deleteImagePath(String dbPath) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, 0);
        if(db != null) {
            try {
            // On API 28 and later write-ahead logging is turned off so the updates land in the
            // main database file rather than a separate -wal file.
            if (Build.VERSION.SDK_INT >= 28) {
                db.disableWriteAheadLogging();
            }
            Cursor mCursor = db.rawQuery("SELECT * FROM notes", null);
            ArrayList<String> deletedList = new ArrayList<>();

            if(mCursor != null) {
                String categoryProjection = "category";
                String category = "";
                String memoId = "";
                String imageName = "";
                String memoTitle = "";
                String memoBody = "";
                int index = 0;

                try {
                while(mCursor.moveToNext()) {
                    index = mCursor.getColumnIndex("_id");
                    memoId = mCursor.getString(index);
                    index = mCursor.getColumnIndex("imageName");
                    imageName = mCursor.getString(index);
                    if(imageName == null || imageName.isEmpty()) continue;
                    index = mCursor.getColumnIndex(categoryProjection);
                    // Integer.parseInt throws on a null or non-numeric category; both callers
                    // catch the exception, delete the temporary file and return -1.
                    category = String.valueOf((Integer.parseInt(mCursor.getString(index)) - 2));
                    index = mCursor.getColumnIndex("title");
                    memoTitle = mCursor.getString(index);
                    index = mCursor.getColumnIndex("body");
                    memoBody = mCursor.getString(index);

                    boolean isMemoTitleIsEmpty = (memoTitle == null || memoTitle.isEmpty());
                    boolean isMemoBodyIsEmpty = (memoBody == null || memoBody.isEmpty());
                    boolean isEmptyMemo = isMemoBodyIsEmpty && isMemoTitleIsEmpty;
                    if(isEmptyMemo) {
                        deletedList.add(memoId);
                    }

                    // The update matches rows by imageName, not _id, so every note sharing that
                    // image name receives the new category.
                    db.execSQL("UPDATE notes SET category = ? WHERE imageName = ?", new Object[]{category, imageName});
                }

                } finally {
                if(!mCursor.isClosed()) {
                    mCursor.close();
                }
                }
            }

            // After the scan, imageName is blanked on every row, then each collected note and its
            // tagging rows are deleted by _id.
            db.execSQL("UPDATE notes SET imageName = '' ");
            for(int i = 0; i < deletedList.size(); i++) {
                db.execSQL("DELETE FROM notes WHERE _id = ?", new Object[]{deletedList.get(i)});
                db.execSQL("DELETE FROM tagging WHERE memoId = ?", new Object[]{deletedList.get(i)});
            }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Any missing step in the tree (stored URI, MemoG folder, photo folder) ends the call
     * silently; only non-directory entries are deleted.
     */
    private void deleteAllSdCardImage() {
        String uri = PreferenceManager.getStringValue(mContext, "KEY_STR_SDCARD_URI", null);
        if (uri == null || uri.isEmpty()) return;
        DocumentFile file = DocumentFile.fromTreeUri(mContext, Uri.parse(uri));
        if (file == null) return;
        DocumentFile exFileFolder = file.findFile("MemoG");
        if (exFileFolder == null) return;
        DocumentFile exPhotoFileFolder = exFileFolder.findFile(Configuration.backupFolder);
        if (exPhotoFileFolder == null) return;
        for (DocumentFile destFile : exPhotoFileFolder.listFiles()) {
            if (!destFile.isDirectory()) {
                destFile.delete();
            }
        }
    }

    @TargetApi(19)
    private void deleteTempDB(String dbPath) {
        try {
            File tmpFile = new File(dbPath);
            tmpFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters out subdirectories so callers see plain files only; the result is null when dirPath
     * is not a readable directory.
     */
    public File[] getFileList(File dirPath){
        File[] fileList = dirPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });
        return fileList;
    }

    @Override
    public Integer doInBackground(String... params) {
        return (isBackup) ? backup() : dataLocalRestore();
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if(isBackup) {
            if (result == -1) {
                mListener.onError(isBackup, Backup.BACKUP_ERROR_NORMAL);
            } else {
                mListener.onComplete(isBackup);
            }
        } else {
            if (result == -1) {
                mListener.onError(isBackup, Backup.RESTORE_ERROR);
            } else {
                mListener.onComplete(isBackup);
            }
        }
    }
}
