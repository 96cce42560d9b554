package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WebSearchWorker extends Worker {
    private Context mContext = null;
    private final String TAG = WebSearchWorker.class.getSimpleName();

    public WebSearchWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        DebugLog.d(TAG,"WebSearchWorker");
        mContext = context;
    }
    public static String getTag(WebSearchWorker worker){
        return worker.TAG;
    }

    @NonNull
    @Override
    public Result doWork() {
        DebugLog.d(TAG,"doWork");
        WebSearchServiceTask webSearchServiceTask = new WebSearchServiceTask(mContext);
        webSearchServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return Result.success();
    }

    public class WebSearchServiceTask extends AsyncTask<String, String, String> {
        private String url;
        private Context context;
        private StringBuilder result = new StringBuilder();

        public WebSearchServiceTask(Context context) {
            this.context = context;
            Log.d(getTag(WebSearchWorker.this),"WebSearchServiceTask");
            url = "https://memo.example/api/api_search_url_get.php";
        }

        @Override
        public String doInBackground(String... params) {
            DebugLog.d(getTag(WebSearchWorker.this),"doInBackground");
            int ch;
            HttpURLConnection urlConnection = null;
            try {
                int BUFFER_SIZE = 1024;     //bytes
                URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(5000);
                urlConnection.setConnectTimeout(5000);
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                DataInputStream dis = new DataInputStream(in);
                byte[] buffer = new byte[BUFFER_SIZE];

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                while ((ch = in.read(buffer)) != -1)
                {
                    bo.write(buffer, 0, ch);
                }
                dis.close();
                result.append(new String(bo.toByteArray()));
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            DebugLog.d(getTag(WebSearchWorker.this),"onPostExecute");
            super.onPostExecute(result);
            String data = "http://www.google.com";
            try {
                JSONObject jo = new JSONObject(result);
                String resultCode = jo.getString("resultCode");
                String url = jo.getString("searchUrl");
                if (resultCode.equals("0") && isWebUrl(url)) {
                    data = url;
                }
            } catch (Exception e) {
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(data));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            WorkManager.getInstance().cancelAllWorkByTag("tag_websearch");
        }

        private boolean isWebUrl(String value) {
            if (value == null) return false;
            String scheme = Uri.parse(value).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }
    }
}
