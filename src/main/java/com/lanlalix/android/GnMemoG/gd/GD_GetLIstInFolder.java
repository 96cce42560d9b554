/*
 * Lists the IDs of non-trashed children of a Drive folder on a background thread and passes them
 * to the listener. An optional query is joined with the trashed filter. list stays null after any
 * failure, and that null is how onPostExecute chooses onError, with the captured message, over
 * onReceive.
 */
package com.lanlalix.android.GnMemoG.gd;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ChildList;
import com.google.api.services.drive.model.ChildReference;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GD_GetLIstInFolder extends AsyncTask<Void, Void, Void> {

    private static final Logger logger = LoggerFactory.getLogger(GD_GetLIstInFolder.class);

    private Drive service;
    private String id;
    private String query;
    /**
     * Null marks failure, while an empty list means the request succeeded and found no children.
     */
    private ArrayList<String> list = null;
    private String ERROR_MESSAGE = "";
    private final String TAG = GD_GetLIstInFolder.class.getSimpleName();
    private GD_Interface.IGDGetLists listener;

    public GD_GetLIstInFolder(Drive service, String id, String query, GD_Interface.IGDGetLists listener) {
        this.service = service;
        this.id = id;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            Drive.Children.List request = service.children().list(id);
            // For example, the query "title = 'a'" becomes "title = 'a' and trashed = false", and
            // a null query sends only the trashed filter.
            if(query != null){
                request.setQ(query + " and trashed = false");
            }else{
                request.setQ("trashed = false");
            }
            // A single request is made and no page token is followed, so only the first page of
            // children is collected.
            ChildList children = request.execute();
            int count = children.getItems().size();
            // return value
            if (list == null) list = new ArrayList<String>();
            for(int idx = 0; idx < count; idx ++){
                ChildReference child = children.getItems().get(idx);
                list.add(child.getId());
            }
        } catch (GoogleJsonResponseException e) {
            // Resetting the list to null keeps onPostExecute on the error path even if some IDs
            // were already added.
            list = null;
            ERROR_MESSAGE = e.getMessage();
        } catch (Exception ex) {
            ERROR_MESSAGE = ex.getMessage();
            list = null;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(listener != null){
            // ERROR_MESSAGE may itself be null when the exception carried no message.
            if(list == null){
                listener.onError(ERROR_MESSAGE);
            }else{
                listener.onReceive(list);
            }
        }
    }
}
