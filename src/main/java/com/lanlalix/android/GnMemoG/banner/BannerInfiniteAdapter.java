/*
 * Renders BannerInfo items as pages of a looping pager. For each page, inflateView inflates the
 * adapter_banner layout. bindView then collects that page's child views into a ViewHolder, stores
 * it in mHashMap under the list position, and shows the loading state. After that it either shows
 * the error state for a null item or calls showBanner. showBanner sends a throttled analytics
 * event and picks a background: a built-in drawable, or a remote image that is cached as a JPEG
 * file and reused on later binds. Clicks on a page's views go through one shared onClickListener
 * to the IClickListener supplied by the caller.
 */
package com.lanlalix.android.GnMemoG.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.stucture.BannerInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.LayoutedTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerInfiniteAdapter extends LoopingPagerAdapter<BannerInfo> {

    private LayoutInflater mInflater;
    private Context mContext;
    private IClickListener mClickListener;
    private int mBannerWidth;
    private final String TAG = BannerInfiniteAdapter.class.getSimpleName();

    /**
     * Copy of the list given to setItemList; bindView reads items only from here. The constructor
     * does not fill it, so until setItemList is called every bound page stays in the loading
     * state.
     */
    private List<BannerInfo> mBannerCategory = new ArrayList<>();
    /**
     * ViewHolder per list position, looked up by the show methods and by setBlock. A later bind of
     * the same position replaces the entry.
     */
    private HashMap<Integer, ViewHolder> mHashMap = new HashMap<>();

    /**
     * Time of the previous showBanner call, used by the 500 ms analytics throttle.
     */
    private long preMilliseonds = 0;
    private long nowMilliseonds = 0;

    /**
     * onBannerClicked receives the BannerInfo stored as the tag on layer_normal; onRefreshClicked
     * fires from the refresh icon of the error state.
     */
    public interface IClickListener {
        void onBannerClicked(BannerInfo banner);

        void onRefreshClicked();
    }

    /**
     * isInfinite is passed on to LoopingPagerAdapter, which decides whether paging wraps around.
     */
    public BannerInfiniteAdapter(Context context, IClickListener clickListener, ArrayList<BannerInfo> banners, boolean isInfinite) {
        super(context, banners, isInfinite);
        mContext = context;
        mClickListener = clickListener;
        mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
    }

    /**
     * Sets the target width for remote images, which are scaled to width by width/3, so 1080 gives
     * 1080x360. The value must be at least 3 before any image loads, or the scaled height is zero
     * and createScaledBitmap throws.
     */
    public void setBannerWidth(int width) {
        mBannerWidth = width;
    }

    /**
     * Keeps mBannerCategory pointing at the same list the base adapter pages over.
     */
    @Override
    public void setItemList(List<BannerInfo> list) {
        super.setItemList(list);
        mBannerCategory = list;
    }

    /**
     * Writes the bitmap as a JPEG at quality 70, replacing any existing file at filePath. If the
     * stream cannot be opened, the failure is only logged and nothing is written. type is used
     * only in the log.
     */
    private void saveImageFile(int type, Bitmap bitmap, String filePath) {
        DebugLog.d(TAG, "saveImageFile type : " + type);
        DebugLog.d(TAG, "saveImageFile fileName : " + filePath);

        File file = new File(filePath);

        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream( file );
            DebugLog.d(TAG, "saveImageFile success");
        }catch(Exception e){
            DebugLog.d(TAG, "saveImageFile fail : " + e.getMessage());
        }
        if(fos!=null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            try{
                fos.close();
            }catch(Exception e){
                DebugLog.d(TAG, "saveImageFile close fail : " + e.getMessage());
            }
        }
    }

    /**
     * Static entry point so the anonymous Glide targets in showBanner can call the private save
     * method through an explicit adapter reference.
     */
    public static void saveImage(BannerInfiniteAdapter bannerInfiniteAdapter, int type, Bitmap bitmap, String fileName) {
        bannerInfiniteAdapter.saveImageFile(type, bitmap, fileName);
    }

    /**
     * Builds a fresh BannerInfo from the fields and sends the analytics event. It then switches
     * the holder at id to its normal layer and fills in the background and text according to
     * imgGubun and type. marketUrl is accepted but not stored.
     */
    private void showBanner(final int id, final int type, String tier, String subtitle, String bookName, String realDate, final String imgGubun, final String customUrl, String marketUrl, String increaseViewKey, String pcode, String price) {

        // The event is sent only when more than 500 ms have passed since the previous call. The
        // timestamp is updated on every call, so calls at 0, 300 and 600 ms send an event only for
        // the first call; each gap is 300 ms.
        nowMilliseonds = System.currentTimeMillis();
        if (nowMilliseonds - preMilliseonds > 500) {
            // Type 0 events carry no label; every other type uses the subtitle as the label.
            if (type == 0) {
                GAManager.getInstance(mContext).sendEvent("banner_view", "book_view", null            );
            } else {
                GAManager.getInstance(mContext).sendEvent("banner_view", "book_view", subtitle);
            }
        }
        preMilliseonds = nowMilliseonds;

        // This object becomes the tag of layer_normal and is what onBannerClicked receives. It is
        // not written back into mBannerCategory.
        final BannerInfo banner = new BannerInfo();
        banner.setType(type);
        banner.setCustomUrl(customUrl);
        banner.setTier(tier);
        banner.setSubtitle(subtitle);
        banner.setPrice(price);

        String[] strTemp;
        // realDate is split on "-" and needs at least three parts. For "A-B-C" the text becomes B,
        // the month string, a space, C and the day string.
        if (realDate != null && !realDate.isEmpty()) {
            try {
                strTemp = realDate.split("-");
            } catch (Exception e) {
                DebugLog.d(TAG, "showBanner exception : " + e.getMessage());
                strTemp = null;
            }
            banner.setRealDate(strTemp[1] + mContext.getResources().getString(R.string.month) + " " + strTemp[2] + mContext.getResources().getString(R.string.day));
        } else {
            banner.setRealDate("");
        }
        banner.setBookName(bookName);
        banner.setImgGubun(imgGubun);
        banner.setTier(tier);
        banner.setSubtitle(subtitle);
        banner.setIncreaseViewKey(increaseViewKey);
        banner.setPcode(pcode);

        // With no holder for this position the method returns after sending the event, and nothing
        // is shown.
        final ViewHolder holder = mHashMap.get(id);
        if (holder == null) {
            return;
        }
        // Switches to the normal layer. The text wrap is hidden here and shown again only for type
        // 0.
        holder.layerLoading.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.GONE);
        holder.layerNetworkError.setVisibility(View.GONE);
        holder.refreshView.setVisibility(View.GONE);
        holder.layerNormal.setVisibility(View.VISIBLE);
        holder.layerNormal.setTag(banner);
        holder.imgBg.setVisibility(View.VISIBLE);
        holder.layerWrapNormal.setVisibility(View.GONE);
        holder.layerNormal.setOnClickListener(onClickListener);

        // Clears any background resource, drawable and bitmap on imgBg so an older picture does
        // not stay visible while the new one loads.
        holder.imgBg.setBackgroundResource(0);
        holder.imgBg.setBackgroundDrawable(null);
        holder.imgBg.setImageBitmap(null);

        // A null or empty imgGubun is treated as "6".
        String realImgGubun = banner.getImgGubun();
        if (realImgGubun == null || realImgGubun.equals("")) {
            realImgGubun = "6";
        }

        // Values "1" through "9" select built-in background drawables with no network access.
        if (realImgGubun.equals("1")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_01);
        } else if (realImgGubun.equals("2")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_02);
        } else if (realImgGubun.equals("3")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_03);
        } else if (realImgGubun.equals("4")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_04);
        } else if (realImgGubun.equals("5")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_05);
        } else if (realImgGubun.equals("6")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_06);
        } else if (realImgGubun.equals("7")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_07);
        } else if (realImgGubun.equals("8")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_08);
        } else if (realImgGubun.equals("9")) {
            holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_09);
        } else {
            final String imgUrl = realImgGubun;
            // Any other one-character value falls back to drawable 06; longer values are treated
            // as an image URL.
            if (realImgGubun == null || realImgGubun.equals("") || realImgGubun.length() == 1) {
                holder.imgBg.setBackgroundResource(R.drawable.bg_grid_banner_06);
            } else {
                // The field is overwritten on every remote load, but each Glide target takes the
                // view in its constructor, so each load still draws into its own holder's imgBg.
                imgBackView = holder.imgBg;
                // The cache file name is the last path segment of the URL. For ".../img/a.png" it
                // is "a.png", so two URLs ending in the same segment share one cached file.
                String[] imgUrlArray = imgUrl.split(File.separator);
                String fileName = imgUrlArray[imgUrlArray.length - 1];

                // Cache directory under the package directory, created on first use.
                String filePath = Configuration.getPackageDir() + File.separator + "bannerImg";

                File directory = new File(filePath);
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                filePath = filePath + File.separator + fileName;

                final File file = new File(filePath);

                // On a cache hit the file is decoded instead of the URL. setResource is
                // overridden, so the bitmap is set as the view background rather than its image.
                if (file.exists()) {
                    Glide.with(mContext).load(file).asBitmap().error(R.drawable.bg_grid_banner_06).fallback(R.drawable.bg_grid_banner_06).into(new BitmapImageViewTarget(imgBackView) {
                        @Override
                        public void setResource(Bitmap resource) {
                            // Scaled to the banner width and one third of it, ignoring the source
                            // aspect ratio, with filtering off.
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, getBannerWidth(BannerInfiniteAdapter.this), getBannerWidth(BannerInfiniteAdapter.this) / 3, false);
                            BitmapDrawable background = new BitmapDrawable(bitmap);
                            holder.imgBg.setBackgroundDrawable(background);
                        }
                    });
                } else {
                    // On a cache miss the image is downloaded and the scaled bitmap, not the
                    // original, is saved to this path, so the next bind of the same URL takes the
                    // file branch.
                    final String finalFilePath = filePath;
                    Glide.with(mContext).load(imgUrl).asBitmap().error(R.drawable.bg_grid_banner_06).fallback(R.drawable.bg_grid_banner_06).into(new BitmapImageViewTarget(imgBackView) {
                        @Override
                        public void setResource(Bitmap resource) {
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, getBannerWidth(BannerInfiniteAdapter.this), getBannerWidth(BannerInfiniteAdapter.this) / 3, false);
                            BitmapDrawable background = new BitmapDrawable(bitmap);
                            holder.imgBg.setBackgroundDrawable(background);
                            // cache the downloaded banner image for later use
                            saveImage(BannerInfiniteAdapter.this, type, bitmap, finalFilePath);

                        }
                    });
                }
            }
        }

        // Type 0 shows the text wrap with the reformatted date plus a suffix string, a title
        // background and the subtitle. Type 1 sets the current date from Util.convertDate and a
        // different title background, but its wrap stays hidden from the earlier reset. Type 2 and
        // any other type show no text.
        if (type == 0) {
            holder.layerWrapNormal.setVisibility(View.VISIBLE);

            // real date
            holder.dateView.setText(banner.getRealDate() + mContext.getResources().getString(R.string.memo_title_banner_origin_morning_hz));
            holder.titleView.setBackgroundResource(R.drawable.list_book_today);
            holder.subtitleOneView.setText(banner.getSubtitle());
        } else if (type == 1) {
            holder.dateView.setText(Util.convertDate());
            holder.titleView.setBackgroundResource(R.drawable.today_news);
        } else if (type == 2) {
            holder.layerWrapNormal.setVisibility(View.GONE);
        }
    }
    /**
     * Last image view handed to a remote Glide load; see showBanner.
     */
    private ImageView imgBackView = null;

    /**
     * bindView calls this for every page before it knows whether the item exists. If no holder is
     * stored for id, nothing happens.
     */
    private void showLoading(final int id) {

        final ViewHolder holder = mHashMap.get(id);
        if (holder == null) {
            return;
        }
        holder.layerLoading.setVisibility(View.VISIBLE);
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.layerNormal.setVisibility(View.GONE);
        holder.imgBg.setVisibility(View.GONE);
        holder.refreshView.setVisibility(View.GONE);
    }

    /**
     * Shown for a null list item. The refresh icon gets the shared listener, which maps its id to
     * onRefreshClicked.
     */
    private void showNetworkError(final int id) {

        final ViewHolder holder = mHashMap.get(id);
        if (holder == null) {
            return;
        }
        holder.layerLoading.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.GONE);
        holder.layerNetworkError.setVisibility(View.VISIBLE);
        holder.refreshView.setVisibility(View.VISIBLE);
        holder.layerNormal.setVisibility(View.GONE);
        holder.imgBg.setVisibility(View.GONE);
        holder.refreshView.setOnClickListener(onClickListener);
    }

    /**
     * References to one inflated page's views. The private constructor means only the adapter
     * creates these.
     */
    public class ViewHolder {
        public LinearLayout layerLoading;
        public ProgressBar loadingView;
        public RelativeLayout layerNetworkError;
        public ImageView networkErrorView;
        public TextView networkErrorTitleView;
        public TextView networkErrorSubtitleView;
        public ImageView refreshView;
        public RelativeLayout layerNormal;
        public ImageView imgBg;
        public RelativeLayout layerWrapNormal;
        public ImageView lineView;
        public TextView dateView;
        public LinearLayout layerOneLine;
        public TextView titleView;
        public LayoutedTextView subtitleOneView;
        public Button btnBlock;

        private ViewHolder() {}
    }

    /**
     * Creates a new holder on every bind from the views of convertView, then registers it before
     * any show method runs, because those methods look holders up in mHashMap.
     */
    @Override
    public void bindView(View convertView, int listPosition, int viewType) {
        final ViewHolder holder = new ViewHolder();

        holder.layerLoading = (LinearLayout) convertView.findViewById(R.id.layer_loading);
        holder.loadingView = (ProgressBar) convertView.findViewById(R.id.loading_view);
        holder.layerNetworkError = (RelativeLayout) convertView.findViewById(R.id.layer_networkerror);
        holder.networkErrorView = (ImageView) convertView.findViewById(R.id.network_error_view);
        holder.networkErrorTitleView = (TextView) convertView.findViewById(R.id.banner_network_error_title_view);
        holder.networkErrorSubtitleView = (TextView) convertView.findViewById(R.id.banner_network_error_subtitle_view);
        holder.refreshView = (ImageView) convertView.findViewById(R.id.refresh_view);
        holder.layerNormal = (RelativeLayout) convertView.findViewById(R.id.layer_normal);
        holder.imgBg = (ImageView) convertView.findViewById(R.id.img_bg);
        holder.layerWrapNormal = (RelativeLayout) convertView.findViewById(R.id.layer_wrap_normal);
        holder.lineView = (ImageView) convertView.findViewById(R.id.line_view);
        holder.dateView = (TextView) convertView.findViewById(R.id.date_view);
        holder.layerOneLine = (LinearLayout) convertView.findViewById(R.id.layer_one_line);
        holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
        holder.subtitleOneView = (LayoutedTextView) convertView.findViewById(R.id.subtitle_one_view);
        holder.btnBlock = (Button) convertView.findViewById(R.id.btn_block);

        mHashMap.put(listPosition, holder);

        showLoading(listPosition);

        // A position past the end of the list leaves the page in the loading state. A null entry
        // switches it to the error state.
        if (mBannerCategory != null && mBannerCategory.size() > listPosition) {
            if (mBannerCategory.get(listPosition) == null) {
                showNetworkError(listPosition);
            } else {
                // type, tier, subtitle, bookName, realDate, imgGubun, customUrl, marketUrl, increaseViewKey, pcode;
                int type = mBannerCategory.get(listPosition).getType();
                String tier = mBannerCategory.get(listPosition).getTier();
                String subtitle = mBannerCategory.get(listPosition).getSubtitle();
                String bookName = mBannerCategory.get(listPosition).getBookName();
                String realDate = mBannerCategory.get(listPosition).getRealDate();
                String imgGubun = mBannerCategory.get(listPosition).getImgGubun();
                String customUrl = mBannerCategory.get(listPosition).getCustomUrl();
                String marketUrl = mBannerCategory.get(listPosition).getMarketUrl();
                String increaseViewKey = mBannerCategory.get(listPosition).getIncreaseViewKey();
                String pcode = mBannerCategory.get(listPosition).getPcode();
                String price = mBannerCategory.get(listPosition).getPrice();

                showBanner(listPosition, type, tier, subtitle, bookName, realDate, imgGubun, customUrl, marketUrl, increaseViewKey, pcode, price);
            }
        }
    }

    /**
     * Inflates a new page each call. attachToRoot is false because the pager adds the view to the
     * container itself.
     */
    @Override
    public View inflateView(int viewType, ViewGroup container, int listPosition) {
        DebugLog.d(TAG, "inflateView listPosition : " + listPosition);
        View convertView = null;
        convertView = mInflater.inflate(R.layout.adapter_banner, container, false);

        return convertView;
    }

    /**
     * Static accessors used from the anonymous Glide targets, where this refers to the target and
     * not the adapter.
     */
    public static IClickListener getClickListener(BannerInfiniteAdapter bannerInfiniteAdapter) {
        return bannerInfiniteAdapter.mClickListener;
    }

    public static int getBannerWidth(BannerInfiniteAdapter bannerInfiniteAdapter) {
        return bannerInfiniteAdapter.mBannerWidth;
    }

    /**
     * Shared by every page and dispatched by view id. layer_normal passes its tagged BannerInfo,
     * and refresh_view triggers a refresh. Other ids are ignored, as is any click when no listener
     * was given.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layer_normal:
                    BannerInfo banner = (BannerInfo) v.getTag();
                    if (mClickListener != null) {
                        mClickListener.onBannerClicked(banner);
                    }
                    break;
                case R.id.refresh_view:
                    if (mClickListener != null) {
                        mClickListener.onRefreshClicked();
                    }
                    break;
            }
        }
    };

    /**
     * Only the holder stored for position 0 is affected. If position 0 has not been bound yet, the
     * call does nothing.
     */
    public void setBlock(boolean block) {
        final ViewHolder holder = mHashMap.get(0);
        if (holder == null) {
            return;
        }

        if (block) {
            holder.btnBlock.setVisibility(View.VISIBLE);
        } else {
            holder.btnBlock.setVisibility(View.GONE);
        }
    }
}
