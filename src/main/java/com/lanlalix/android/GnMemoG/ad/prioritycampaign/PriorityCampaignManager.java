/*
 * Chooses whether to load the priority campaign from the network or from a file in the package
 * directory, and reports the outcome to a listener. getPriorityCampaign stores the listener and
 * compares the saved priority date with today. On a mismatch it uses the network while the static
 * attempt counter is under its cap; otherwise it reads the local file. The network path saves the
 * first matching priority campaign to one file, then strips it and every "mobion" entry from the
 * list and saves the rest to another. Callbacks read mListener only when they fire.
 */
package com.lanlalix.android.GnMemoG.ad.prioritycampaign;

import android.content.Context;

import com.lanlalix.android.GnMemoG.ad.maincampaign.MainCampaignRetroService;
import com.lanlalix.android.GnMemoG.ad.maincampaign.ResultMainCampaign;
import com.lanlalix.android.GnMemoG.ad.maincampaign.ResultMainCampaignContent;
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

public class PriorityCampaignManager {

    private final String TAG = PriorityCampaignManager.class.getSimpleName();


    /**
     * Cap on network attempts, checked against the static counter below.
     */
    private final int NETWORK_REQUEST_COUNT = 10;
    /**
     * Holds one serialized campaign object; the file below holds the serialized remaining list.
     */
    private final String PROIROTY_DOCUMENT = "campaignPriority.mmg";
    private final String CAMPAIGN_DOCUMENT = "campaign.mmg";
    /**
     * Static, so it is shared by every instance. It counts attempts, not successes, and nothing
     * here resets it.
     */
    public static int networkRequestCount = 0;

    /**
     * Set only by getPriorityCampaign. A second call on the same instance before a response
     * arrives redirects that pending callback to the newer listener.
     */
    private IPriorityCampaignListener mListener = null;

    public PriorityCampaignManager() {

    }

    /**
     * Serializes the whole list as one object, replacing any earlier file content. Write errors
     * are only logged.
     */
    private void saveLocalCampaign(Context context, ArrayList<ResultMainCampaignContent> campaignData, String fileName) {
        DebugLog.d(TAG, "saveLocalCampaign");
        File file;
        String dirPath = Configuration.getPackageDir();
        Util.DirCheck(dirPath);
        String filePath = dirPath + File.separator + fileName;

        file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                DebugLog.d(TAG, "=====> saveLocalCampaign Exception : " + e.getMessage());
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ObjectOutputStream out = new ObjectOutputStream(fos);

            out.writeObject(campaignData);
            out.close();

            // Runs only after writeObject returns, so a failed write leaves the previous main
            // campaign date in place.
            PreferenceManager.setStringValue(context, "KEY_MAINCAMPAIGN_UPDATE_DATE", DateUtil.getToday());
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.d(TAG, "=====> saveLocalCampaign Exception ex : " + ex.getMessage());
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Returns before touching the file or the date when given null. The priority date then stays
     * old, so the next getPriorityCampaign goes to the network again while the cap allows.
     */
    private void saveLocalPriorityCampaign(Context context, ResultMainCampaignContent priorityContent, String fileName) {
        DebugLog.d(TAG, "saveLocalPriorityCampaign");
        if (priorityContent == null) {
            return;
        }

        File file;
        String dirPath = Configuration.getPackageDir();
        Util.DirCheck(dirPath);
        String filePath = dirPath + File.separator + fileName;

        file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                DebugLog.d(TAG, "=====> saveLocalCampaign Exception : " + e.getMessage());
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ObjectOutputStream out = new ObjectOutputStream(fos);

            out.writeObject(priorityContent);
            out.close();

            // This is the date getPriorityCampaign compares with today; setting it makes later
            // calls that day read the file instead.
            PreferenceManager.setStringValue(context, "KEY_PRIORITY_CAMPAIGN_UPDATE_DATE", DateUtil.getToday());
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.d(TAG, "=====> saveLocalCampaign Exception ex : " + ex.getMessage());
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Reads the priority file and reports exactly one callback. Success comes only when an object
     * was read back.
     */
    public void getLocalPriorityCampaign(Context context, String fileName) {
        DebugLog.d(TAG, "getLocalPriorityCampaign");

        ResultMainCampaignContent priorityContent = null;

        FileInputStream fis = null;
        try {
            String targetPath = Configuration.getPackageDir() + File.separator + fileName;
            File file = new File(targetPath);

            // The return inside try still runs finally (fis is null there) but skips the check
            // below, so no second callback follows.
            if (!file.exists()) {
                if (mListener != null) {
                    mListener.onPriorityCampaignFailed();
                }
                return;
            }

            fis = new FileInputStream(file);
            ObjectInputStream in = new ObjectInputStream(fis);

            // Throws ClassCastException if the file holds another type; that is caught, content
            // stays null and failure is reported.
            priorityContent = (ResultMainCampaignContent) in.readObject();
            in.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        if (priorityContent != null) {
            if (mListener != null) {
                mListener.onPriorityCampaignSucced(priorityContent);
            }
        } else {
            if (mListener != null) {
                mListener.onPriorityCampaignFailed();
            }
        }
    }


    /**
     * Fetches the full campaign list, files the priority item and the rest, then reports. No date
     * check or counter is applied here.
     */
    public void getNetworkPriorityCampaign(Context context) {
        DebugLog.d(TAG, "getNetworkPriorityCampaign");

        Call<ResultMainCampaign> call = MainCampaignRetroService.campaignRetrofit.create(MainCampaignRetroService.class).repoCampaign();
        call.enqueue(new Callback<ResultMainCampaign>() {
            @Override
            public void onFailure(Call<ResultMainCampaign> call, Throwable e) {
                if (mListener != null) {
                    mListener.onPriorityCampaignFailed();
                }
            }

            @Override
            public void onResponse(Call<ResultMainCampaign> call, Response<ResultMainCampaign> response) {
                if (response == null) {
                    mListener.onPriorityCampaignFailed();
                    return;
                }

                if (response.body() == null) {
                    mListener.onPriorityCampaignFailed();
                    return;
                }

                ArrayList<ResultMainCampaignContent> mainCampaignContentList = response.body().getList();
                DebugLog.d(TAG, "캠페인 API 호출 결과 컨텐츠 : " + mainCampaignContentList);
                // A null or empty list reports failure and writes neither file, so neither update
                // date changes.
                if (mainCampaignContentList != null && mainCampaignContentList.size() >= 1) {
                    //필수 노출 항목을 분류해서 파일에 저장한다.
                    ResultMainCampaignContent priorityContent = null;
                    // Only the first match is taken; removing by index is safe because break ends
                    // the loop at once.
                    for (int i = 0; i < mainCampaignContentList.size(); i++) {
                        final ResultMainCampaignContent content = mainCampaignContentList.get(i);
                        if (content.getCeoCampaign() == true && content.getType() == 2) {
                            priorityContent = content;
                            saveLocalPriorityCampaign(context, content, PROIROTY_DOCUMENT);
                            // Removed so the campaign file saved below excludes the priority item.
                            mainCampaignContentList.remove(i);
                            break;
                        }
                    }

                    //mobion 분류 후 삭제
                    for (int i = 0; i < mainCampaignContentList.size(); i++) {
                        final ResultMainCampaignContent content = mainCampaignContentList.get(i);
                        if (content.getCampaign_name().equals("mobion")) {
                            mainCampaignContentList.remove(i);
                            // Steps back after a removal so the element shifted into slot i is
                            // checked. For example, [A, mobion, mobion, B]: removing at 1 gives
                            // [A, mobion, B]; i goes to 0, then 1, and catches the second mobion.
                            i--;
                        }
                    }
                    // Saved even when no priority item was found; this sets the main campaign
                    // date, not the priority date.
                    saveLocalCampaign(context, mainCampaignContentList, CAMPAIGN_DOCUMENT);

                    if (mListener != null) {
                        // priorityContent is null here when no entry matched, so success can
                        // arrive with null.
                        mListener.onPriorityCampaignSucced(priorityContent);
                    }
                } else {
                    mListener.onPriorityCampaignFailed();
                }
            }
        });
    }

    /**
     * Entry point. The listener must be passed here, since the other methods report through
     * mListener.
     */
    public void getPriorityCampaign(Context context, IPriorityCampaignListener l) {
        DebugLog.d(TAG, "getPriorityCampaign");
        mListener = l;

        // With no stored date, the "0" default never equals today's date here, so a first run
        // takes the network path.
        String receivedTime = PreferenceManager.getStringValue(context, "KEY_PRIORITY_CAMPAIGN_UPDATE_DATE", "0");
        if (!DateUtil.getToday().equals(receivedTime)) {//마지막 수신 날짜와 오늘 날짜를 비교하여, 네트워크를 통해서 캠페인을 업데이트.
            if (networkRequestCount < NETWORK_REQUEST_COUNT) {
                // Incremented before the request is sent, so failed requests use up the cap too;
                // after 10 attempts, stale days fall back to the file.
                PriorityCampaignManager.networkRequestCount++;
                getNetworkPriorityCampaign(context);
            } else {
                //로컬 데이터 호출
                getLocalPriorityCampaign(context, PROIROTY_DOCUMENT);
            }
        } else {
            //로컬 데이터 호출
            getLocalPriorityCampaign(context, PROIROTY_DOCUMENT);
        }
    }
}
