package com.lanlalix.android.GnMemoG.ad.news;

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
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** {@link NewsManager} 클래스
 *
 * 실시간 뉴스 Manager 클래스.
 * {@link NewsRetroService} 클래스를 이용하여,
 * - 서버에 있는 뉴스를 가져온다.
 * {@link ResultNews} 클래스를 이용하여,
 * - 서버에 있는 뉴스를 가져와 로컬로 저장
 *    ==> 서버에서 가져온 실시간 뉴스를 보존하기 위해서.
 */
public class NewsManager {
    private final String TAG = NewsManager.class.getSimpleName();
    // 네트워크에 실시간 뉴스를 가져오기위한 카운트
    public static int networkRequestCount;
    // 서버 데이터를 가져오기 위한 최대 횟수
    private final int NETWORK_REQUEST_COUNT = 10;

    // 다른 오브젝트에서 네트워크 결과나 로컬 데이터를 처리하기 위한 Listener
    private INewsListener mListener = null;
    // 생성 시 전달받은 Context
    private Context mContext;

    /**
     * The listener given here is replaced by each getNewsContent call.
     */
    public NewsManager(Context context, INewsListener listener) {
        DebugLog.d(TAG, "NewsManager 생성자 함수");
        mContext = context;
        mListener = listener;
    }

    /** checkNewsContent 함수
     *
     * 실시간 뉴스 데이터를 서버에서 다시 가져와야 하는지 판단하는 함수.
     */
    private boolean checkNewsContent(Context context) {
        // This is the wall-clock time in milliseconds of the last network fetch whose rows were
        // saved.
        long updateMillisecond = PreferenceManager.getLongValue(context, "KEY_NEWS_UPDATES_DATE");
        DebugLog.d(TAG, "checkNewsContent updateMillisecond : " + updateMillisecond);

        long currentMillisecond = System.currentTimeMillis();
        // Assumes the text starts with three '-'-separated date fields. Fewer than three makes the
        // indexing below throw ArrayIndexOutOfBoundsException.
        String today = DateUtil.convertTime(currentMillisecond);
        DebugLog.d(TAG, "checkNewsContent nowDate : " + today);

        // 오늘 날짜를 잘라서 millisecond 로 변환시키기 위해서
        String[] split = today.split("-");

        // 오늘 날짜의 00시 설정
        String nowDate = split[0] + "-" + split[1] + "-" + split[2] + "-00-00";
        // Each mark rebuilds today's date with a fixed "-HH-mm" suffix and converts it back to
        // milliseconds.
        long zeroHour = DateUtil.convertMillisecond(nowDate);
        // 오늘 날짜의 6시 설정
        String nowDate2 = split[0] + "-" + split[1] + "-" + split[2] + "-06-00";
        long sixHour = DateUtil.convertMillisecond(nowDate2);
        // 오늘 날짜의 12시 설정
        String nowDate3 = split[0] + "-" + split[1] + "-" + split[2] + "-12-00";
        long twelveHour = DateUtil.convertMillisecond(nowDate3);
        // 오늘 날짜의 18시 설정
        String nowDate4 = split[0] + "-" + split[1] + "-" + split[2] + "-18-00";
        long eighteenHour = DateUtil.convertMillisecond(nowDate4);

        // The method returns true when the last fetch was before the latest of today's 00:00,
        // 06:00, 12:00 or 18:00 marks. For example, a last fetch at 17:59 and a current time of
        // 19:00 gives true.
        boolean checkNews = false;
        // 현재시간이 오전 12시 이후부터 오전 6시 이전까지인 경우
        if (currentMillisecond > zeroHour && currentMillisecond < sixHour) {
            DebugLog.d(TAG, "checkNewsContent 현재 시간이 오전 12시를 지나고 오전 6시가 안 되었을 경우");
            if (updateMillisecond <= zeroHour) {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 오전 12시 이전에 데이터를 가져왔으므로 " +
                        "네트워크로 가져오기");
                checkNews = true;
            } else {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 오전 12시 이후에 데이터를 가져왔으므로 " +
                        "로컬로 가져오기");
            }
        } else if (currentMillisecond > sixHour && currentMillisecond < twelveHour) { // 현재시간이 오전 06시 이후부터 오후 12시 이전까지인 경우
            DebugLog.d(TAG, "checkNewsContent 현재 시간이 오전 6시를 넘고 오후 12시가 안 되었을 경우");
            if (updateMillisecond <= sixHour) {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 금일 오전 6시 이전에 데이터를 가져왔으므로 " +
                        "네트워크로 가져오기");
                checkNews = true;
            } else {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 금일 오전 6시 이후에 데이터를 가져왔으므로 " +
                        "로컬로 가져오기");
            }
        } else if (currentMillisecond > twelveHour && currentMillisecond < eighteenHour) { // 현재시간이 오후 12시 넘은 경우
            DebugLog.d(TAG, "checkNewsContent 현재 시간이 오후 12시를 넘었을 경우");
            if (updateMillisecond < twelveHour) {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 금일 오후 12시 이전에 데이터를 가져왔으므로 " +
                        "네트워크로 가져오기");
                checkNews = true;
            } else {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 금일 오후 12시 이후에 데이터를 가져왔으므로 " +
                        "로컬로 가져오기");
            }
        }

        // The comparison is strict, so exactly 18:00:00.000 counts as not yet past the mark.
        if (currentMillisecond > eighteenHour) {
            if (updateMillisecond < eighteenHour) {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 금일 오후 6시 이전에 데이터를 가져왔으므로 " +
                        "네트워크로 가져오기");
                // 네트워크로 실시간 뉴스 데이터를 가져온다.
                checkNews = true;
            } else {
                DebugLog.d(TAG, "checkNewsContent " +
                        "저장된 시간이 전달 금일 오후 6시 이후에 데이터를 가져왔으므로 " +
                        "로컬로 가져오기");
                // 로컬로 실시간 뉴스를 가져온다.
                checkNews = false;
            }
        }

        return checkNews;
    }

    /** saveLocalNews 함수
     *
     * 서버에서 가져온 데이터를 로컬에 저장하는 함수.
     */
    private boolean saveLocalNews(Context context, ArrayList<ResultNews> contents) {
        String path = Configuration.getPackageDir();
        Util.DirCheck(path);

        // The list is written with Java serialization, so ResultNews elements must be Serializable
        // or the write throws and is swallowed.
        File file = new File(path + "/news.mmg");
        if (file.exists() == false) {
            try {
                file.createNewFile();
            } catch (Exception ex) {
            }
        }

        FileOutputStream fos = null;
        try {
            // Overwrites the earlier file. On failure it returns false, so the caller does not
            // record the fetch time.
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(contents);
            oos.close();
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /** getLocalNews 함수
     *
     * 로컬에 보존된 실시간 뉴스 데이터를 가져오기 위한 함수.
     */
    public ArrayList<ResultNews> getLocalNews(Context context) {
        DebugLog.d(TAG, "getLocalNews");
        ArrayList<ResultNews> contents = null;

        FileInputStream fis = null;
        try {
            // Returns null when the file is missing or unreadable, because every exception is
            // swallowed.
            File file = new File(Configuration.getPackageDir() + "/news.mmg");

            // 로컬에 존재하는 실시간 뉴스 데이터를 가져오기에 실패 하였을 경우.
            // getNewsContent then tries the network or reports the failure, so none is reported
            // here.
            if (file.exists() == false ) {
                return null;
            }

            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The generic cast is unchecked, so a list of other objects passes here and fails only
            // where an element is used.
            contents = (ArrayList<ResultNews>) ois.readObject();
            ois.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }

        return contents;
    }

    /** getNetworkNews 함수
     *
     * 서버에 존재하는 실시간 뉴스 데이터를 가져오기 위한 함수.
     */
    public void getNetworkNews(final Context context) {
        DebugLog.d(TAG, "getNetworkNews");

        NewsRetroService retroService =
                NewsRetroService.newsRetrofit.create(NewsRetroService.class);

        // 서버로 부터 데이터를 가져오는 메소드
        Call<ResultNewsContents> call = retroService.repoNews();
        call.enqueue(new Callback<ResultNewsContents>() {
            @Override
            public void onResponse(Call<ResultNewsContents> call,
                                   Response<ResultNewsContents> response) {
               if (response.body() == null) {
                   if (mListener != null) {
                       mListener.onNewsNetworkFailed();
                   }

                   return;
               }

               if ((response.body()).getData() == null || (response.body()).getData().isEmpty()) {
                   if (mListener != null) {
                       mListener.onNewsNetworkFailed();
                   }

                   return;
               }

               // Only the first entry of the data list is used.
               ResultNewsContent newsContent = (response.body()).getData().get(0);
               ArrayList<ResultNews> contents = newsContent.getRows();
               DebugLog.d(TAG, "getNetworkNews content : " + contents);

               // Null rows means nothing is saved and the fetch time is left unchanged.
               if (contents == null) {
                   if (mListener != null) {
                       mListener.onNewsNetworkFailed();
                   }
                   return;
               }
               // 서버에서 데이터를 가져온것을 로컬에 저장한다.
               if (saveLocalNews(context, contents)) {
                   // 서버에서 데이터를 가져온 날짜를 정한다.
                   PreferenceManager.setLongValue(context,
                           "KEY_NEWS_UPDATES_DATE", System.currentTimeMillis());
               }

               if (mListener != null) {
                   if (contents != null) {
                       mListener.onNewsSuccess(contents);
                   } else {
                       mListener.onNewsNetworkFailed();
                   }
               }
            }

            @Override
            public void onFailure(Call<ResultNewsContents> call, Throwable t) {
                DebugLog.d(TAG, "getNetworkNews onFailure : " + t.getMessage());
                if (mListener != null) {
                    mListener.onNewsNetworkFailed();
                }
            }
        });
    }

    /** getNewsContent 함수
     *
     * 실시간 뉴스 데이터를 가져오기 위해서 호출된다.
     * 로컬에서 가져올 것인지, 서버에서 가져올 것인지를 판단하여,
     * 데이터를 처리하여 Listener 에 전달한다.
     */
    public void getNewsContent(final Context context, INewsListener iNewsListener) {
        // Later callbacks, including network ones still pending, go to this listener.
        mListener = iNewsListener;

        if (checkNewsContent(context) == true) {
            // 실시간 뉴스 데이터를 서버에서 가져온다.
            getNetworkNews(context);
        } else {
            // 로컬에 있는 실시간 뉴스 데이터를 가져온다.
            ArrayList<ResultNews> contents = getLocalNews(context);
            // Falls back to the network only when the local file gives nothing.
            // networkRequestCount is static and counts only these fallbacks, capped at 10 per
            // process.
            if (contents == null) {
                if (networkRequestCount < NETWORK_REQUEST_COUNT) {
                    ++networkRequestCount;
                    // 실시간 뉴스 데이터를 서버에서 가져온다.
                    getNetworkNews(context);
                } else {
                    if (mListener != null) {
                        if (mListener != null) {
                            mListener.onNewsLocalFailed();
                        }
                    }
                }
            } else {
               if (mListener != null) {
                   if (mListener != null) {
                       mListener.onNewsSuccess(contents);
                   }
               }
            }
        }
    }
}
