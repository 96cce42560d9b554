/*
 * Groups the callback interfaces for the Drive tasks and the SUCCESS/FAIL result that several of
 * them share. Most of the task classes take one of these listeners and call it from onPostExecute,
 * so callbacks arrive on the main thread.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.content.Intent;

import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;

public class GD_Interface {
    public enum Result{
        SUCCESS,FAIL
    }

    public interface IGDConnection{
        void onResult(Result result, Intent intent);
    }

    public interface IGDGetAbout{
        void onReceive(About about);
    }

    public interface IGDGetResult {
        void onResult(Result result, String id);
    }

    public interface IGDCreateFolder {
        void onResult(Result result, String id);
        void onError(String error);
    }

    /**
     * exist is meaningful only with SUCCESS; FAIL always comes with false.
     */
    public interface IGDExistFile {
        void onResult(Result result, boolean exist);
    }

    /**
     * GD_GetMetadata can call onError and then onReceive with null for the same request.
     */
    public interface IGDGetMetadata {
        void onReceive(File metadata);
        void onError(String code);
    }

    /**
     * The list holds child IDs rather than file names or metadata.
     */
    public interface IGDGetLists{
        void onReceive(ArrayList<String> list);
        void onError(String message);
    }

    /**
     * Progress events for a transfer; onStartOne and onCompleteOne carry an int kind that tells
     * apart the items within one transfer.
     */
    public interface IGDTransfer {

        void onStart();
        void onStartOne(int kind);
        void onProgress();
        void onCompleteOne(int kind, String message);
        void onComplete();
        void onError(String message);
        void onStop();
    }
}
