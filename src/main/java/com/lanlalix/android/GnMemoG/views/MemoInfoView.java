/*
 * Shows a memo's details in a drawer panel: an inflated layout with a back button, the memo's tags
 * flowed into wrapping rows of chips, its creation and modification dates, and a banner that shows
 * either a fetched ad image or a bundled image linking to this app's store page. Callers feed it
 * through setInfo or setData, which both end in setTag. setTag loads tag records through
 * TaggingManager and TagsManager, then hands them to setTagFormat to place after the fixed input
 * chip. Tapping the input chip opens TagActivity for a result, which needs the hosting Context to
 * be a MemoActivity. The fields mTagList and mMemoId, and the banner's selected state, carry data
 * from the setup calls to the click handlers.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.TagActivity;
import com.lanlalix.android.GnMemoG.ad.AdItem;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.Date;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MemoInfoView extends LinearLayout {

	private final String TAG = MemoInfoView.class.getSimpleName();

	private Context mContext 				= null;
	private View mView 						= null;
	/**
	 * Invoked by the back button and after the tag screen is launched; a null listener just means
	 * the drawer is not closed.
	 */
	private MemoActivity.DrawerClose mCloseListener	= null;

	private ImageView bannerImageView       = null;
	private ImageView clickBannerImageView       = null;

	/**
	 * Non-null only while setAdData has accepted an ad; the banner click handler checks it
	 * together with the banner's selected state.
	 */
	private AdItem adItem                 = null;

	private TagsManager tagmr				= null;
	private TaggingManager taggingmr		= null;
	private LinearLayout mTagLayout			= null;
	private LayoutInflater mInflater		= null;

	/**
	 * Epoch milliseconds stored by setInfo and read by initData; setDate treats -1 as a missing
	 * time.
	 */
	private long mModifyTime				= 0L;
	private long mCreateTime				= 0L;
	/**
	 * Starts at 0; -1 means no memo, which setTag treats as having no tags and tagMemo refuses to
	 * open.
	 */
	private long mMemoId					= 0L;

	/**
	 * Replaced on every setTag call and sent to TagActivity as the memo's current tags.
	 */
	private ArrayList<Tags> mTagList 					= new ArrayList<Tags>();

	private TextView mCreateDateText		= null;
	private TextView mModifyDateText        = null;


	public MemoInfoView(Context context, MemoActivity.DrawerClose l) {
		super(context);
		DebugLog.d(TAG, "MemoInfoView");

		mContext = context;
		mCloseListener = l;
		initView();
	}

	private void initView() {
		DebugLog.d(TAG, "initView");

		mInflater   = LayoutInflater.from(mContext);
		// Inflated without a parent and then attached with addView, so the root's own layout
		// attributes are ignored and it gets default LinearLayout parameters.
		mView   = mInflater.inflate(R.layout.view_memoinfo, null);
		RelativeLayout btnBack = (RelativeLayout) mView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCloseListener != null) {
					mCloseListener.closeDrawer();
				}
			}
		});
		mTagLayout          = (LinearLayout) mView.findViewById(R.id.layout_tag);
		mCreateDateText		= (TextView) mView.findViewById(R.id.text_write_date);
		mModifyDateText		= (TextView) mView.findViewById(R.id.text_modify_date);

        bannerImageView     = (ImageView)mView.findViewById(R.id.img_banner);
		clickBannerImageView     = (ImageView)mView.findViewById(R.id.img_click);

		addView(mView);

		DebugLog.d(TAG + "_manager", "initView_new TagsManager");
		tagmr 				= new TagsManager(mContext.getApplicationContext());
		DebugLog.d(TAG + "_manager", "initView_new TaggingManager");
		taggingmr	        = new TaggingManager(mContext.getApplicationContext());

		clickBannerImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad path runs only when an ad is stored and setAdData marked the banner
				// selected; any other tap is counted as a non-ad click and opens the store page.
				if (adItem != null && bannerImageView.isSelected()) {
					GAManager.getInstance(mContext).sendEvent("ad_activity", "info_click", adItem.getPackageName());
					adItem.onClick(mContext);
				} else {
					GAManager.getInstance(mContext).sendEvent("nonad_activity", "info_click", "");
					goMarket();
				}
			}
		});

	}

	private void goMarket() {
		DebugLog.d(TAG, "goMarket");

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A market: scheme URI for this app's own package, which needs an installed store app to
		// resolve.
		intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
		// Without a store app, startActivity throws ActivityNotFoundException; it is caught and
		// only logged, so the tap does nothing.
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DebugLog.d(TAG, "goMarket : no store app");
		}
	}

	/**
	 * Relies on setInfo having stored the id and both times first.
	 */
	private void initData() {
		DebugLog.d(TAG, "initView");

		setTag();
		setDate(mCreateTime, mModifyTime);
	}

	private void setTag() {
		DebugLog.d(TAG, "setTag ! ");
		DebugLog.d(TAG, "memo Id : " + mMemoId);

		ArrayList<Tagging> tags = new ArrayList<Tagging>();
		// An id of -1 skips the query, leaving the list empty so only the input chip is drawn.
		if(mMemoId >= 0L) {
			tags = taggingmr.selectTagging("0/" + String.valueOf(mMemoId), false);
		}

		ArrayList<Tags> tagList = new ArrayList<Tags>();
		if(tags != null && tags.size() != 0) {
			for(int i=0; i < tags.size(); i++) {
				// Taggings whose tag id is -1, and ids that no longer resolve to a tag record, are
				// dropped.
				if(tags.get(i).getTagId() != -1) {
					Tags t = tagmr.selectTag(tags.get(i).getTagId());
					if(t != null) {
						tagList.add(t);
					}
				}
			}
		}

		mTagList = tagList;

		// Cleared so repeated calls don't stack rows; the first row rebuilt below starts with the
		// input chip.
		mTagLayout.removeAllViews();

		LinearLayout layout = new LinearLayout(mContext);
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = Util.dpToPx(7, mContext);
		params.bottomMargin = Util.dpToPx(8, mContext);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		TagItemMemoView inputTagView =  new TagItemMemoView(mContext, mContext.getResources().getString(R.string.memo_info_tag_input));
		inputTagView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		inputTagView.setSelected(true);
		layout.addView(inputTagView);

		mTagLayout.addView(layout);

		inputTagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tagMemo();
			}
		});

		// Usable row width is 320dp minus 29dp and 24dp, i.e. 267dp converted to pixels for the
		// current density.
		int ranged = Util.dpToPx(320, mContext) - Util.dpToPx(29, mContext) - Util.dpToPx(24, mContext);
		setTagFormat(tagList, ranged);
	}

	/**
	 * Places each tag that has a name as a chip, either appending it to the last row or opening a
	 * new row when the width test fails.
	 */
	private void setTagFormat(ArrayList<Tags> tags, int range) {
		DebugLog.d(TAG, "setTagFormat");

		// setTag leaves exactly one row here, so this clears only when more rows exist, which
		// keeps the input chip row.
		if (mTagLayout.getChildCount() > 1) {
			mTagLayout.removeAllViews();
		}

		try {
			// Sort failures are swallowed, leaving the list in query order.
			Collections.sort(tags, Util.tagsComparator);
		} catch (Exception e) {
		}

		try {
			DebugLog.d(TAG, " : setTag() 0 : " );
			for (int i = 0; i < tags.size(); i++) {
				String name = tags.get(i).getName();
				if(name != null) {
					DebugLog.d(TAG, " : setTag() 1 : " +  i + " : " + name );
					TagItemMemoView view = new TagItemMemoView(mContext, tags.get(i));
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view.setTag(i);
					view.setSelected(true);

					int childCount = mTagLayout.getChildCount();
					// With no row to append to, the chip is skipped; after setTag the input row
					// exists.
					if (childCount <= 0) {
						continue;
					}
					LinearLayout lastLayout = (LinearLayout) mTagLayout.getChildAt(childCount-1);
					// measure(0, 0) passes an unspecified spec, so each view reports its natural
					// width.
					lastLayout.measure(0, 0);
					view.measure(0, 0);
					int widthMax = range;
					int tagWidth = view.getMeasuredWidth();
					int layoutWidth = lastLayout.getMeasuredWidth();
					int margin = Util.dpToPx(89, mContext);

					// A chip joins the last row only if the row plus an 89dp reserve, and the row
					// plus the chip, both stay under range. With range 267dp, a 150dp row takes a
					// 100dp chip (239 and 250 are both below 267). A 180dp row always opens a new
					// row, since 180 + 89 = 269.
					if (layoutWidth + margin < widthMax && layoutWidth + tagWidth < widthMax) {
						lastLayout.addView(view);
						LinearLayout.LayoutParams prms = (LinearLayout.LayoutParams) view.getLayoutParams();
						prms.leftMargin = Util.dpToPx(5, mContext);
						view.setLayoutParams(prms);

					} else {
						// New rows get the same 7dp top and 8dp bottom margins as the first row
						// built in setTag.
						LinearLayout layout = new LinearLayout(mContext);
						LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = Util.dpToPx(7, mContext);
						params.bottomMargin = Util.dpToPx(8, mContext);
						layout.setLayoutParams(params);
						layout.setOrientation(LinearLayout.HORIZONTAL);

						layout.addView(view);

						mTagLayout.addView(layout);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tagMemo() {
		DebugLog.d(TAG, "tagMemo");

		// With no memo, nothing opens and the drawer stays open.
		if(mMemoId == -1L){
			return ;
		}

		// Started through the hosting MemoActivity with Configuration.ACTIVITY_TAG, so the result
		// returns to that activity; the cast throws ClassCastException for any other Context.
		Intent intent = new Intent(mContext, TagActivity.class);
		intent.putExtra("MEMO_TAG_IDS", mTagList);
		intent.putExtra("MEMO_ID", mMemoId);
		((MemoActivity)mContext).startActivityForResult(intent, Configuration.ACTIVITY_TAG);

		if (mCloseListener != null) {
			mCloseListener.closeDrawer();
		}
	}

	/**
	 * Splits the epoch time into Calendar fields in the default time zone and passes them to
	 * DateUtil for formatting; month is Calendar's zero-based value, so January is 0.
	 */
	public String getDateFormat(long dateTime)
	{
		DebugLog.d(TAG, "getDateFormat");
		Date date = null;
				
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime);
		date = new Date();
		date.year = calendar.get(Calendar.YEAR);
		date.month = calendar.get(Calendar.MONTH);
		date.day = calendar.get(Calendar.DAY_OF_MONTH);
		date.hour = calendar.get(Calendar.HOUR_OF_DAY);
		date.min = calendar.get(Calendar.MINUTE);
		date.millisecond = calendar.getTimeInMillis();
		
		return DateUtil.getDateFormat(date);
	}
    /**
     * Uses the bundled banner when there is no ad, no band image URL, or no network; the selected
     * flag set here tells the click handler which path applies.
     */
    public void setAdData(AdItem item) {
        DebugLog.d(TAG, "setAdData");

		boolean network = Util.isNetworkState(mContext);
		if (item == null || item.getBandUrl() == null || item.getBandUrl().isEmpty() || !network ) {
			adItem = null;
			bannerImageView.setSelected(false);
			GAManager.getInstance(mContext).sendEvent("nonad_activity", "info_view", "");
			bannerImageView.setImageResource(R.drawable.banner_band);

		} else {
			adItem = item;
			bannerImageView.setSelected(true);
			GAManager.getInstance(mContext).sendEvent("ad_activity", "info_view", adItem.getPackageName());
			// Glide loads the URL asynchronously into the banner.
			Glide.with(mContext).load(item.getBandUrl()).into(bannerImageView);
		}
	}
	
	public void setData(long memoId, long createTime, long modifyTime){
		DebugLog.d(TAG, "setData");
		//３，メモＩＤとかセット
		setDate(createTime, modifyTime);
		// Unlike setInfo, setData shows the dates without storing them and accepts -1 ids; the id
		// must be stored before setTag, which reads mMemoId.
		mMemoId = memoId;
		//４，タグをセットする
		setTag();
	}

	/**
	 * A time of -1 leaves its text empty instead of formatting the epoch.
	 */
	public void setDate(long createTime, long modifyTime) {
		DebugLog.d(TAG, "setDate");

		String createDate = "";
		String modifyDate = "";
		if(createTime != -1L){
			createDate = getDateFormat(createTime);
		}
		if(modifyTime != -1L) {
			modifyDate  = getDateFormat(modifyTime);
		}

		mCreateDateText.setText(createDate);
		mModifyDateText.setText(modifyDate);
	}

	public void setInfo(long memoId, long createTime, long modifyTime) {
		DebugLog.d(TAG, "setInfo");
		// An id of -1 is ignored entirely, so the view keeps the previous memo's info.
		if(memoId != -1L) {
			mMemoId 		 	 	= memoId;
			mCreateTime 			= createTime ;
			mModifyTime	    		= modifyTime ;
			initData();
		}
	}
}
