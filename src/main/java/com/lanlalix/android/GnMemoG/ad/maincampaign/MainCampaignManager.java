/*
 * Loads the main-screen banner campaigns from a serialized cache file or from the campaign server
 * and reports the outcome to an IMainCampaignListener. getCampaignContent compares a stored cache
 * date with today to choose the source. The network path filters the list and caches it through
 * saveLocalCampaign, which also stamps the date. The local path reads that file back. A static
 * counter caps network attempts, and the listener must be passed in through getCampaignContent
 * before any result can arrive.
 */
package com.lanlalix.android.GnMemoG.ad.maincampaign;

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
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainCampaignManager {
    private final String TAG = MainCampaignManager.class.getSimpleName();

    /**
     * Replaced on each getCampaignContent call, so an earlier network request still in flight
     * reports to the newest listener.
     */
    private IMainCampaignListener mListener = null;
    /**
     * Static, so every instance shares the count; nothing here ever lowers it.
     */
    public static int networkRequestCount = 0;
    private final int NETWORK_REQUEST_COUNT = 10;
    private final String CAMPAIGN_DOCUMENT = "campaign.mmg";
    private final String PRIORITY_DOCUMENT = "campaignPriority.mmg";

    //  캠페인 프로모션을 가져옴
    public void getCampaignContent( Context context, IMainCampaignListener listener ) {
        DebugLog.d( TAG, "=====> getCampaignContent");
        mListener = listener;

        String updateDate = PreferenceManager.getStringValue( context, "KEY_MAINCAMPAIGN_UPDATE_DATE", "0" );
        String current = DateUtil.getToday();

        //  날짜 시간대 비교해서 Local이냐 네트워크 ReQuest냐만 판별
        if( current.equals(updateDate) ){
            //  대조함
            getLocalCampaign( context );
        }
        else {
            //  대조 안 함
            if( networkRequestCount < NETWORK_REQUEST_COUNT ){
                networkRequestCount++;
                getNetworkCampaign( context );
            }
            else {
                getLocalCampaign( context );
            }
        }
    }

    //  메인화면 배너 캠페인 "파일 삭제"
    public void deleteLocalCampaign( Context context ) {
        DebugLog.d( TAG, "=====> deleteLocalCampaign");

        // Only the campaign document is removed; the priority document stays, and the stored date
        // goes back to the same "0" default read when no date exists.
        File file = new File(Configuration.getPackageDir() + File.separator + CAMPAIGN_DOCUMENT );
        if( file.exists() )
            file.delete();

        PreferenceManager.setStringValue(context, "KEY_MAINCAMPAIGN_UPDATE_DATE", "0");
    }

    //  로컬 객체로 캠페인 콘텐츠를 가져옴
    private void getLocalCampaign( Context context ) {
        DebugLog.d( TAG, "=====> loadType_getLocalCampaign");

        File file = new File(Configuration.getPackageDir() + File.separator + CAMPAIGN_DOCUMENT );
        if( !file.exists() ) {
            if( mListener != null )
                mListener.onCampaignFailed();
            return;
        }

        ArrayList<ResultMainCampaignContent> contents = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis) {
                // Only ArrayList and ResultMainCampaignContent may be resolved. Any other class
                // throws InvalidClassException, which the IOException handler catches, leaving
                // contents null and ending in onCampaignFailed. A new object-typed field other
                // than String must be allowed here too.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if( !name.equals(ArrayList.class.getName()) && !name.equals(ResultMainCampaignContent.class.getName()) )
                        throw new InvalidClassException(name, "Unexpected class in campaign document");
                    return super.resolveClass(desc);
                }
            };
            contents = (ArrayList<ResultMainCampaignContent>) ois.readObject();
            // Closing the object stream also closes fis; the finally block covers a readObject
            // that throws first.
            ois.close();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if( fis != null ) {
                try { fis.close(); } catch( IOException e ) { e.printStackTrace(); }
            }
        }

        if( contents == null || contents.size() <= 0 ){
            if( mListener != null )
                mListener.onCampaignFailed();
        }
        else {
            if( mListener != null )
                mListener.onCampaignsSucceed( contents );
        }
    }

    //  네트워크 객체로 캠페인 콘텐츠를 가져옴
    private void getNetworkCampaign( final Context context ) {
        DebugLog.d( TAG, "=====> loadType_getNetworkCampaign");

        MainCampaignRetroService service = MainCampaignRetroService.campaignRetrofit.create( MainCampaignRetroService.class );
        Call<ResultMainCampaign> call = service.repoCampaign();
        call.enqueue(new Callback<ResultMainCampaign>() {
            @Override
            public void onResponse(Call<ResultMainCampaign> call, Response<ResultMainCampaign> response) {
                //  파라미터 null 체크 (retrofit 처리 확인용)
                if (response == null) {
                    mListener.onCampaignFailed();
                    return;
                }

                //  response 가져옴
                if (response.body() == null) {
                    mListener.onCampaignFailed();
                    return;
                }

                ArrayList<ResultMainCampaignContent> result = response.body().getList();
                DebugLog.d( TAG, "캠페인 API 호출 결과 컨텐츠 : " + result);
                if( result == null || result.size() < 1 )    mListener.onCampaignFailed();
                else{
                    // Only the first item with ceo campaign set and type 2 is handled. The list is
                    // saved to the priority document while it still holds that item, which also
                    // stamps today's date, and then the item is removed. For example, [A, B, C]
                    // with A matching stores [A, B, C] and leaves [B, C].
                    for( int i = 0; i < result.size(); i++ ){
                        if( result.get(i).getCeoCampaign() && result.get(i).getType() == 2 ){
                            saveLocalCampaign( context, result, PRIORITY_DOCUMENT );
                            result.remove(i);
                            break;
                        }
                    }

                    //  mobion 캠페인 제거
                    for( int i = 0; i < result.size(); i++ ){
                        DebugLog.d( TAG, "캠페인 mobion : " + result.get(i).getCampaign_name());
                        if( result.get(i).getCampaign_name().equals("mobion")){
                            result.remove(i--);
                        }
                    }
                    // The list is given to the listener even when this save fails, since
                    // saveLocalCampaign swallows its errors.
                    saveLocalCampaign( context, result, CAMPAIGN_DOCUMENT );
                    if( mListener != null )
                        mListener.onCampaignsSucceed( result );
                }

            }

            @Override
            public void onFailure(Call<ResultMainCampaign> call, Throwable t) {
                DebugLog.d( TAG, "=====> onResponse onFailure : " + t.getMessage());

                if( mListener != null )
                    mListener.onCampaignFailed();
            }
        });
    }

    /**
     * Serializes the list into the named file under the package directory, replacing earlier
     * content. Today's date is stored only after writeObject and close succeed. Any exception is
     * logged and swallowed, so the caller cannot tell whether the cache was written.
     */
    private void saveLocalCampaign( Context context, ArrayList<ResultMainCampaignContent> list, String document ) {
        //  기존 파일이 존재하면 덮어씌우기
        DebugLog.d( TAG, "=====> saveLocalCampaign");

        String directory = Configuration.getPackageDir();
        Util.DirCheck(directory);

        File file = new File(directory + File.separator + document );
        if( !file.exists() ){
            try {
                file.createNewFile();
            }
            catch ( Exception e ) {
                DebugLog.d( TAG, "=====> saveLocalCampaign Exception : " + e.getMessage());
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
            oos.close();

            //  "메인화면 배너 캠페인"을 캐싱한 날짜 저장
            PreferenceManager.setStringValue(context, "KEY_MAINCAMPAIGN_UPDATE_DATE", DateUtil.getToday() );
        } catch( Exception ex ){
            ex.printStackTrace();
            DebugLog.d( TAG, "=====> saveLocalCampaign Exception ex : " + ex.getMessage());
        } finally {
            if( fos != null ) {
                try { fos.close(); } catch( IOException e ) { e.printStackTrace(); }
            }
        }
    }
}
