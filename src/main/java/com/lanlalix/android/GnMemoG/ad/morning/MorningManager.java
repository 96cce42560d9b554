package com.lanlalix.android.GnMemoG.ad.morning;

import android.content.Context;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** {@link MorningManager} 클래스
 *
 * 오늘의 명언을 관리하는 Manager 클래스.
 * {@link MorningRetroService} 클래스를 이용
 * - 서버로 부터 오늘의 명언 데이터를 가져온다.
 * {@link ResultMorningContent} 클래스를 이용
 * - 서버로 부터 가져온 오늘의 명언 데이터를 저장한다.
 */
public class MorningManager {
    /**
     * Every listener call below goes through mListener, so a network answer still in flight is
     * delivered to whichever listener was set last.
     */
    private final String TAG = MorningManager.class.getSimpleName();

    // 오늘의 명언 데이터를 요청한 카운트
    // 서버에서 데이터를 정상적으로 가져오지 못할 경우
    // 로컬에 있는 오늘의 명언 데이터를 가져와 화면에 보여주기 위해서
    public static int networkRequestCount;
    // 서버 데이터를 가져오기 위한 최대 횟수
    private final int NETWORK_REQUEST_COUNT = 10;
    // 다른 오브젝트에서 네트워크 결과나 로컬 데이터를 처리하기 위한 Listener
    private IMorningListener mListener = null;

    public MorningManager() {
    }

    /** getMorninContent 함수
     *
     * 오늘의 명언 데이터를 가져오기 위한 함수.
     * 로컬에 데이터를 가져 오거나, 서버에서 데이터를 가져온다.
     */
    public void getMorningContent(Context context, IMorningListener iMorningListener) {
        // The listener is replaced on each call, so an earlier request that has not finished
        // reports to this newer listener.
        mListener = iMorningListener;

        // 오늘 날짜 데이터와, 명언 데이터를 서버에서 가져온 날짜를 비교한다.
        String lastUpdateDay = PreferenceManager.getStringValue(
                context, "KEY_BOOKHZ_UPDATE_DATE", "0");
        // The stored date defaults to "0", the same value deleteLocalMorning writes, so a first
        // run or a delete sends the call down the network path.
        String today = DateUtil.getToday();

        DebugLog.d(TAG, "getMorningContent : " + lastUpdateDay + ":" + today);

        // 오늘 날짜와 명언 데어터를 서버에서 가져온 날짜가 같다면
        // 로컬에 있는 명언 데이터를 가져온다.
        if (today.equals(lastUpdateDay)) {
            getLocalMorning(context);
        } else { // 날짜가 다르다면, 서버에있는 데이터를 가져온다.
            // networkRequestCount is static, so it is shared by all instances for the life of the
            // process. After 10 network attempts, calls use only the local file until the date
            // matches.
            if (networkRequestCount >= NETWORK_REQUEST_COUNT) {
                DebugLog.d(TAG, "getMorningContent getLocalMorning");
                getLocalMorning(context);
            } else {
                networkRequestCount++;
                DebugLog.d(TAG, "getMorningContent getNetworkMorning");
                getNetworkMorning(context);
            }
        }
    }

    /** getLocalMorning 함수
     *
     * 로컬에 존재하는 명언 데이터를 가져오기 위한 함수.
     * "File" 클래스를 이용.
     */
    private void getLocalMorning(Context context) {
        try {
            // Same path that saveLocalMorning writes and deleteLocalMorning removes.
            File file = new File(Configuration.getPackageDir() + "/bookhzinfo.mmg");

            // 로컬에 존재하는 명언 데이터를 가져오기에 실패 하였을 경우.
            if (file.exists() == false ) {
                if (mListener != null) {
                    mListener.onMorninFailed();
                }
                return;
            }

            FileInputStream fis = new FileInputStream(file);
            ResultMorningContent mDatas;
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Reads the object written by saveLocalMorning. A file from an incompatible class
                // version throws an IOException, which is reported as failure.
                mDatas = (ResultMorningContent) ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }

            if (mListener != null) {
                mListener.onMorninSucceed(mDatas);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();

            if (mListener != null) {
                mListener.onMorninFailed();
            }

            DebugLog.d(TAG, "getLocalMorningHZ FileNotFoundException " + ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();

            if (mListener != null) {
                mListener.onMorninFailed();
            }

            DebugLog.d(TAG, "getLocalMorningHZ IOException " + ex.getMessage());
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();

            if (mListener != null) {
                mListener.onMorninFailed();
            }

            DebugLog.d(TAG, "getLocalMorningHZ ClassNotFoundException " + ex.getMessage());
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            if (mListener != null) {
                mListener.onMorninFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mListener != null) {
                mListener.onMorninFailed();
            }
        }
    }

    /** getNteworkMorning 함수
     *
     * 서버에 존재하는 명언 데이터를 가져오기 위한 함수.
     */
    private void getNetworkMorning(final Context context) {
        MorningRetroService retroService =
                MorningRetroService.morningRetrofit.create(MorningRetroService.class);

        // 서버로 부터 데이터를 가져오는 메소드
        Call<ResultMorning> call = retroService.repoMorningHZ();
        // On Android, Retrofit runs these callbacks on the main thread.
        call.enqueue(new Callback<ResultMorning>() {
            @Override
            public void onResponse(Call<ResultMorning> call, Response<ResultMorning> response) {
                // Retrofit gives a null body for non-2xx responses as well as for an empty body.
                if ((response.body()) == null) {
                    if (mListener != null) {
                        mListener.onMorninFailed();
                    }

                    return;
                }

                // 서버에서 데이터를 가져오는 것이 성공하였을 경우.
                ResultMorningContent morning = (response.body()).getItem();
                // Without an item nothing is saved and the date is not stored, so the next
                // getMorningContent tries the network again while the counter allows.
                if (morning == null) {
                    if (mListener != null) {
                        mListener.onMorninFailed();
                    }
                    return;
                }

                // 서버에서 데이터를 가져온것을 로컬에 저장한다.
                if (saveLocalMorning(context, morning)) {
                    // 서버에서 데이터를 가져온 날짜를 정한다.
                    PreferenceManager.setStringValue(context,
                            "KEY_BOOKHZ_UPDATE_DATE", DateUtil.getToday());
                }

                // Once the file and today's date are stored, later calls today read the file and
                // skip the network; after a failed write they try the network again.
                if (mListener != null) {
                    if (morning != null) {
                        mListener.onMorninSucceed(morning);
                    } else {
                        mListener.onMorninFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultMorning> call, Throwable t) {
                if (mListener != null) {
                    mListener.onMorninFailed();
                }
            }
        });
    }

    /** saveLocalMorning 함수
     *
     * 서버에서 가져온 데이터를 로컬에 저장하는 함수.
     */
    private boolean saveLocalMorning(Context context, ResultMorningContent morning) {
        // Creates the directory if needed, stores the URLs from the content, then writes the whole
        // object.
        String path = Configuration.getPackageDir();
        Util.DirCheck(path);

        // Unlike saveUrl, this writes the value even when it is null or empty.
        PreferenceManager.setStringValue(context,
                "KEY_BOOKJZ_CUSTOMURL",
                morning.getCustomUrl());
        String marketUrl = morning.getMarketUrl();
        if (marketUrl != null && marketUrl.isEmpty() == false) {
            try {
                // Keeps the text between the first and second '='. For example, "x?id=abc" gives
                // "abc" and "x?id=abc&k=v" gives "abc&k". With no '=', indexing throws, the
                // exception is swallowed and nothing is stored.
                PreferenceManager.setStringValue(context,
                        "KEY_BOOKJZ_PACKAGE",
                        marketUrl.split("=")[1]);
            } catch (Exception ex) {
            }
        }

        File file = new File(path + "/bookhzinfo.mmg");
        if (file.exists() == false) {
            try {
                file.createNewFile();
            } catch (Exception ex) {
            }
        }

        try {
            // Overwrites any earlier file. A write failure is logged and returns false, so the
            // caller does not record today's date.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);

                oos.writeObject(morning);
                oos.close();
            } finally {
                fos.close();
            }
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            DebugLog.d(TAG, "saveLocalMorningHZ Exception : " + ex.getMessage());
        }
        return false;
    }

    /** deleteLocalMorning 함수
     *
     * 로컬에 존재하는 명언 데이터를 삭제하기 위한 함수
     */
    public void deleteLocalMorning(Context context) {
        File file = new File(Configuration.getPackageDir() + "/bookhzinfo.mmg");
        if (file.exists() == true ) {
            file.delete();
        }

        // Resetting the date to "0" makes the next getMorningContent fetch from the network, as
        // long as the request count is below its limit.
        PreferenceManager.setStringValue(context,
                "KEY_BOOKHZ_UPDATE_DATE",
                "0");
    }

    /** saveUrl 함수
     *
     * 전달받은 URL 데이터를 저장하는 함수.
     */
    public void saveUrl(Context context, String customUrl, String marketUrl) {

        // Only non-empty values overwrite the stored ones. Null or empty arguments leave the
        // previous preferences untouched.
        if (customUrl != null && customUrl.isEmpty() == false) {
            DebugLog.d(TAG, "saveUrl : " + customUrl);
            PreferenceManager.setStringValue(context,
                    "KEY_BOOKJZ_CUSTOMURL",
                    customUrl);
        }

        if (marketUrl != null && marketUrl.isEmpty() == false) {
            try {
                PreferenceManager.setStringValue(context,
                        "KEY_BOOKJZ_PACKAGE",
                        marketUrl.split("=")[1]);
            } catch (Exception ex) {
            }
        }
    }
}
