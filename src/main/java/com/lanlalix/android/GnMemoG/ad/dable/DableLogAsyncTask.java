/*
 * Runs an HTTP GET on a background thread for the URL passed as the first argument, and reads the
 * response body when the server answers 200. doInBackground returns null on every path, so
 * onPostExecute always receives null.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DableLogAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Appends every line to one string with the line breaks dropped. An IOException mid-read
     * returns whatever was read so far, and closing the reader also closes the wrapped stream.
     */
    private String readStream(InputStream iStream){

        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();

        try{

            reader = new BufferedReader(new InputStreamReader(iStream));

            String strLines;

            while ((strLines = reader.readLine()) != null){
                buffer.append(strLines);
            }

        }catch (IOException e) {
            e.printStackTrace();
        }finally {

            try {

                if (reader != null) {
                    reader.close();
                    reader = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return buffer.toString();

    }

    @Override
    public String doInBackground(String... strUrl) {

        URL url = null;
        HttpURLConnection connection = null;

        try {

            // Only the first vararg is used. Calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException, which these catch blocks do not handle.
            url = new URL(strUrl[0]);
            connection = (HttpURLConnection) url.openConnection();

            // getResponseCode sends the request. Any non-200 status is ignored, and its error
            // stream is not read.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream stream = connection.getInputStream();
                readStream(stream);

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;

    }

    @Override
    public void onPostExecute(String s) {

        super.onPostExecute(s);

    }

}
