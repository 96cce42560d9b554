/*
 * Fetches the Drive account's About resource on a background thread and hands it to the listener
 * on the main thread. Each exception is caught without being reported, so after a failure the
 * listener receives null instead of an error.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;

import java.io.IOException;

public class GD_About extends AsyncTask<Void, Void, Void> {

    public  Drive drive;
    public GD_Interface.IGDGetAbout listener;
    public About about;


    public GD_About(Drive drive, GD_Interface.IGDGetAbout listener) {
        this.drive = drive;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // Let's pull back our About resource to get a list of things.
            about = drive.about().get().execute();
        } catch (GoogleJsonResponseException e) {
            // This only reads the error details: nothing is reported, and about stays null.
            e.getDetails();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener runs even when the fetch failed, so its callback must handle a null About.
        if(listener != null){
            listener.onReceive(about);
        }
    }
}
