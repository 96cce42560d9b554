/*
 * Holds one shared Google Drive connection (account credential plus Drive client) and starts every
 * Drive operation as an AsyncTask on the thread pool executor. connect must run first: it selects
 * the account, builds the Drive client and checks access by listing the root folder, reporting the
 * result through a Handler. The list, metadata, folder-creation and transfer methods all hand the
 * current driveService to their task classes and return right away; results arrive through the
 * listeners. The upload and download methods return their task so the caller can cancel it.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Drive マネージャークラス
 */
public class GoogleDriveManager {

    /**
     * Created on the first getInstance call and reused afterwards; credential and driveService
     * live here between calls.
     */
    private static GoogleDriveManager instance = null;      // シングルトンのインスタンス

    public Context context;
    public GoogleAccountCredential credential = null;     // OAuth2の認証情報
    public Drive driveService = null;                     // Driveサービス



    /**
     * Drive取得
     */
    private Drive getDrive() {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = new GsonFactory();

        // The client authenticates every request with the current credential, so later account
        // changes on that credential also apply to this client.
        return new Drive.Builder(transport, jsonFactory, credential).build();
    }


    /**
     * シングルトンでインスタンス取得
     */
    public static GoogleDriveManager getInstance() {
        if (null == instance) {
            instance = new GoogleDriveManager();
        }

        return instance;
    }


    /**
     * 接続／サインイン処理
     *
     * @param c     Context
     * @param accountName   アカウント名
     * @param listener      リスナ
     */
    public void connect(final Context c, final String accountName, final GD_Interface.IGDConnection listener) {
        // With a null account name nothing happens, and the listener is never called.
        if (accountName == null) {
            return;
        }

        context = c;

        // The credential is created once and then reused; each connect only changes its selected
        // account and builds a fresh Drive client.
        if (credential == null) {
            credential = usingOAuth2(context);
        }
        credential.setSelectedAccountName(accountName);

        driveService = getDrive();

        // Built on the calling thread, so handleMessage and the listener run on that thread's
        // Looper. That thread must have a Looper, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            listener.onResult(GD_Interface.Result.SUCCESS, null);
                            break;

                        case -1:
                            // On failure msg.obj is either the recovery Intent from Google auth,
                            // which the caller can start to ask the user for consent, or null for
                            // other errors.
                            listener.onResult(GD_Interface.Result.FAIL, (Intent) msg.obj);
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    // リスナ側の例外は無視する
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cheap authenticated request used only to prove that the account and token
                    // work; its result is discarded.
                    driveService.children().list("root").execute();
                    handler.sendMessage(handler.obtainMessage(1, null));

                } catch (GoogleJsonResponseException e) {
                    handler.sendMessage(handler.obtainMessage(-1, null));

                } catch (final UserRecoverableAuthIOException e) {
                    handler.sendMessage(handler.obtainMessage(-1, e.getIntent()));

                } catch (final Exception e) {
                    handler.sendMessage(handler.obtainMessage(-1, null));
                }
            }
        }).start();
    }

    /**
     * サインアウト処理
     */
    public void disconnect() {
        if (credential != null) {
            // Clears the selected account on the credential only; driveService is kept but can no
            // longer authenticate.
            credential.setSelectedAccountName("");
        }
    }


    /**
     * ルートに対するファイル一覧取得
     *
     * @param nowPageToken 次ページリクエスト用トークン
     * @param listener     実行結果通知用リスナ
     */
    public void getListInRoot(String nowPageToken, GD_Interface.IGDGetLists listener) {
        getListInFolder("root", nowPageToken, listener);
    }

    /**
     * フォルダに対するファイル一覧取得
     *
     * @param folderId     フォルダID
     * @param nowPageToken 次ページリクエスト用トークン
     * @param listener     実行結果通知用リスナ
     */
    public void getListInFolder(String folderId, String nowPageToken, GD_Interface.IGDGetLists listener) {
        // THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of queuing behind each
        // other on the default serial executor.
        new GD_GetLIstInFolder(driveService, folderId, nowPageToken, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Aboutを取得
     *
     * @param listener 実行結果通知用リスナ
     */
    public void getAbout(GD_Interface.IGDGetAbout listener) {
        new GD_About(driveService, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 指定IDのメタデータを取得
     *
     * @param id ID
     * @param listener MetaDataHandler
     */
    public void getMetadata(String id, GD_Interface.IGDGetMetadata listener) {
        new GD_GetMetadata(driveService, id, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * 指定した名前のファイルが指定のフォルダに存在するかを取得
     * (ファイル・フォルダ問わずに存在をチェック)
     *
     * @param title    ファイル名
     * @param folderId フォルダID
     * @param listener IGDExistFile
     */
    public void existFileInFolder(String title, String folderId, GD_Interface.IGDExistFile listener) {
        new GD_ExistFileInFolder(driveService, title, folderId, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 指定した名前のファイルがRootに存在するかを取得
     * (ファイル・フォルダ問わずに存在をチェック)
     *
     * @param title    ファイル名
     * @param listener IGDExistFile
     */
    public void existFileInRoot(String title, GD_Interface.IGDExistFile listener) {
        // Checks for any child with that title, whether a file or a folder.
        existFileInFolder(title, "root", listener);
    }


    /**
     * Rootにフォルダを作成する
     *
     * @param folderName フォルダ名
     * @param listener   IGDCreateFolder
     */
    public void createFolderInRoot(String folderName, GD_Interface.IGDCreateFolder listener) {
        createFolderInFolder(folderName, "root", listener);
    }

    /**
     * 指定IDのフォルダ内にフォルダを作成する
     *
     * @param folderName フォルダ名
     * @param folderId   親フォルダID
     * @param listener   IGDCreateFolder
     */
    public void createFolderInFolder(String folderName, String folderId, GD_Interface.IGDCreateFolder listener) {
        new GD_CreateFolder(driveService, folderName, folderId, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * ファイル複数ダウンロード
     *
     * @param fromPaths    ダウンロード元
     * @param toFolderPath ダウンロード先フォルダ
     * @param listener     リスナー
     */
    public AsyncTask<Void, Integer, Void> downloadFiles(ArrayList<String> fromPaths, String toFolderPath, GD_Interface.IGDTransfer listener) {
        // The returned task can be passed to cancel by the caller.
        AsyncTask<Void, Integer, Void> task = new GD_DownloadFiles(driveService, fromPaths, toFolderPath, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * ファイル複数アップロード
     *
     * @param fromPaths      アップロード元パス（ローカル）
     * @param destFolderId アップロード先フォルダID
     * @param listener       リスナー
     */
    public AsyncTask<Void, Integer, Void> uploadFiles(List<String> fromPaths, String destFolderId, GD_Interface.IGDTransfer listener) {
        // Cancelling the returned task stops after the file currently uploading and triggers the
        // listener's onStop.
        AsyncTask<Void, Integer, Void> task = new GD_UploadFiles(driveService, fromPaths, destFolderId, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }


    /**
     * アカウントが選択済みかチェック
     *
     * @param c context
     * @return true/false
     */
    public boolean isSelectedAccount(Context c) {
        if (credential == null) {
            // Creates the credential lazily with the given context, so this can be called before
            // connect.
            credential = usingOAuth2(c);
        }

        // True once an account has been selected on the credential, for example by a previous
        // connect.
        return credential.getSelectedAccount() != null;
    }


    /**
     * OAuth2による認証で値を取得
     *
     * @param context Context
     * @return GoogleAccountCredential
     */
    public GoogleAccountCredential usingOAuth2(Context context) {
        // Requests every Drive scope; this returns a new credential each time and does not store
        // it in the field.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, DriveScopes.all());
        return credential;
    }


    /**
     * 認証済みのアカウント名を取得
     *
     * @return String
     */
    public String getSelectedAccountName() {
        // Returns an empty string when no credential exists yet; otherwise whatever the credential
        // reports as the selected account name.
        String value = "";

        if (credential != null) {
            value = credential.getSelectedAccountName();
        }

        return value;
    }

}
