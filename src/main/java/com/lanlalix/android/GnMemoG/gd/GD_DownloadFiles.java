package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.lanlalix.android.GnMemoG.common.TransferStatus;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 複数ファイルダウンロード
 * (GD_UploadFiles の逆方向。各ファイルはドライブ上のタイトルで保存する)
 */
public class GD_DownloadFiles extends AsyncTask<Void, Integer, Void> {
    public Drive driveService;                         // ドライブサービス
    public List<String> fileIds;                       // From (Drive file ids)
    public String toFolderPath;                        // To (local folder)
    public GD_Interface.IGDTransfer listener;          // リスナー
    public String errorMessage = "";                   // エラーメッセージ
    public String lastFileId;                          // ダウンロード完了したファイルのID

    public int fileCount;                               // ファイル総数
    public int currentIndex;                            // 作業中のインデックス
    public double completedBytes;


    /**
     * コンストラクタ
     *
     * @param driveService ドライブサービス
     * @param fileIds      ダウンロード元のファイルID
     * @param toFolderPath ダウンロード先フォルダ（ローカル）
     * @param listener     リスナー
     */
    public GD_DownloadFiles(Drive driveService, List<String> fileIds, String toFolderPath, GD_Interface.IGDTransfer listener) {
        this.driveService = driveService;
        this.fileIds = fileIds;
        this.toFolderPath = toFolderPath;
        this.listener = listener;
    }


    /**
     * キャンセル時の処理
     */
    @Override
    public void onCancelled() {
        super.onCancelled();

        if (listener != null) {
            listener.onStop();
        }
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();

        completedBytes = 0;
    }

    /**
     * 実行処理
     */
    @Override
    public Void doInBackground(Void... params) {
        fileCount = fileIds.size();
        TransferStatus.max = fileCount;

        // Step codes read by onProgressUpdate, as in GD_UploadFiles: 0 start, 1 one file starts,
        // 2 chunk progress, 3 one file done, 4 all done, 6 error.
        publishProgress(0);

        java.io.File folder = new java.io.File(toFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        for (currentIndex = 0; currentIndex < fileCount; currentIndex++) {
            String id = fileIds.get(currentIndex);

            // タイトルとサイズを取得
            File metadata;
            try {
                metadata = driveService.files().get(id).execute();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                publishProgress(6);

                return null;
            }

            // Only the last part of the title is used, so a title cannot lead outside the folder.
            String title = new java.io.File(metadata.getTitle() == null ? id : metadata.getTitle()).getName();
            long length = metadata.getFileSize() == null ? 0 : metadata.getFileSize();
            TransferStatus.idx = currentIndex;
            TransferStatus.nowRcvLength = 0;
            TransferStatus.nowLength = length;
            TransferStatus.totLength += length;
            TransferStatus.fname = title;

            publishProgress(1, currentIndex);


            // The content goes to a temporary file first. The file of the same name (for example
            // the live notepad.db) is overwritten only once the whole content has arrived.
            java.io.File target = new java.io.File(folder, title);
            java.io.File temp = new java.io.File(folder, title + ".download");
            OutputStream out = null;
            try {
                Drive.Files.Get get = driveService.files().get(id);
                get.getMediaHttpDownloader().setProgressListener(new FileDownloadProgressListener());

                out = new FileOutputStream(temp);
                get.executeMediaAndDownloadTo(out);
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                temp.delete();
                publishProgress(6);

                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // キャンセルチェック
            if (isCancelled()) {
                temp.delete();
                break;
            }

            // Written over the file in place rather than renamed onto it, so a database
            // connection already open on the file reads the restored content (as after a local
            // restore).
            if (!copyOver(temp, target)) {
                errorMessage = "Cannot write " + target.getPath();
                temp.delete();
                publishProgress(6);

                return null;
            }
            temp.delete();

            completedBytes += length;
            lastFileId = id;
            publishProgress(3, currentIndex);
        }

        if (listener != null) {
            // Completion is not reported after a cancel. With zero files, it is reported at once.
            if (currentIndex >= fileCount) {
                publishProgress(4);
            }
        }

        return null;
    }


    private static boolean copyOver(java.io.File from, java.io.File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 進捗更新
     *
     * @param values
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (listener == null) {
            return;
        }

        switch (values[0]) {
            case 0:
                listener.onStart();
                break;

            case 1:
                listener.onStartOne(values[1]);
                break;

            case 2:
                listener.onProgress();
                break;

            case 3:
                listener.onCompleteOne(values[1], lastFileId);
                break;

            case 4:
                listener.onComplete();
                break;

            // エラー時
            case 6:
                listener.onError(errorMessage);
                break;
        }
    }


    /**
     * ダウンロードの監視用リスナー
     */
    private class FileDownloadProgressListener implements MediaHttpDownloaderProgressListener {
        @Override
        public void progressChanged(MediaHttpDownloader downloader) throws IOException {
            if (downloader.getDownloadState() == MediaHttpDownloader.DownloadState.MEDIA_IN_PROGRESS) {
                long progressNum = downloader.getNumBytesDownloaded();
                TransferStatus.nowRcvLength = progressNum;
                TransferStatus.totRcvLength = completedBytes + progressNum;

                publishProgressValues(GD_DownloadFiles.this, new Integer[]{2});
            }
        }
    }


    /**
     * 内部クラスから進捗を通知する
     */
    public static void publishProgressValues(GD_DownloadFiles task, Integer[] values) {
        task.publishProgress(values);
    }
}
