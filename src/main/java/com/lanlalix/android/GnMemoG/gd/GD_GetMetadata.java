/*
 * Fetches a Drive file's metadata on a background thread and passes it to the listener. On a Drive
 * JSON error, the code from the error details, or the HTTP status if there are none, goes to
 * onError. Other exceptions are swallowed and leave metadata null.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

public class GD_GetMetadata extends AsyncTask<Void, Void, Void> {

	public Drive drive;
	public File metadata = null;
	public String fileId;
	public GD_Interface.IGDGetMetadata listener;
	private String errorCode = null;

	public GD_GetMetadata(Drive drive, String fileId, GD_Interface.IGDGetMetadata listener) {
		this.drive = drive;
		this.fileId = fileId;
		this.listener = listener;
	}

	@Override
	public Void doInBackground(Void... params) {
		try {
			metadata = drive.files().get(fileId).execute();

		} catch (GoogleJsonResponseException e) {
			GoogleJsonError error = e.getDetails();
			// For example, a missing file gives the status 404, reported as "404", which matches
			// GDConfig.GD_ERRORCDOE_404.
			errorCode = String.valueOf(error != null ? error.getCode() : e.getStatusCode());

		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		if(listener != null){
			if(errorCode != null){
				listener.onError(errorCode);
			}
			// This runs even after onError, then with null metadata, so on a JSON error the
			// listener receives both calls in this order.
			listener.onReceive(metadata);
		}
	}
}
