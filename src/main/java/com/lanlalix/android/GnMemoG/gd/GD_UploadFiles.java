/*
 * Uploads a list of local files one at a time into a Google Drive folder on a background thread,
 * reporting progress to a transfer listener. For each file it queries the folder for a child with
 * the same title, then either inserts a new Drive file or updates the first match, using a chunked
 * resumable uploader. Progress is also written into the static TransferStatus fields, which act as
 * shared state for anything that reads them. Numbered step codes passed to publishProgress are
 * translated on the UI thread into listener callbacks. The inner progress listener adds per-file
 * byte counts to a running total.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.lanlalix.android.GnMemoG.common.FileUtils;
import com.lanlalix.android.GnMemoG.common.TransferStatus;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 複数ファイルアップロード
 */
public class GD_UploadFiles extends AsyncTask<Void, Integer, Void> {
    public Drive driveService;                         // ドライブサービス
    public List<String> filePaths;                     // From
    public String parentFolderId;                      // To
    public GD_Interface.IGDTransfer listener;          // リスナー
    public String errorMessage = "";                   // エラーメッセージ
    /**
     * Set just before each code 3 is published, so onCompleteOne receives the ID of the file that
     * was just uploaded.
     */
    public String lastFileId;                          // アップロード完了したファイルのID

    public int fileCount;                               // ファイル総数
    public int currentIndex;                            // 作業中のインデックス
    /**
     * Byte length of each input file, in the same order as filePaths; the progress listener reads
     * the entry at currentIndex when a file finishes.
     */
    public ArrayList<Long> fileSizes;
    /**
     * Bytes of all files fully uploaded so far; the progress listener adds the current file's
     * progress to this to get the overall total.
     */
    public double completedBytes;


    /**
     * コンストラクタ
     *
     * @param driveService   ドライブサービス
     * @param filePaths      アップロード元パス（ローカル）
     * @param parentFolderId アップロード先フォルダ
     * @param listener       リスナー
     */
    public GD_UploadFiles(Drive driveService, List<String> filePaths, String parentFolderId, GD_Interface.IGDTransfer listener) {
        this.driveService = driveService;
        this.filePaths = filePaths;
        this.parentFolderId = parentFolderId;
        this.listener = listener;
    }


    /**
     * タイトルとMIMEタイプを設定
     */
    private File setBody(File file, String title) {
        // The Drive title is the local file name, and the metadata MIME type is always overwritten
        // with the generic binary type, even on update.
        file
                .setTitle(title)
                .setMimeType("application/octet-stream");

        return file;
    }

    /**
     * MediaHttpUploaderの設定
     */
    private MediaHttpUploader setMediaHttpUploader(MediaHttpUploader uploader) {
        // directUploadはOFF
        uploader.setDirectUploadEnabled(false);
        // 256KB（Media Chunk Size）単位で分割転送する。
        uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
        // アップロード状況をFileUploadProgressListenerで受け取る
        uploader.setProgressListener(new FileUploadProgressListener());

        // Disabling direct upload makes the client use resumable, chunked transfer, which is what
        // triggers MEDIA_IN_PROGRESS callbacks once per chunk.
        return uploader;
    }


    /**
     * キャンセル時の処理
     */
    @Override
    public void onCancelled() {
        super.onCancelled();

        if (listener != null) {
            // Cancellation is reported only here as onStop; onPostExecute does not run for a
            // cancelled task.
            listener.onStop();
        }
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Keeps an existing list if one was already assigned before execute.
        if (fileSizes == null) {
            fileSizes = new ArrayList<>();
        }

        completedBytes = 0;
    }

    /**
     * 実行処理
     */
    @Override
    public Void doInBackground(Void... params) {
        ArrayList<java.io.File> files = new ArrayList<>();

        fileCount = filePaths.size();
        // Sizes are measured once up front so the overall total is known before any byte is sent;
        // java.io.File.length returns 0 for a missing file.
        TransferStatus.max = fileCount;
        for (int i = 0; i < fileCount; i++) {
            java.io.File file = new java.io.File(filePaths.get(i));
            long size = file.length();
            // Adds onto whatever TransferStatus.totLength already holds rather than assigning it.
            TransferStatus.totLength += size;
            fileSizes.add(size);

            files.add(file);
        }

        // Code 0 becomes listener.onStart on the UI thread.
        publishProgress(0);


        for (currentIndex = 0; currentIndex < fileCount; currentIndex++) {
            java.io.File file = files.get(currentIndex);

            String localPath = file.getPath();
            String title = FileUtils.getFileName(localPath);
            TransferStatus.idx = currentIndex;
            // Per-file counters are reset before the upload of each file begins.
            TransferStatus.nowRcvLength = 0;
            TransferStatus.nowLength = file.length();
            TransferStatus.fname = title;

            publishProgress(1, currentIndex);


            String extension = FileUtils.extractOnlyExtension(localPath);
            // This MIME type describes the uploaded content, while setBody gives the metadata its
            // own type.
            String mimeType = MimeTypeConstants.getMimeType(extension);

            FileContent mediaContent = new FileContent(mimeType, file);


            // 同名ファイルの存在チェック
            Drive.Children.List list;
            try {
                // Any IOException from here on stores its message, publishes code 6 (onError) and
                // ends the task, so the remaining files are not uploaded.
                list = driveService.children().list(parentFolderId);
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                publishProgress(6);

                return null;
            }

            // クエリ内の \ と ' はエスケープする
            String escapedTitle = title.replace("\\", "\\\\").replace("'", "\\'");
            list.setQ("title='" + escapedTitle + "'");
            ChildList childList;
            try {
                childList = list.execute();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                publishProgress(6);

                return null;
            }


            // ファイルを作る
            if (childList.getItems().size() < 1) {
                File body = new File();
                // For the root, no parent is set, and Drive places the new file in root by
                // default.
                if (!parentFolderId.equals("root")) {
                    body.setParents(Arrays.asList(new ParentReference().setId(parentFolderId)));
                }
                setBody(body, title);

                // ファイル作成実行
                Drive.Files.Insert insert;
                try {
                    insert = driveService.files().insert(body, mediaContent);
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    publishProgress(6);

                    return null;
                }

                MediaHttpUploader uploader = insert.getMediaHttpUploader();
                setMediaHttpUploader(uploader);

                File result = null;
                try {
                    result = insert.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    publishProgress(6);

                    return null;
                }
                // If the result or its ID is null, no code 3 is sent, and the loop moves on to the
                // next file without reporting an error.
                if (result != null) {
                    if (result.getId() != null) {
                        lastFileId = result.getId();
                        publishProgress(3, currentIndex);
                    }
                }
            }
            // 既存ファイルを更新する
            else {
                // When several children share the title, only the first one returned is updated.
                String id = childList.getItems().get(0).getId();

                File body;
                try {
                    // Fetches the current metadata so the update keeps its other fields while the
                    // title and type are replaced.
                    body = driveService.files().get(id).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    publishProgress(6);

                    return null;
                }

                setBody(body, title);

                // ファイル更新実行
                Drive.Files.Update update;
                try {
                    update = driveService.files().update(id, body, mediaContent);
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    publishProgress(6);

                    return null;
                }

                MediaHttpUploader uploader = update.getMediaHttpUploader();
                setMediaHttpUploader(uploader);

                File result = null;
                try {
                    result = update.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    publishProgress(6);

                    return null;
                }
                if (result != null) {
                    if (result.getId() != null) {
                        lastFileId = result.getId();
                        publishProgress(3, currentIndex);
                    }
                }
            }


            // キャンセルチェック
            if (isCancelled()) {
                break;
            }
        }

        if (listener != null) {
            // A break on cancel leaves currentIndex below fileCount, so onComplete is sent only
            // when every file was processed. An early error return skips this too.
            if (currentIndex >= fileCount) {
                publishProgress(4);
            }
        }

        return null;
    }


    /**
     * 終了時
     *
     * @param aVoid
     */
    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }


    /**
     * 進捗更新
     *
     * @param values
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        // Runs on the UI thread. values[0] is the step code, and for codes 1 and 3 values[1] is
        // the file index.
        super.onProgressUpdate(values);

        int step = values[0];
        int index;

        if (listener == null) {
            return;
        }

        switch (step) {
            case 0:
                listener.onStart();
                break;

            case 1:
                index = values[1];
                listener.onStartOne(index);
                break;

            case 2:
                listener.onProgress();
                break;

            case 3:
                index = values[1];
                listener.onCompleteOne(index, lastFileId);
                break;

            case 4:
                listener.onComplete();
                break;

            // Code 5 is not published by this class; cancellation reaches onStop through
            // onCancelled.
            case 5:
                listener.onStop();
                break;

            // エラー時
            case 6:
                listener.onError(errorMessage);
                break;
        }
    }


    /**
     * アップロードの監視用リスナー
     * (実アップロード中)
     */
    public class FileUploadProgressListener implements MediaHttpUploaderProgressListener {
        /**
         * The private constructor means only the enclosing task creates instances, one per
         * uploader in setMediaHttpUploader.
         */
        private FileUploadProgressListener() {
        }

        // アップロード中に呼び出されるコールバックメソッド
        @Override
        public void progressChanged(MediaHttpUploader uploader) throws IOException {
            // Called on the background thread from inside insert.execute or update.execute, so
            // currentIndex still points at the file being uploaded.
            switch (uploader.getUploadState()) {
                // アップロード開始時に呼ばれる
                case INITIATION_STARTED:
                    break;

                case INITIATION_COMPLETE:
                    break;

                // アップロード中に呼ばれる
                case MEDIA_IN_PROGRESS:
                    long progressNum = uploader.getNumBytesUploaded();
                    TransferStatus.nowRcvLength = progressNum;

                    // Example: files of 1,048,576 and 2,097,152 bytes. Once the first completes,
                    // completedBytes is 1,048,576, and after 524,288 bytes of the second the total
                    // is 1,572,864.
                    TransferStatus.totRcvLength = completedBytes + progressNum;

                    // Code 2 becomes listener.onProgress, which can read the TransferStatus
                    // counters that were just updated.
                    GD_UploadFiles.publishProgressValues(GD_UploadFiles.this, new Integer[]{2});

                    break;

                // アップロード完了時に呼ばれる
                case MEDIA_COMPLETE:
                    // Uses the size measured at the start, not the uploader's count, so the total
                    // matches TransferStatus.totLength.
                    completedBytes += fileSizes.get(currentIndex);

                    break;

                case NOT_STARTED:
                    break;
            }
        }
    }


    /**
     * 内部クラスから進捗を通知する
     */
    public static void publishProgressValues(GD_UploadFiles task, Integer[] values) {
        // Forwards the inner listener's step codes to this task's publishProgress, so they reach
        // onProgressUpdate on the UI thread.
        task.publishProgress(values);
    }


}
