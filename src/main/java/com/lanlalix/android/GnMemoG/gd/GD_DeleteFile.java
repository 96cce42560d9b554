/*
 * Deletes one Drive file by ID on a background thread, with no listener. Every exception is
 * swallowed, so the caller cannot tell whether the delete happened.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;

public class GD_DeleteFile extends AsyncTask<Void, Void, Void> {

    public  Drive drive;
    public String fileId;

    public GD_DeleteFile(Drive drive, String id) {
        this.drive = drive;
        this.fileId = id;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            drive.files().delete(fileId).execute();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
