/*
 * Fetches the recommended-app list from the ad server off the main thread and hands the
 * rolling-banner rows to a listener. The constructor fixes the request URL, and doInBackground
 * downloads the whole response body as a string. On the UI thread, onPostExecute passes that
 * string to parseData, which walks the data array and uses parseArray to turn each group's rows
 * into AdItem objects. The result builder is appended to on each run, so an instance is executed
 * once, as AsyncTask requires anyway.
 */
package com.lanlalix.android.GnMemoG.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 광고 정보 가져오는 AsyncTask
 */
public class AdDownAsyncTask extends AsyncTask<String, String, String> {

    /** 가져오는 광고정보를 json String으로 담는다. */
    private StringBuilder result = new StringBuilder();
    private Context context;
    /** 광고 정보를 가져오는 주소 */
    private String url;
    /**다운이 완료되면 응답을 준다.*/
    private AdDownCompleteListener listener;
    /**
     * 생성자
     * @param context
     * @param listener
     */
    public AdDownAsyncTask(Context context, AdDownCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        // Produces the query ?os=A&type=R&count=0, whose literals match
        // PARAM_VALUE_TYPE_ROLLING_BANNER and PARAM_VALUE_COUNT_DEFAULT; no page parameter is
        // sent.
        this.url = AdCommon.URL + "?" + AdCommon.PARAM_KEY_OS + "=" + AdCommon.PARAM_VALUE_OS_ANDROID + "&" + AdCommon.PARAM_KEY_TYPE +
                "=" + "R"+ "&" + AdCommon.PARAM_KEY_COUNT + "=" + "0";

    }

    /**
     * 가져온 data json을 파싱하여 {@link AdItem}으로 변환한다.
     * @param data data item
     * @return
     * @throws JSONException
     */
    private List<AdItem> parseArray(JSONObject data) throws JSONException {
        // A group without a rows array, or with a non-array value there, yields an immutable empty
        // list instead of an error.
        JSONArray jsonArray = data.optJSONArray(AdCommon.KEY_APP_ROWS);
        if(jsonArray == null){
            return Collections.emptyList();
        }

        List<AdItem> list = new ArrayList<>();
        JSONObject jsonObject;

        // getString throws JSONException when a required key is absent, which aborts the whole
        // parse; only bannerImg and num are optional.
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString(AdCommon.KEY_APP_NAME);
            String bannerImg = jsonObject.optString(AdCommon.KEY_APP_BANNER_URL);
            String iconImg = jsonObject.getString(AdCommon.KEY_APP_ICON_URL);
            // An item with no banner image falls back to its icon image, so imageUrl equals
            // iconImg in that case.
            String imageUrl = TextUtils.isEmpty(bannerImg) ? iconImg : bannerImg;
            String packageName = jsonObject.getString(AdCommon.KEY_APP_PACKAGENAME);
            String description = jsonObject.getString(AdCommon.KEY_APP_DESCRIPTION);
            String link = jsonObject.getString(AdCommon.KEY_APP_LINK);
            // A missing or non-numeric num becomes -1 and then null; a real value of -1 also ends
            // up as null.
            int number = jsonObject.optInt(AdCommon.KEY_APP_RECOMMEND_NUM,-1);
            String recommendAppNumber = (number != -1) ? String.valueOf(number) : null;
            String rate = jsonObject.getString(AdCommon.KEY_APP_SCROE);
            String bandUrl = jsonObject.getString(AdCommon.KEY_APP_BAND_URL);

            // Every item built here is flagged as ad data.
            AdItem item = new AdItem(name,packageName,imageUrl,iconImg,bandUrl,description,link,recommendAppNumber,rate,true);
            list.add(item);
        }

        return list;
    }

    /**
     * 데이터를 파싱하는 메서드
     * 롤링 배너 타입의 데이터만 리스트로 돌려준다.
     * @param jsonStr
     * @return
     */
    private List<AdItem> parseData(String jsonStr) {
        String type;
        // Starts empty, so a response without any R group yields an empty list rather than null.
        List<AdItem> list = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray dataArray = rootObject.getJSONArray(AdCommon.KEY_DATA);
            JSONObject typeDataJsonObject;

            for (int i = 0; i < dataArray.length(); i++) {
                typeDataJsonObject = dataArray.getJSONObject(i);
                type = typeDataJsonObject.getString(AdCommon.KEY_TYPE);
                List<AdItem> items = parseArray(typeDataJsonObject);
                // parseArray runs on every group before the type check, so a malformed row in any
                // group throws. If several groups have type R, the last one wins.
                if(AdCommon.PARAM_VALUE_TYPE_ROLLING_BANNER.equals(type)){
                    list = items;
                }
            }

        } catch (JSONException e) {
            // On a JSON error the method returns whatever list was assigned before the failure, so
            // the listener is still called, possibly with an empty list.
            e.printStackTrace();
        }
        return list;
    }

    /** background 에서 처리 */
    @Override
    public String doInBackground(String... strings) {
        try {
            int size;
            byte[] buffer = new byte[1024];

            String strUrl = url;
            URL urlinfo = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) urlinfo.openConnection();
            try {
            // Both timeouts are 5 seconds; a timeout surfaces as an exception and ends in a null
            // result.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
            DataInputStream dis = new DataInputStream(bufferedInputStream);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
            // Reads through the buffered stream directly. The DataInputStream wrapper is only
            // closed, which also closes the stream beneath it.
            while ((size = bufferedInputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, size);
            }
            } finally {
            dis.close();
            }
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String jsonstr = new String(baos.toByteArray());
            result.append(jsonstr);

            return result.toString();
            } finally {
                // Runs after the return value is built, so the connection is released on success
                // and on failure.
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            // Any network or I/O failure returns null, and onPostExecute then makes no callback.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 파싱한 리스트를 콜백해준다.
     * 서버로 부터 받은 응답이 없을경우 콜백 하지 않는다.
     * 파싱한 사이즈가 0일경우 콜백 해준다.
     * @param s
     */
    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null body means no callback at all; a body that parses to nothing still triggers a
        // callback with an empty list.
        if(listener != null && s != null){
            listener.onAdDownComplete(parseData(s));
        }
    }
}
