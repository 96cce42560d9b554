/*
 * Fetches the opening banner entry from the ad server in the background and passes the parsed rows
 * to a listener. The constructor logs the request constants and builds the URL, and doInBackground
 * downloads the body as a string. On the UI thread, onPostExecute parses that body through
 * parseData and parseArray. Unlike the rolling-banner task, it asks for one item, leaves the band
 * image empty, and keeps the last data group whatever its type.
 */
package com.lanlalix.android.GnMemoG.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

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
 * 오프닝 배너 광고 정보 가져오는 AsyncTask
 */
public class AdDownAsyncTask4OpenningBanner extends AsyncTask<String, String, String> {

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
    public AdDownAsyncTask4OpenningBanner(Context context, AdDownCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        // These debug lines print only the shared constants, not the final URL.
        DebugLog.d("TAG", "AdDownAsyncTask4OpenningBanner URL : " + AdCommon.URL);
        DebugLog.d("TAG", "AdDownAsyncTask4OpenningBanner PARAM_KEY_OS : " + AdCommon.PARAM_KEY_OS);
        DebugLog.d("TAG", "AdDownAsyncTask4OpenningBanner PARAM_KEY_TYPE : " + AdCommon.PARAM_KEY_TYPE);
        DebugLog.d("TAG", "AdDownAsyncTask4OpenningBanner PARAM_VALUE_TYPE_OPENING : " + AdCommon.PARAM_VALUE_TYPE_OPENING);
        DebugLog.d("TAG", "AdDownAsyncTask4OpenningBanner PARAM_KEY_COUNT : " + AdCommon.PARAM_KEY_COUNT);

        // Produces the query ?os=A&type=O&count=1, which requests a single opening-banner entry
        // instead of the default count of 0.
        StringBuffer sb = new StringBuffer();
        sb.append(AdCommon.URL);
        sb.append("?");
        sb.append(AdCommon.PARAM_KEY_OS);
        sb.append("=" + AdCommon.PARAM_VALUE_OS_ANDROID + "&");
        sb.append(AdCommon.PARAM_KEY_TYPE);
        sb.append("=" + AdCommon.PARAM_VALUE_TYPE_OPENING + "&");
        sb.append(AdCommon.PARAM_KEY_COUNT);
        sb.append("=1");

        this.url = sb.toString();
    }

    /**
     * 가져온 data json을 파싱하여 {@link AdItem}으로 변환한다.
     * @param data data item
     * @return
     * @throws JSONException
     */
    private List<AdItem> parseArray(JSONObject data) throws JSONException {

        // Logs each group's raw JSON before parsing.
        DebugLog.d("@!@", "typeData:" + data);

        JSONArray jsonArray = data.optJSONArray(AdCommon.KEY_APP_ROWS);
        if(jsonArray == null){
            return Collections.emptyList();
        }

        List<AdItem> list = new ArrayList<AdItem>();
        JSONObject jsonObject;

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString(AdCommon.KEY_APP_NAME);
            String bannerImg = jsonObject.optString(AdCommon.KEY_APP_BANNER_URL);
            String iconImg = jsonObject.getString(AdCommon.KEY_APP_ICON_URL);
            // When bannerImg is missing or empty, the icon URL serves as the display image.
            String imageUrl = TextUtils.isEmpty(bannerImg) ? iconImg : bannerImg;
            String packageName = jsonObject.getString(AdCommon.KEY_APP_PACKAGENAME);
            String description = jsonObject.getString(AdCommon.KEY_APP_DESCRIPTION);
            String link = jsonObject.getString(AdCommon.KEY_APP_LINK);
            int number = jsonObject.optInt(AdCommon.KEY_APP_RECOMMEND_NUM,-1);
            // A missing or non-numeric num becomes -1 and then null; a literal -1 from the server
            // is also treated as absent.
            String recommendAppNumber = (number != -1) ? String.valueOf(number) : null;
            String rate = jsonObject.getString(AdCommon.KEY_APP_SCROE);
            // The band image is never read from the response, so getBandUrl returns an empty
            // string for these items.
            String bandUrl = "";

            AdItem item = new AdItem(name,packageName,imageUrl,iconImg,bandUrl,description,link,recommendAppNumber,rate,true);
            list.add(item);
        }

        return list;
    }

    /**
     * 데이터를 파싱하는 메서드
     * 마지막 data item의 리스트를 돌려준다.
     * @param jsonStr
     * @return
     */
    private List<AdItem> parseData(String jsonStr) {

        DebugLog.d("@!@", "parseData:" + jsonStr);

        // Stays empty when the data array has no entries.
        List<AdItem> list = new ArrayList<AdItem>();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray dataArray = rootObject.getJSONArray(AdCommon.KEY_DATA);
            JSONObject typeDataJsonObject;

            for (int i = 0; i < dataArray.length(); i++) {
                typeDataJsonObject = dataArray.getJSONObject(i);
                // Each group overwrites the list, so only the last group's rows survive. For
                // example, groups [H with 3 rows, O with 1 row] return 1 item, and a last group
                // with no rows array returns an empty list.
                list = parseArray(typeDataJsonObject);
            }

        } catch (JSONException e) {
            // On a JSON error the list from the last fully parsed group is returned, or an empty
            // list if none was parsed, and the callback still fires.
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
            // Timeouts are set before getInputStream opens the connection; each limit is 5
            // seconds.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            // Tracks whether the stream still needs closing. It is closed and nulled on success,
            // so finally closes it only when reading failed part way.
            DataInputStream dis = null;
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                dis = new DataInputStream(bufferedInputStream);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                while ((size = bufferedInputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, size);
                }

                dis.close();
                dis = null;
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String jsonstr = new String(baos.toByteArray());
                result.append(jsonstr);

                return result.toString();
            } finally {
                if (dis != null) {
                    dis.close();
                }
                // Releases the connection after the return value is computed, including when an
                // exception is thrown.
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including a timeout or a non-success status that makes getInputStream
            // throw, yields null.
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
        // A null body skips the callback entirely, while an empty parse result is still delivered.
        if(listener != null && s != null){
            listener.onAdDownComplete(parseData(s));
        }
    }
}
