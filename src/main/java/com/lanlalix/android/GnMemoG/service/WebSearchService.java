/*
 * Opens a view activity on a search page chosen by a remote endpoint. Each intent handled on the
 * worker thread schedules one WebSearchServiceTask on the shared thread pool and returns at once.
 * The task downloads the endpoint's JSON in the background and, in onPostExecute, starts an
 * ACTION_VIEW activity for its "searchUrl" when "resultCode" is "0" and the URL is http or https
 * with a host, falling back to google.com otherwise. The intent's content is never read.
 */
package com.lanlalix.android.GnMemoG.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WebSearchService extends IntentService {

    private final String TAG = WebSearchService.class.getSimpleName();
    private final Context mContext = this;

    public WebSearchService() {
        super("WebSearchService");
        Log.d(TAG, "WebSearchService constructor");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.d(TAG, "onCreate");
    }

    private void executeWebSearchService()
    {
        // The application context is used because the service can be destroyed once onHandleIntent
        // returns, before the task posts its result.
        WebSearchServiceTask task = new WebSearchServiceTask(getApplicationContext());
        // THREAD_POOL_EXECUTOR lets the fetch run in parallel instead of queuing behind other
        // tasks on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Log.d(TAG, "WebSearchService " + "onHandleIntent");
        executeWebSearchService();
    }

    public class WebSearchServiceTask extends AsyncTask<String, String, String>
    {
        private Context context;
        private String url;
        /**
         * Appended to once; an AsyncTask instance can execute only once, so it never holds two
         * responses.
         */
        private StringBuilder result = new StringBuilder();

        public WebSearchServiceTask(Context context)
        {
            this.context = context;
            Log.d(TAG, "WebSearchServiceTask" );
            url = "https://service.example/api/api_search_url_get.php";
        }

        @Override
        public String doInBackground(String... strings) {

            HttpURLConnection conn = null;
            try
            {
                URL jsonUrl = new URL(url);

                byte[] bytes = new byte[1024];

                conn = (HttpURLConnection)jsonUrl.openConnection();
                conn.setReadTimeout(5000); //! set timeout
                conn.setConnectTimeout(5000);

                //! input stream
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                DataInputStream dis = new DataInputStream(bis);

                //! get byte data
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int read_len = 0;
                while((read_len = bis.read(bytes)) != -1)
                {
                    baos.write(bytes, 0, read_len);
                }

                // Closing the DataInputStream also closes the BufferedInputStream it wraps, which
                // is the stream actually read.
                dis.close();

                // Decodes with the platform default charset.
                String jsonString = new String(baos.toByteArray()); //! byte -> string
                result.append(jsonString);

                return result.toString();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            } finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            String searchUrl = "http://www.google.com";
            String resultCode = "";
            try{
                JSONObject jsonObject = new JSONObject(str);
                resultCode = jsonObject.getString("resultCode");
                searchUrl = jsonObject.getString("searchUrl");
            }catch (Exception ignore){}

            Uri searchUri = searchUrl != null ? Uri.parse(searchUrl) : null;
            // E.g. resultCode "0" with an https URL that has a host opens that URL; resultCode
            // "1", or a "mailto:" value, opens google.com instead.
            if(resultCode.equals("0") && isWebUri(searchUri))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(searchUri);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.google.com"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        /**
         * Accepts only http or https, in any letter case, with a non-empty host; "mailto:x" has no
         * host and "ftp" fails the scheme check, so both give false.
         */
        private boolean isWebUri(Uri uri)
        {
            if(uri == null)
            {
                return false;
            }
            String scheme = uri.getScheme();
            String host = uri.getHost();
            return scheme != null && host != null && !host.isEmpty()
                    && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
        }
    }




    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d(TAG, "WebSearchService " + "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
