/*
 * Checks on a background thread whether a Drive file is listed as a child of a folder, and reports
 * the answer as exist = !empty. doInBackground returns a code where -1 means failure and any other
 * value means success, and the empty flag carries the answer through to onPostExecute.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.Drive;

public class GD_ExistFileInFolder extends AsyncTask<Void, Void, Integer> {

	public  Drive drive;
	public String childId;
	public String folderId;
	public GD_Interface.IGDExistFile listener;
	public boolean empty = false;
	public GD_ExistFileInFolder(Drive drive, String childId, String folderId, GD_Interface.IGDExistFile listener) {
		this.drive = drive;
		this.childId = childId;
		this.folderId = folderId;
		this.listener = listener;
	}

	@Override
	public Integer doInBackground(Void... params) {
		try {
			empty = drive.children().get(folderId, childId).execute().isEmpty();
			return 0;
		} catch (GoogleJsonResponseException e) {
			// A 404 means the child is not in that folder, so it counts as a successful "not
			// present" answer rather than an error.
			if (e.getStatusCode() == 404) {
				empty = true;
				return 0;
			}
			return e.getDetails() == null ? -1 : e.getDetails().getCode();
		} catch (HttpResponseException e){
			// Other HTTP errors that are not JSON errors are also read as "not present".
			empty = true;
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void onPostExecute(Integer responseCode) {
		super.onPostExecute(responseCode);
		if(listener != null){
			if(responseCode > -1){
				listener.onResult(GD_Interface.Result.SUCCESS, !empty);
			}else{
				// On failure, exist is always reported as false alongside FAIL.
				listener.onResult(GD_Interface.Result.FAIL, false);
			}
		}
	}
}
