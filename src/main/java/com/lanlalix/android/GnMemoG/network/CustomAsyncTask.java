/*
 * Fetches a URL on a background thread and hands the response body back as a String.
 * doInBackground takes the url, listener and type from an AsyncObject, reads the whole response
 * into memory, and returns it, or null on any exception. onPostExecute then passes the type and
 * that string to the DataCompleteListener on the main thread.
 */
package com.lanlalix.android.GnMemoG.network;

import android.os.AsyncTask;

import com.lanlalix.android.GnMemoG.stucture.AsyncObject;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomAsyncTask extends AsyncTask<AsyncObject, Void, String> {

    /**
     * True from the start of doInBackground until onPostExecute has delivered the result. A
     * cancelled task never reaches onPostExecute, so after a cancel it stays true.
     */
    public boolean flagRun = false;
    public int type = 0;
    private StringBuilder result = new StringBuilder();
    private String url = null;
    private DataCompleteListener listener = null;

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(AsyncObject... params) {
        flagRun = true;
        // Only the first AsyncObject is used, and an empty array throws here, outside the try
        // block.
        AsyncObject object = params[0];
        url = object.url;
        listener = object.listener;
        type = object.type;
        HttpURLConnection httpConnection = null;
        DataInputStream dataInputStream = null;
        try {
            URL googleUrl = new URL(url);
            byte[] buffer = new byte[1024];

            httpConnection = (HttpURLConnection) googleUrl.openConnection();

            // Each timeout is 5000 ms, so a stalled connect or read ends in the catch block with a
            // null result.
            httpConnection.setReadTimeout(5000);
            httpConnection.setConnectTimeout(5000);


            BufferedInputStream bufferedInputStream = new BufferedInputStream(httpConnection.getInputStream());

            dataInputStream = new DataInputStream(bufferedInputStream);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int read = 0;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            dataInputStream.close();

            // The bytes are decoded with the platform default charset.
            result.append(new String(baos.toByteArray()));

            return result.toString();
        } catch (Exception e) {
            DebugLog.d("TAG", "callDetailInfoException : " + e.getMessage());
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(String data) {
        // The listener also runs for a null result, so it has to handle failure itself.
        if (listener != null)
            listener.onDataComplete(type, data);
        flagRun = false;
        super.onPostExecute(data);
    }

    public interface DataCompleteListener {
        void onDataComplete(int requestType, String data);
    }
}
