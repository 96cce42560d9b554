/*
 * Drives a banner strip that switches between three faces: a loading spinner, a network-error
 * panel with a refresh icon, and a normal banner whose background is either a bundled drawable or
 * an image loaded with Glide. Banner data comes from the MainBannerInfo singleton. getBannerInfo
 * starts its init with infoCompleteListener, whose callback calls resume. resume then asks
 * MainBannerInfo for the current BannerInfo and passes its fields to showBanner. A type 2 entry
 * first tries an AdFit banner ad; if that ad fails, showBanner runs again with isAdFailed set and
 * type -1, which draws the normal face instead. Taps on the banner or on the refresh icon go
 * through one shared listener to the IStateListener given at construction.
 */
package com.lanlalix.android.GnMemoG.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.stucture.BannerInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class BannerView extends LinearLayout {

	private Context mContext;

	private LayoutInflater mInflater;

	private RelativeLayout mLayerMain = null;
	private LinearLayout mLayerLoading = null;
	private ProgressBar mProgressLoading = null;

	private RelativeLayout mLayerNetworkError = null;
	private ImageView mImgViewNetworkError = null;
	private TextView mTxtViewNetworkErrorTitle = null;
	private TextView mTxtViewNetworkErrorSubTitle = null;
	private ImageView mImgViewRefresh = null;

	private RelativeLayout mLayerNormal = null;
	private ImageView mImgViewBg = null;
	private RelativeLayout mLayerWrapNormal = null;
	private TextView mTxtCategory = null;
	private TextView mTextTitle = null;

	private Button mBtnBlock = null;

	/**
	 * Times of the previous and current normal-path showBanner passes, used to throttle the
	 * banner_view analytics event.
	 */
	private long mPreMilliseonds = 0;
	private long mNowMilliseonds = 0;

	/**
	 * Target view for Glide loads; it is assigned mImgViewBg just before each load.
	 */
	private ImageView mImgBackView = null;

	private final String TAG = BannerView.class.getSimpleName();

	private BannerAdView mLayerBannerAd;

	private RelativeLayout mLayerContent;

	/**
	 * Can be null; clickListener checks it before forwarding a tap.
	 */
	private IStateListener mListener;

	/**
	 * Stamped at the start of every showBanner call; resume ignores calls that come within 1000 ms
	 * of it.
	 */
	private long preMillisecond = 0;

	/**
	 * Callbacks to the owner. A banner tap delivers the BannerInfo stored as the normal layer's
	 * tag, and a refresh tap arrives after MainBannerInfo.clear has run.
	 */
	public interface IStateListener {
		void onBannerClicked(BannerInfo info);

		void onRefreshClicked();

		void onBannerLoadFailed();
	}

	/**
	 * MainBannerInfo is refreshed before init inflates the layout, and no banner is shown until
	 * getBannerInfo or resume is called.
	 */
	public BannerView(Context context, IStateListener listener) {
		super(context);

		mContext = context;
		mListener = listener;
		MainBannerInfo.getInstance(mContext).refresh();
		init();

	}

	/**
	 * Depends on mBtnBlock, which init sets, so it works only after construction.
	 */
	public void setBlock(boolean blocked){
		DebugLog.d(TAG, "setBlock isBlock : " + blocked);
		if(blocked){
			mBtnBlock.setVisibility(View.VISIBLE);
		}else{
			mBtnBlock.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves the same visible set as removeNetworkError: only the normal layer and the background
	 * image are shown.
	 */
	private void removeLoading() {
		DebugLog.d(TAG, "removeLoading");
		mLayerLoading.setVisibility(View.GONE);
		mProgressLoading.setVisibility(View.GONE);
		mLayerNormal.setVisibility(View.VISIBLE);
		mImgViewBg.setVisibility(View.VISIBLE);
		mImgViewRefresh.setVisibility(View.GONE);
		mLayerNetworkError.setVisibility(View.GONE);
	}

	private void removeNetworkError() {
		DebugLog.d(TAG, "removeNetworkError");
		mLayerLoading.setVisibility(View.GONE);
		mProgressLoading.setVisibility(View.GONE);
		mLayerNetworkError.setVisibility(View.GONE);
		mImgViewRefresh.setVisibility(View.GONE);
		mLayerNormal.setVisibility(View.VISIBLE);
		mImgViewBg.setVisibility(View.VISIBLE);
	}

	/**
	 * The starting face that init applies: the spinner is visible and every other layer is hidden.
	 */
	private void showLoading() {
		DebugLog.d(TAG, "showLoading");
		mLayerLoading.setVisibility(View.VISIBLE);
		mProgressLoading.setVisibility(View.VISIBLE);
		mLayerNormal.setVisibility(View.GONE);
		mImgViewBg.setVisibility(View.GONE);
		mImgViewRefresh.setVisibility(View.GONE);
		mLayerNetworkError.setVisibility(View.GONE);
	}

	/**
	 * Reached when resume has no banner info or when a Glide load fails. The refresh listener is
	 * attached again here so the retry tap keeps working.
	 */
	private void showNetworkError() {
		DebugLog.d(TAG, "showNetworkError");
		mLayerLoading.setVisibility(View.GONE);
		mProgressLoading.setVisibility(View.GONE);
		mLayerNetworkError.setVisibility(View.VISIBLE);
		mImgViewRefresh.setVisibility(View.VISIBLE);
		mLayerNormal.setVisibility(View.GONE);
		mImgViewBg.setVisibility(View.GONE);

		mImgViewRefresh.setOnClickListener(clickListener);
	}

	/**
	 * The result arrives through infoCompleteListener, which calls resume(false) to draw the
	 * banner.
	 */
	public void getBannerInfo() {

		MainBannerInfo.getInstance(mContext).init(infoCompleteListener);
	}

	/**
	 * Orientation changes never redraw the banner, and repeated calls are debounced against
	 * preMillisecond.
	 */
	public void resume(boolean isOrientationChanged) {
		DebugLog.d(TAG, "resume ! ");


		if (isOrientationChanged) {
			return;
		}

		// Example: if showBanner ran at 10,000 ms and resume is called at 10,600 ms, the gap of
		// 600 ms is under 1000, so nothing changes.
		if ((System.currentTimeMillis() - preMillisecond) < 1000) {
			return;
		} 


		// A null result means no banner is available, so the error face with its refresh icon is
		// shown.
		BannerInfo info = MainBannerInfo.getInstance(mContext).resume();
		if (info != null) {

			DebugLog.d(TAG, "showBanner called by resume");
			showBanner(false, info.getType(), info.getTier(), info.getSubtitle(), info.getBookName(),
					info.getRealDate(), info.getImgGubun(), info.getCustomUrl(), info.getMarketUrl(),
					info.getIncreaseViewKey(), info.getPcode(), info.getPrice());
		} else {
			showNetworkError();
		}
	}

	/**
	 * Inflates adapter_banner without a parent, adds it as this layout's only child, and ends on
	 * the loading face.
	 */
	public void init() {

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.adapter_banner, null);
		DebugLog.d(TAG, "init");

		mLayerMain = (RelativeLayout) v.findViewById(R.id.layer_main);
		mLayerLoading = (LinearLayout) v.findViewById(R.id.layer_loading);
		mProgressLoading = (ProgressBar) v.findViewById(R.id.loading_view);

		mLayerNetworkError = (RelativeLayout) v.findViewById(R.id.layer_networkerror);
		mImgViewNetworkError = (ImageView) v.findViewById(R.id.network_error_view);
		mTxtViewNetworkErrorTitle = (TextView) v.findViewById(R.id.banner_network_error_title_view);
		mTxtViewNetworkErrorSubTitle = (TextView) v.findViewById(R.id.banner_network_error_subtitle_view);
		mImgViewRefresh = (ImageView) v.findViewById(R.id.refresh_view);

		mLayerNormal = (RelativeLayout) v.findViewById(R.id.layer_normal);
		mImgViewBg = (ImageView) v.findViewById(R.id.img_bg);
		mLayerWrapNormal = (RelativeLayout) v.findViewById(R.id.layer_wrap_normal);
		mTxtCategory = (TextView) v.findViewById(R.id.txt_category);
		mTextTitle = (TextView) v.findViewById(R.id.txt_title);
		mBtnBlock = (Button) v.findViewById(R.id.btn_block);

		mLayerBannerAd = (BannerAdView) v.findViewById(R.id.layer_banner_ad);
		mLayerContent = (RelativeLayout) v.findViewById(R.id.layer_content);

		mLayerNormal.setOnClickListener(clickListener);
		mImgViewRefresh.setOnClickListener(clickListener);

		addView(v);

		showLoading();
	}

	/**
	 * The height is fixed at 100 dp, converted to pixels; the margins are applied as given,
	 * already in pixels.
	 */
	public void setLayoutParam(int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Util.dpToPx(100, mContext));
		params.leftMargin = left;
		params.topMargin = top;
		params.rightMargin = right;
		params.bottomMargin = bottom;
		mLayerMain.setLayoutParams(params);
	}

	/**
	 * Either hands off to the AdFit ad or builds the normal banner: it snapshots the fields into a
	 * BannerInfo tag, picks the background by imgGubun, then sets the header by type.
	 */
	private void showBanner(boolean isAdFailed, int type, String tier, String subTitle, String bookName,
			String realDate, String imgGubun, String customUrl, String marketUrl,
			String increaseViewKey, String pcode, String price) {
		preMillisecond = System.currentTimeMillis();


		removeLoading();
		removeNetworkError();



		// Only a type 2 entry that has not already failed as an ad goes to the ad view. The
		// fallback call passes type -1, so it always takes the content path.
		if ( !isAdFailed && type == 2) {
			mLayerBannerAd.setVisibility(View.VISIBLE);
			mLayerContent.setVisibility(View.GONE);

			setKakaoAd(tier, subTitle, bookName, realDate, imgGubun, customUrl, marketUrl, increaseViewKey, pcode, price);

			return;
		} else {
			mLayerBannerAd.setVisibility(View.GONE);
			mLayerContent.setVisibility(View.VISIBLE);
		}

		mNowMilliseonds = System.currentTimeMillis();
		// Example: passes at 1,000 and 1,300 ms differ by 300, which is not over 500, so no event
		// is sent. The stamp still advances, so passes that keep coming every 300 ms never send an
		// event.
		if ((mNowMilliseonds - mPreMilliseonds) > 500) {
			if (type == 0) {
				GAManager.getInstance(mContext).sendEvent("banner_view", "book_view", null);
			} else {
				GAManager.getInstance(mContext).sendEvent("banner_view", "book_view", subTitle);
			}
		}
		mPreMilliseonds = mNowMilliseonds;

		// This snapshot becomes the normal layer's tag, and clickListener hands it to
		// onBannerClicked.
		final BannerInfo temp = new BannerInfo();
		temp.setType(type);
		temp.setCustomUrl(customUrl);
		temp.setTier(tier);
		temp.setSubtitle(subTitle);
		temp.setPrice(price);
		// realDate needs at least three dash-separated parts; the second and third are joined with
		// the localized month and day strings.
		if (realDate != null && !realDate.isEmpty()) {
			String[] date = null;
			try {
				date = realDate.split("-");
			} catch (Exception e) {
				Log.d(TAG, "showBanner exception : " + e.getMessage());
			}

			String realDateStr = date[1] + mContext.getResources().getString(R.string.month) + " " + date[2]
					+ mContext.getResources().getString(R.string.day);
			temp.setRealDate(realDateStr);
		} else {
			temp.setRealDate("");
		}
		temp.setBookName(bookName);
		temp.setImgGubun(imgGubun);
		temp.setTier(tier);
		temp.setSubtitle(subTitle);
		temp.setIncreaseViewKey(increaseViewKey);
		temp.setPcode(pcode);


		mLayerLoading.setVisibility(View.GONE);
		mProgressLoading.setVisibility(View.GONE);

		mLayerNetworkError.setVisibility(View.GONE);
		mImgViewRefresh.setVisibility(View.GONE);
		mLayerNormal.setVisibility(View.VISIBLE);
		mLayerNormal.setTag(temp);
		mImgViewBg.setVisibility(View.VISIBLE);

		mLayerWrapNormal.setVisibility(View.GONE);

		mLayerNormal.setOnClickListener(clickListener);
		// Clears any earlier background and bitmap so the previous banner does not show while the
		// new image loads.
		mImgViewBg.setBackgroundResource(0);
		mImgViewBg.setBackgroundDrawable(null);
		mImgViewBg.setImageBitmap(null);

		String imgGubunStr = temp.getImgGubun();
		DebugLog.d(TAG, "showBanner imgGubun : " + imgGubunStr);
		if (imgGubunStr != null && !imgGubunStr.equals("")) {
			// The single digits 1 to 9, "n" and "fortune" map to bundled drawables; any other
			// value is loaded through Glide.
			if (imgGubunStr.equals("1") | imgGubunStr.equals("2") | imgGubunStr.equals("3") | imgGubunStr.equals("4")
					| imgGubunStr.equals("5") | imgGubunStr.equals("6") | imgGubunStr.equals("7")
					| imgGubunStr.equals("8") | imgGubunStr.equals("9")) {
				mImgViewBg.setBackgroundResource(R.drawable.todays_morning);
			} else if (imgGubunStr.equals("n")) {
				mImgViewBg.setBackgroundResource(R.drawable.todays_news);
			} else if (imgGubunStr.equals("fortune")) {
				mImgViewBg.setBackgroundResource(R.drawable.fortune);
			} else {
				// Any remaining single-character value is handed to Glide directly as the load
				// model. Longer values are treated as a path whose last segment names a cached
				// copy.
				if (imgGubunStr == null || imgGubunStr.equals("") || imgGubunStr.length() == 1) {
					mImgBackView = mImgViewBg;
					try {
						Glide.with(mContext).load(imgGubunStr).asBitmap()
								.error(R.drawable.bg_grid_banner_06)
								.fallback(R.drawable.bg_grid_banner_06)
								.listener(glideListener)
								.into(new BitmapImageViewTarget(mImgBackView) {
									@Override
									public void setResource(Bitmap resource) {
										// The decoded bitmap is scaled to 320×100 dp and set as
										// the view's background. Because setResource is
										// overridden, the ImageView's own image stays empty.
										Bitmap bitmapResize = Bitmap.createScaledBitmap(
												resource,
												Util.dpToPx(320, mContext),
												Util.dpToPx(100, mContext),
												false);
										Drawable bg = new BitmapDrawable(bitmapResize);
										mImgViewBg.setBackgroundDrawable(bg);
									}

								});
					} catch (Exception e) {
					}
				} else {
					mImgBackView = mImgViewBg;
					// Only the part after the last separator is kept, so "a/b/c.jpg" is cached as
					// bannerImg/c.jpg.
					String[] backupArr = imgGubunStr.split(File.separator);
					DebugLog.d(TAG, "showBanner imgGubun : " + imgGubunStr);
					final String imageName = backupArr[backupArr.length - 1];
					// Downloaded banner images are cached under the package directory
					String packageDirectory = Configuration.getPackageDir()
							+ File.separator + "bannerImg";
					File checkDir = new File(packageDirectory);
					if (!checkDir.exists()) {
						checkDir.mkdirs();
					}
					final String savePath = packageDirectory + File.separator + imageName;


					File saveImageFile = new File(savePath);
					// Cancels any pending load on the view so an earlier request cannot overwrite
					// this banner.
					Glide.clear(mImgBackView);
					// A cached copy is read from disk; otherwise the image is fetched from
					// imgGubunStr and then written to savePath.
					if (saveImageFile.exists()) {
						try {
							Glide.with(mContext).load(saveImageFile).asBitmap()
									.error(R.drawable.bg_grid_banner_06)
									.fallback(R.drawable.bg_grid_banner_06)
									.listener(glideListener)
									.into(new BitmapImageViewTarget(mImgBackView) {
										@Override
										public void setResource(Bitmap resource) {
											Bitmap bitmapResize = Bitmap.createScaledBitmap(resource,
													Util.dpToPx(320, mContext),
													Util.dpToPx(100, mContext),
													false);
											Drawable bg = new BitmapDrawable(bitmapResize);
											mImgViewBg.setBackgroundDrawable(bg);
										}

									});
						} catch (Exception e) {
						}
					} else {
						DebugLog.d(TAG, "showBanner imgGubun : " + imgGubunStr);

						try {
							Glide.with(mContext).load(imgGubunStr).asBitmap()
									.error(R.drawable.bg_grid_banner_06)
									.fallback(R.drawable.bg_grid_banner_06)
									.listener(glideListener)
									.into(new BitmapImageViewTarget(mImgBackView) {
										@Override
										public void setResource(Bitmap resource) {
											DebugLog.d(TAG, "showBanner resource : " + resource);
											Bitmap bitmapResize = Bitmap.createScaledBitmap(resource,
													Util.dpToPx(320, mContext),
													Util.dpToPx(100, mContext),
													false);
											Drawable bg = new BitmapDrawable(bitmapResize);
											mImgViewBg.setBackgroundDrawable(bg);

											// Saves the scaled bitmap as a quality-70 JPEG, so the
											// next showBanner with the same file name takes the
											// disk branch. A failure is only logged.
											File saveImage = new File(savePath);
											try {
												FileOutputStream output = new FileOutputStream(saveImage);
												bitmapResize.compress(Bitmap.CompressFormat.JPEG, 70, output);
												output.close();
												DebugLog.d(TAG, "saveImageFile success");
											} catch (Exception e) {
												DebugLog.d(TAG, "saveImageFile fail : " + e.getMessage());
											}
										}

									});
						} catch (Exception e) {
						}
					}
				}
			}

			// Header by type: 0 shows the morning label with the subtitle, 4 shows the news label
			// with the tier, and 2 and 5 hide the header. Type 1 and the fallback type -1 leave it
			// hidden, as set above.
			if (type == 0) {
				mLayerWrapNormal.setVisibility(View.VISIBLE);
				mTxtCategory.setText(getResources().getString(R.string.banner_today_morning));
				mTxtCategory.setTextColor(getResources().getColor(R.color.memo_color_b86311));
				mTextTitle.setText(temp.getSubtitle());

				MainBannerInfo.getInstance(mContext).removeMorningContent();
			} else if (type == 1) {
				mTxtCategory.setBackgroundResource(R.drawable.today_news);
			} else if (type == 2) {
				mLayerWrapNormal.setVisibility(View.GONE);
			} else if (type == 5) {
				mLayerWrapNormal.setVisibility(View.GONE);
			} else if (type == 4) {
				mLayerWrapNormal.setVisibility(View.VISIBLE);
				mTxtCategory.setText(getResources().getString(R.string.banner_today_news));
				mTxtCategory.setTextColor(getResources().getColor(R.color.memo_color_2196f3));
				mTextTitle.setText(temp.getTier());
			}

			DebugLog.d(TAG, "=============================END=============================");
		}
	}

	/**
	 * Dispatches by view id. The refresh path clears MainBannerInfo before notifying the owner.
	 */
	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layer_normal:
					DebugLog.d(TAG, "onClick layer_normal");
					BannerInfo info = (BannerInfo) v.getTag();
					if (mListener != null) {
						mListener.onBannerClicked(info);
					}

					break;
				case R.id.refresh_view:
					MainBannerInfo.getInstance(mContext).clear();
					if (mListener != null) {
						mListener.onRefreshClicked();
					}
					break;
			}
		}
	};

	/**
	 * Both methods return false, so Glide still does its own handling, such as applying the error
	 * drawable; a failed load also switches this view to the error face.
	 */
	public RequestListener glideListener = new RequestListener() {
		@Override
		public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
			showNetworkError();
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache,boolean isFirstResource) {
			return false;
		}
	};

	/**
	 * Passes false so the orientation guard never skips this call; the 1000 ms debounce still
	 * applies.
	 */
	public MainBannerInfo.IInfoCompleteListener infoCompleteListener = new MainBannerInfo.IInfoCompleteListener() {

		@Override
		public void onInfoCompleted(ArrayList<BannerInfo> bannerOrder) {
			DebugLog.d(TAG, "bannerView resume !! : " + bannerOrder);
			resume(false);
		}

	};

	/**
	 * The banner fields are captured in final parameters so onAdFailed can replay showBanner with
	 * them. The listener is registered before loadAd so no callback is missed.
	 */
	private void setKakaoAd(final String tier, final String subTitle, final String bookName, final String realDate, final String imgGubun, final String customUrl, final String marketUl, final String increaseViewKey, final String pCode, final String price) {

		DebugLog.d(TAG, "setKakaoAd");

		mLayerBannerAd.setClientId("YOUR_ADFIT_CLIENT_ID");
		mLayerBannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				DebugLog.d(TAG, "setKakaoAd onAdLoaded");
				removeNetworkError();
			}

			@Override
			public void onAdFailed(int errorCode) {
				DebugLog.d(TAG, "setKakaoAd onAdFailed");
				DebugLog.d(TAG, "showBanner called by onAdFailed");
				// isAdFailed true with type -1 hides the ad view, shows the content and matches no
				// header branch; the analytics event carries subTitle.
				showBanner(true, -1, tier, subTitle, bookName, realDate, imgGubun, customUrl, marketUl, increaseViewKey, pCode, price);
			}

			@Override
			public void onAdClicked() {
				DebugLog.d(TAG, "setKakaoAd onAdClicked");
			}
		});
		mLayerBannerAd.loadAd();

	}
}
