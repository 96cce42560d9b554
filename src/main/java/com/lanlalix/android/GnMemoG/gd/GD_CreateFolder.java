/*
 * Creates a Drive folder with the given title on a background thread and reports either the new
 * folder ID or an error message to the listener. doInBackground returns 0 or -1, and onPostExecute
 * picks the callback from that code, while createdFolderId and errorMessage carry the payload
 * between the two steps.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.Arrays;

public class GD_CreateFolder extends AsyncTask<Void, Void, Integer> {

	private final String TAG = GD_CreateFolder.class.getSimpleName();
	public  Drive drive;
	public GD_Interface.IGDCreateFolder listener;
	public String title;
	public String parentId;
	public String createdFolderId;
	public String errorMessage = "";


	public GD_CreateFolder(Drive drive, String title, String parentId, GD_Interface.IGDCreateFolder listener) {
		this.drive = drive;
		this.title = title;
		this.parentId = parentId;
		this.listener = listener;
	}

	@Override
	public Integer doInBackground(Void... params) {

		File file = new File();
		file.setTitle(title);
		// This MIME type makes Drive create a folder rather than an ordinary file.
		file.setMimeType("application/vnd.google-apps.folder");

		// The literal "root" leaves parents unset, so Drive places the folder at the top level.
		// parentId must not be null, or this call throws.
		if(!parentId.equals("root")){
			file.setParents(Arrays.asList(new ParentReference().setId(parentId)));
		}

		try {
			File createdFile = drive.files().insert(file).execute();
			createdFolderId = createdFile.getId();
			return 0;
		} catch (GoogleJsonResponseException e) {
			errorMessage = e.getMessage();
			return -1;
		} catch (IOException e) {
			errorMessage = e.getMessage();
			return -1;
		}
	}

	@Override
	public void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(listener != null){
			// A result of 0 maps to SUCCESS with the new ID, and -1 maps to onError with the
			// captured message.
			if(result > -1){
				listener.onResult(GD_Interface.Result.SUCCESS, createdFolderId);
			}else{
				listener.onError(errorMessage);
			}
		}
	}
}
