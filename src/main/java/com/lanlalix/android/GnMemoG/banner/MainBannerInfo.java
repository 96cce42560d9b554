/*
 * Builds the ordered list of rotating main-screen banners and hands them out one at a time. init
 * starts a chain of asynchronous requests: the priority campaign is fetched first, and its answer,
 * success or failure, sends the morning and campaign requests. Each of those two callbacks marks
 * its key in mHashMap and calls setBannerInfo, which assembles the list once both are marked and
 * passes it to the IInfoCompleteListener. resume then walks that list round-robin through the
 * shared BannerConfig.mBannerIndex, and clear or refresh drop the flags so the next init fetches
 * again.
 */
package com.lanlalix.android.GnMemoG.banner;

import android.content.Context;

import com.lanlalix.android.GnMemoG.ad.maincampaign.IMainCampaignListener;
import com.lanlalix.android.GnMemoG.ad.maincampaign.MainCampaignManager;
import com.lanlalix.android.GnMemoG.ad.maincampaign.ResultMainCampaignContent;
import com.lanlalix.android.GnMemoG.ad.morning.IMorningListener;
import com.lanlalix.android.GnMemoG.ad.morning.MorningManager;
import com.lanlalix.android.GnMemoG.ad.morning.ResultMorningContent;
import com.lanlalix.android.GnMemoG.ad.news.NewsManager;
import com.lanlalix.android.GnMemoG.ad.prioritycampaign.IPriorityCampaignListener;
import com.lanlalix.android.GnMemoG.ad.prioritycampaign.PriorityCampaignManager;
import com.lanlalix.android.GnMemoG.stucture.BannerInfo;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MainBannerInfo {

    public interface IInfoCompleteListener {
        void onInfoCompleted(ArrayList<BannerInfo> bannerCategory);
    }

    private IInfoCompleteListener mInfoCompleteListener;
    /**
     * Shared instance created by getInstance; the constructor is public, so other instances can
     * exist alongside it.
     */
    private static MainBannerInfo instance;

    /**
     * Filled in init; setBannerInfo only tests whether it is empty, so when it is empty no list is
     * delivered.
     */
    private ArrayList<Integer> mBannerList = null;
    /**
     * Keys are "morning", "campaign" and "priority"; init writes false for the first two and each
     * answer writes true.
     */
    private HashMap<String, Boolean> mHashMap = new HashMap<>();    // Type 별 배너 정보 읽었는지 확인
    private ArrayList<BannerInfo> mBannerCategory = new ArrayList<>();
    /**
     * Starts as an empty BannerInfo and is replaced only by a morning answer with content; a
     * failed morning keeps the previous value.
     */
    private BannerInfo mMorningBannerInfo = new BannerInfo();
    /**
     * Replaced only by a non-null campaign answer, so a failure or ignore keeps the entries from
     * the last successful load.
     */
    private ArrayList<ResultMainCampaignContent> mCampaignBannerInfos = new ArrayList<ResultMainCampaignContent>();
    /**
     * Set by the priority callbacks; null after a failure, so no type-5 banner is added.
     */
    private ResultMainCampaignContent mPriorityCampaignBannerInfo = null;
    private int mCampaignRollingIndex = 0;

    private NewsManager mNewsManager = null;
    private MorningManager mMorningManager = null;
    private MainCampaignManager mCampaignManager = null;
    private PriorityCampaignManager mPriorityCampaignManager = null;

    private final String TAG = MainBannerInfo.class.getSimpleName();
    private Context mContext;

    private IBannerClickListener mListener;

    public MainBannerInfo(Context context) {
        DebugLog.d(TAG, "MainBannerInfo");
        mContext = context;
    }

    /**
     * Lazily creates the instance; once it exists, the context passed to later calls is ignored.
     */
    public static MainBannerInfo getInstance(Context context) {
        if(instance == null)
            instance = new MainBannerInfo(context);
        return instance;
    }

    /**
     * 배너 목록을 준비하고 특별 캠페인부터 요청
     */
    public void init(IInfoCompleteListener listener){
        mInfoCompleteListener = listener;

        // Both keys present means an earlier cycle started and a list exists, so the cached data
        // is rebuilt and sent to the new listener without new requests. clear or refresh remove
        // the keys and force a fresh fetch.
        if(mHashMap.get("morning") != null && mHashMap.get("campaign") != null && mBannerCategory != null && mBannerCategory.size() > 0) {
            setBannerInfo();
            return;
        }

        // Marks both answers as pending so setBannerInfo waits for the upcoming callbacks.
        mHashMap.put("morning", false);
        mHashMap.put("campaign", false);

        mBannerList = new ArrayList<Integer>();
        mBannerList.clear();

        // Only when the banner-show setting is on does the list get entries; otherwise it stays
        // empty and no list reaches the listener.
        if(BannerObject.getInstance().getBannerShow()){

            int bannerId = 0;
            mBannerList.add(bannerId);
            bannerId = 2;
            mBannerList.add(bannerId);

        }

        // Starts the chain; the morning and campaign requests are sent from the priority
        // callbacks.
        getPriorityCampaignBanner(mContext);

    }

    /**
     * Drops the flags and the built list but keeps the managers, so the next init refetches with
     * the same manager objects.
     */
    public void clear() {
        DebugLog.d(TAG, "clear");
        if(mHashMap != null)
            mHashMap.clear();
        if(mBannerCategory != null)
            mBannerCategory.clear();
    }

    /**
     * Like clear, and also drops the managers so each request in the next cycle creates a new one.
     */
    public void refresh(){
        mNewsManager = null;
        mMorningManager = null;
        mCampaignManager = null;
        mPriorityCampaignManager = null;
        mHashMap.clear();
        mBannerCategory.clear();
    }

    private void setBannerInfo() {
        // Waits for both morning and campaign answers; the priority flag is not checked. A missing
        // key counts as not answered.
        if(Boolean.TRUE.equals(mHashMap.get("morning")) && Boolean.TRUE.equals(mHashMap.get("campaign"))) {
            DebugLog.d(TAG, "setBannerInfo mBannerList : " + mBannerList);
            // An empty banner list ends the build before the listener is called.
            if(mBannerList == null || mBannerList.size() == 0)
                return;

            if(mBannerCategory == null)
                mBannerCategory = new ArrayList<BannerInfo>();

            // Rebuilt from scratch on each call, so repeat calls do not add duplicates.
            mBannerCategory.clear();

            // The listener is called only after this null check. With no campaign entries the list
            // holds only the priority and morning banners, and may be empty.
            if(mMorningBannerInfo != null && mCampaignBannerInfos != null) {

                // 특별캠페인 추가 처리
                if(mPriorityCampaignBannerInfo != null && mPriorityCampaignBannerInfo.getCampaign_name() != null && !mPriorityCampaignBannerInfo.getCampaign_name().isEmpty()) {
                    // The priority campaign is copied into a type-5 entry and placed first.
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setType(5);
                    bannerInfo.setTier(mPriorityCampaignBannerInfo.getCampaign_name());
                    bannerInfo.setSubtitle(mPriorityCampaignBannerInfo.getCampaign_sub_title());
                    bannerInfo.setBookName(mPriorityCampaignBannerInfo.getCampaign_name());
                    bannerInfo.setImgGubun(mPriorityCampaignBannerInfo.getImg_banner());
                    bannerInfo.setCustomUrl(mPriorityCampaignBannerInfo.getLnk_banner());
                    bannerInfo.setIncreaseViewKey(mPriorityCampaignBannerInfo.getIncreaseViewKey());
                    bannerInfo.setPrice(mPriorityCampaignBannerInfo.getPrice());
                    bannerInfo.setPcode(mPriorityCampaignBannerInfo.getPcode());
                    mBannerCategory.add(bannerInfo);
                }

                // The morning entry is added only when its campaign name, set from the tier text,
                // is non-empty; the initial empty BannerInfo is skipped this way.
                if(mMorningBannerInfo != null && mMorningBannerInfo.getCampaign_name() != null && !mMorningBannerInfo.getCampaign_name().isEmpty())
                    mBannerCategory.add(mMorningBannerInfo);

                // Priority and morning come once, ahead of the campaign entries. With both present
                // and three campaigns the list is P, M, C0, C1, C2 (5 items).
                for (int i = 0; i < mCampaignBannerInfos.size() ; i++) {

                    // The name check reads entry 0 rather than entry i, so a non-empty first name
                    // lets every entry through and an empty one excludes them all.
                    if(mCampaignBannerInfos != null && mCampaignBannerInfos.size() > 0 && (mCampaignBannerInfos.get(0) != null && mCampaignBannerInfos.get(0).getCampaign_name() != null && !mCampaignBannerInfos.get(0).getCampaign_name().isEmpty())){
                        ResultMainCampaignContent campaignContent = mCampaignBannerInfos.get(i);
                        BannerInfo bannerInfo = new BannerInfo();
                        // Campaign entries keep the type from the server data instead of a fixed
                        // type.
                        bannerInfo.setType(campaignContent.getType());
                        bannerInfo.setTier(campaignContent.getCampaign_name());
                        bannerInfo.setSubtitle(campaignContent.getCampaign_sub_title());
                        bannerInfo.setBookName(campaignContent.getCampaign_name());
                        bannerInfo.setImgGubun(campaignContent.getImg_banner());
                        bannerInfo.setCustomUrl(campaignContent.getLnk_banner());
                        bannerInfo.setIncreaseViewKey(campaignContent.getIncreaseViewKey());
                        bannerInfo.setPrice(campaignContent.getPrice());
                        bannerInfo.setPcode(campaignContent.getPcode());
                        mBannerCategory.add(bannerInfo);
                    }

                }

                // The same list object is handed over, and clear, refresh or the next build later
                // empty and refill it in place.
                if(mInfoCompleteListener != null)
                    mInfoCompleteListener.onInfoCompleted(mBannerCategory);

            }
        }
    }

    /**
     * Reuses the manager across calls until refresh drops it.
     */
    private void getMorningBanner(Context context){
        DebugLog.d(TAG, "getMorningBanner");
        if(mMorningManager == null)
            mMorningManager = new MorningManager();

        mMorningManager.getMorningContent(context, morningListener);

    }

    private void getCampaignBanner(Context context){
        DebugLog.d(TAG, "getCampaignBanner");

        if(mCampaignManager == null)
            mCampaignManager = new MainCampaignManager();

        mCampaignManager.getCampaignContent(context, campaignListener);

    }

    private void getNewsBanner(Context context){
        DebugLog.d(TAG, "getNewsBanner");
    }

    /**
     * 별도의 특별 캠페인 요청
     */
    private void getPriorityCampaignBanner(Context context) {

        DebugLog.d(TAG, "getPriorityCampaignBanner");

        if (mPriorityCampaignManager == null)
            mPriorityCampaignManager = new PriorityCampaignManager();

        mPriorityCampaignManager.getPriorityCampaign(mContext, priorityCampaignListener);
    }

    public IPriorityCampaignListener priorityCampaignListener = new IPriorityCampaignListener() {

        @Override
        public void onPriorityCampaignSucced(ResultMainCampaignContent campaignContent) {
            DebugLog.d(TAG, "onPriorityCampaignSucced data : " + campaignContent);

            // This flag is recorded, but setBannerInfo does not wait on it; the priority answer
            // matters because the next requests are sent only from here.
            mHashMap.put("priority", true);

            mPriorityCampaignBannerInfo = campaignContent;

            DebugLog.d(TAG, "onPriorityCampaignSucced !!! mPriorityCampaignBannerInfo : " +  mPriorityCampaignBannerInfo);

            // Sent one after another without waiting; their callbacks can arrive in either order,
            // which is why each one sets its flag and calls setBannerInfo.
            getMorningBanner(mContext);
            getCampaignBanner(mContext);
            getNewsBanner(mContext);
        }

        @Override
        public void onPriorityCampaignFailed() {
            // Clears any earlier priority banner so the next build omits it.
            mPriorityCampaignBannerInfo = null;
            DebugLog.d(TAG, "onPriorityCampaignFailed");
            mHashMap.put("priority", true);

            getMorningBanner(mContext);
            getCampaignBanner(mContext);
            getNewsBanner(mContext);
        }
    };

    public IMorningListener morningListener = new IMorningListener() {

        @Override
        public void onMorninSucceed(ResultMorningContent resultMorning) {
            DebugLog.d(TAG, "onMorninSucceed resultMorning : " + resultMorning);


            // The flag is set before parsing, so even a null result counts as answered.
            mHashMap.put("morning", true);


            if(resultMorning != null) {


                mMorningBannerInfo = new BannerInfo();

                mMorningBannerInfo.setType(0);

                // Replaces HTML-escaped quotes with literal ones; the tier also becomes the
                // campaign name that setBannerInfo checks.
                String tierTxt = resultMorning.getTier().replace("&quot;", "\"");
                mMorningBannerInfo.setTier(tierTxt);
                mMorningBannerInfo.setCampaign_name(tierTxt);

                String subTitlt = resultMorning.getSubTitle().replace("&quot;", "\"");
                mMorningBannerInfo.setSubtitle(subTitlt);
                mMorningBannerInfo.setBookName(resultMorning.getBookName());
                mMorningBannerInfo.setRealDate(resultMorning.getRealDate());
                mMorningBannerInfo.setImgGubun(resultMorning.getImgGubun());
                mMorningBannerInfo.setCustomUrl(resultMorning.getCustomUrl());
                mMorningBannerInfo.setMarketUrl(resultMorning.getMarketUrl());



            }

            setBannerInfo();
        }

        @Override
        public void onMorninFailed() {
            DebugLog.d(TAG, "onMorninFailed");

            // A failure still counts as an answer, so the list can be built without the morning
            // banner.
            mHashMap.put("morning", true);
            setBannerInfo();
        }
    };

    public IMainCampaignListener campaignListener = new IMainCampaignListener() {

        @Override
        public void onCampaignsSucceed(ArrayList<ResultMainCampaignContent> campaignContents) {
            DebugLog.d(TAG, "onCampaignSucceed campaignContents : " + campaignContents);

            mHashMap.put("campaign", true);
            if(campaignContents != null) {
                // A null list leaves the earlier entries in place.
                mCampaignBannerInfos = campaignContents;

            }

            setBannerInfo();
        }

        @Override
        public void onCampaignFailed() {
            DebugLog.d(TAG, "onCampaignFailed");
            mHashMap.put("campaign", true);
            setBannerInfo();
        }

        @Override
        public void onCampaignIgnored() {
            DebugLog.d(TAG, "onCampaignIgnored");
            // Handled like a failure: the answer is recorded and the existing entries stay.
            mHashMap.put("campaign", true);
            setBannerInfo();
        }
    };

    /**
     * Returns the next banner in rotation, or null when no list is built. Example: with 3 banners
     * and index 3, the index wraps to 0, item 0 is returned and the index becomes 1.
     */
    public BannerInfo resume(){
        DebugLog.d(TAG, "======================reset start=====================");

        BannerInfo getInfo = null;

        if(mBannerCategory != null && mBannerCategory.size() > 0) {

            // 로테이션중에 배너 정보가 갱신 되었을때
            if(BannerConfig.mBannerIndex >= mBannerCategory.size())
                BannerConfig.mBannerIndex = 0;

            getInfo = mBannerCategory.get(BannerConfig.mBannerIndex);
            BannerConfig.mBannerIndex++;
        } else {

            DebugLog.d(TAG, "======================reset end=====================");

            return null;

        }


        DebugLog.d(TAG, "======================reset end=====================");

        return getInfo;

    }

    public void removeMorningContent(){

        // Removes the head only when it is a morning entry (type 0); when a priority banner is
        // present it sits first, so the morning entry behind it stays.
        boolean isTopMorning = mBannerCategory != null & mBannerCategory.size() > 0 & mBannerCategory.size() > 0 &&  mBannerCategory.get(0).getType() == 0;

        if(isTopMorning)
            mBannerCategory.remove(0);

    }

    /**
     * Stores the click listener in mListener for the banner view to use.
     */
    public void setListener(IBannerClickListener listener){
        mListener = listener;
    }

}
