/*
 * Builds the cells of a two-column staggered memo grid from a list of MemoG records. For each row
 * it shows either a locked "secret" face or a content face: photo thumbnail, background colour, a
 * preview of up to eight body lines, and a date labelled by the current sort. getView recycles
 * cells through ViewHolder and tags each clickable view with a fresh EditMemo holding the row
 * position, so the shared touch, click and long-click listeners can find the memo again. Mode and
 * display flags are set through setters and take effect on the next bind, such as after setMemos
 * calls notifyDataSetChanged. Taps toggle importance (saved through MemoGManager, then a widget
 * broadcast and backup scheduling), or in edit mode the deletion mark that is reported to the
 * ItemCallBackListener.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.loadImage.ImageLoadTask;
import com.lanlalix.android.GnMemoG.loadImage.STGVImageView;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.MemoListPieceView;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STGVAdapter extends CustomBaseAdapter implements ImageLoadTask.ImageLoadCompleteListener {
	
	private static final String TAG = "STGVAdapter";
	public final static Logger logger = LoggerFactory.getLogger(STGVAdapter.class);
	
	/**
	 * Starts in normal mode; LIST_EDIT shows check marks and turns item clicks into deletion
	 * toggles instead of opening the memo.
	 */
	private MemoMode.Mode mMode = MemoMode.Mode.LIST_NORMAL;
	private ItemCallBackListener mListener = null;
	
	private LayoutInflater mInflator = null;
	private Context mContext = null;
	/**
	 * The adapter reads this list by position and changes the importance and deletion flags of its
	 * entries in place.
	 */
	private ArrayList<MemoG> mMemos = null;
	private boolean mIsMemoList;
	private boolean mIsTitleSize;
	private boolean mIsElipse;
	/**
	 * Sort indexes 0 to 4 choose both the timestamp from getSortingTime and the label from
	 * setSortInfo shown under each cell.
	 */
	private int mSortIndex;
	private String mSortInfo;
	private LruCache<String, Bitmap> mMemoryCache = null;
	private int mScreenWidth;
	private int mLRmargin;
	private int mGap;
	/**
	 * Width of one grid column in pixels, used for thumbnails, photo boxes and MemoListPieceView.
	 */
	private int mConvertWidth;
	private float density;
	
	private MemoGManager mGmr;

	/**
	 * Cap on body characters passed to convertMemo for the preview.
	 */
	private final int MEMOLENGTH = 250;
	/**
	 * Rows whose group equals this value are advertisements: no long click, no importance button,
	 * no check mark, a fixed title instead of a date, and their image name goes straight to Glide
	 * rather than being treated as a local photo file.
	 */
	private final String CATEGORY_AD = "-1";
	
	public STGVAdapter(ItemCallBackListener listener,Context con,ArrayList<MemoG> memos,int sortIndex,boolean isMemoList,boolean isAnimation) {
		mListener = listener;
		this.mContext = con;
		mMemos = memos;
		this.isAnimation = isAnimation;
		mIsMemoList = isMemoList;
		mInflator = LayoutInflater.from(con);
		setSortInfo(sortIndex);
		setBackgroundInfo();
		mGmr = new MemoGManager(mContext);
		
		final int memClass = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Quarter of the app's memory class in bytes, for example memClass 64 gives 1024*1024*64/4
		// = 16,777,216 bytes; sizeOf returns each bitmap's byte count, so the limit counts bytes,
		// not entries.
		final int cacheSize = 1024 * 1024 * memClass / 4;
		mIsTitleSize = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_FONT_THUMBNAIL_SIZE");
		mIsElipse = PreferenceManager.getBooleanValue(mContext, "KEY_FONT_ELIPSE");
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override 
			public int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		
		mScreenWidth = Util.getScreenSize(mContext)[0];
		mLRmargin = 0;
		mGap = Util.dpToPx(4, mContext);
		// With no side margin, two columns share the screen minus one gap, for example (1080 - 0 -
		// 12) / 2 = 534 px if the gap is 12 px.
		mConvertWidth = (mScreenWidth - (mLRmargin * 2) - mGap) / 2;
		
		density = Util.getDensity(mContext);
		
		if(isAnimation)
			setAnimationTimer();
	}
	
	/**
	 * Indexes 0 and 1 use the creation time, 2 and 3 the modification time, and 4 or any other
	 * value the read time.
	 */
	private long getSortingTime(int sortIndex, MemoG memo) {
		long result;
		
		switch(sortIndex) {
		case 0:
		case 1:
			result = memo.getCreatedTime();
			break;
			
		case 2:
		case 3:
			result = memo.getModifiedTime();
			break;
			
		case 4:
			result = memo.getReadTime();
			break;
			
		default:
			result = memo.getReadTime();
			break;
		}
		
		return result;
	}
	
	@Override
	public MemoG getItem(int position){
		MemoG item = mMemos.get(position);
		DebugLog.d(TAG, "getItem : " + item.getTitle());
		return mMemos.get(position);
	}
	
	/**
	 * The position doubles as the id, so ids follow list order and change when the list is
	 * replaced.
	 */
	@Override
	public long getItemId(int position){
		DebugLog.d(TAG, "getItemId : " + position);
		return position;
	}
	
	@Override
	public void setThumbTitleSize(boolean isTitleSize){
		DebugLog.d(TAG, "setThumbTitleSize");
		mIsTitleSize = isTitleSize;
	}
	
	/**
	 * After 1000 ms the inherited isAnimation flag is cleared, so rows bound later no longer slide
	 * in, and the listener is told to end its animation; new Handler() binds to the calling
	 * thread's Looper, so this must run on a thread that has one.
	 */
	private void setAnimationTimer() {
		DebugLog.d(TAG, "setAnimationTimer");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override 
			public void run() {
				isAnimation = false;
				
				if(mListener != null)
					mListener.onItemRemoveAnimation();
			}
		}, 1000);
	}
	
	/**
	 * Index 2 or 3 gives an empty label, so the date stands alone; an index outside 0 to 4 matches
	 * no case and keeps the previous label.
	 */
	private void setSortInfo(int sortIndex) {
		DebugLog.d(TAG, "setSortInfo");
		
		this.mSortIndex = sortIndex;
		
		switch(sortIndex) {
		case 0:
		case 1:
			mSortInfo = mContext.getResources().getString(R.string.memo_sort_item_write);
			break;
			
		case 2:
		case 3:
			mSortInfo = "";
			break;
			
		case 4:
			mSortInfo = mContext.getResources().getString(R.string.memo_sort_item_read);
			break;
		}
	}
	
	@Override
	public int getCount(){
		int count = 0;
		if(mMemos != null)
			count = mMemos.size();
		
		DebugLog.d(TAG, "getCount : " + count);
		
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View viewReturn = null;
		
		// The group must be non-null, since it is compared with CATEGORY_AD several times below.
		MemoG memo = mMemos.get(position);
		String group = memo.getGroup();
		
		// Fresh cells look up every child once and cache them in the holder; the two bottoms share
		// the ids important_btn and date_view, so each is searched within its own bottom view.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.memo_grid_item, null);
			
			holder = new ViewHolder();
			holder.itemView = convertView;
			
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_view);
			
			holder.contentView = (LinearLayout)convertView.findViewById(R.id.content_view);
			holder.secretView = (LinearLayout)convertView.findViewById(R.id.secret_view);
			holder.secretTitle = (TextView)convertView.findViewById(R.id.secret_title_view);
			
			holder.contentPhotoLayer = (RelativeLayout)convertView.findViewById(R.id.content_photo_layer);
			holder.contentPhoto = (STGVImageView)convertView.findViewById(R.id.content_photo_view);
			
			holder.contentMemo = (LinearLayout)convertView.findViewById(R.id.content_memo_view);
			
			holder.contentBottom = (RelativeLayout)convertView.findViewById(R.id.content_bottom_view);
			holder.contentImportantButton = (Button)holder.contentBottom.findViewById(R.id.important_btn);
			
			holder.contentDate = (TextView)holder.contentBottom.findViewById(R.id.date_view);
			
			holder.secretBottom = (RelativeLayout)convertView.findViewById(R.id.secret_bottom_view);
			holder.secretImportantButton = (Button)holder.secretBottom.findViewById(R.id.important_btn);
			
			holder.secretDate = (TextView)holder.secretBottom.findViewById(R.id.date_view);
			holder.checkView = (ImageView)convertView.findViewById(R.id.check_view);
			
			// Read before layout, this is usually 0; it is filled in later, once the layout
			// reports a height.
			holder.itemHeight = holder.itemLayout.getHeight();
			
			// Set only on inflation because the shared listener reads the current position from
			// the tag on every click.
			holder.itemLayout.setOnClickListener(itemClickListener);
			
			convertView.setTag(holder);
			viewReturn = convertView;
		} else {
			holder = (ViewHolder)convertView.getTag();
			
			if(mListener != null)
				mListener.onItemRemoveAnimation();
			
			viewReturn = convertView;
		}
		
		// A new EditMemo per bind is tagged onto itemLayout and checkView below, so a recycled
		// cell reports its current row, not the one it was inflated for.
		EditMemo editMemo = new EditMemo();
		editMemo.position = position;
		editMemo.checkView = holder.checkView;
		editMemo.itemLayout = holder.itemLayout;
		
		int isLocked = memo.getIsLocked();
		
		// Importance toggling is wired only for unlocked memos, and long click only for
		// non-advertisement rows, and only in memo-list mode.
		if(mIsMemoList) {
			if(isLocked == 0)
				holder.contentImportantButton.setOnTouchListener(importantTouchListener);
			if(!group.equals(CATEGORY_AD))
				holder.itemLayout.setOnLongClickListener(itemLongClickListener);
			else
				holder.itemLayout.setOnLongClickListener(null);
		}
		
		boolean isPhoto = Util.hasFile(memo.getImageName());
		
		// The view may be recycled from another row, so Glide releases its old bitmap (still in
		// Glide's cache, so not recycled) before a new one is loaded.
		if(holder.contentPhoto.getDrawable() != null){
			Glide.clear(holder.contentPhoto);
			holder.contentPhoto.setImageDrawable(null);
		}
		// Photo views start hidden and become visible only once a load has been started below.
		holder.contentPhoto.setVisibility(View.GONE);
		holder.contentPhotoLayer.setVisibility(View.GONE);
		
		if(isPhoto) {
			if(isLocked == 0) {
				if(group.equals(CATEGORY_AD)){
					int width = mConvertWidth;
					// Advertisement images use a fixed 3:2 box, for example 534 / 3 * 2 = 356 px
					// tall.
					int height = mConvertWidth / 3 * 2;
					
					holder.contentPhoto.setContext(mContext);
					holder.contentPhoto.setHeight(height);
					holder.contentPhoto.setWidth(width);
					holder.contentPhoto.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					
					try {
						String imageName = memo.getImageName();
						
						Glide.with(mContext)
							.load(imageName)
							.asBitmap()
							.centerCrop()
							.placeholder(R.drawable.image_load_x_list)
							.error(R.drawable.image_load_x_list)
							.fallback(R.drawable.image_load_x_list)
							.into(holder.contentPhoto);
						
						holder.contentPhoto.setVisibility(View.VISIBLE);
						holder.contentPhotoLayer.setVisibility(View.VISIBLE);
					} catch(Exception e) {
					}
				}
				else {
					// Image names are separated by ';' and only the first is shown; its thumbnail
					// name inserts "_s" before the extension, so "abc.jpg" becomes "abc_s.jpg",
					// and with extra dots only the first two pieces are kept, so "a.b.jpg" gives
					// "a_s.b".
					String[] strImages = memo.getImageName().split(";");
					String thumbImg = null;
					String[] imageArr = strImages[0].split("\\.");
					File thumbFile = null;
					String sdPath = Configuration.getPhotoDir();
					int height = 0;
					
					if(imageArr != null && imageArr.length > 1) {
						thumbImg = imageArr[0] + "_s." + imageArr[1];
						thumbFile = new File(sdPath + File.separator + thumbImg);
						// A missing thumbnail is generated in the photo directory at column width
						// before its size is read.
						if(!thumbFile.exists())
							ImageUtil.makeThumbnail(sdPath, strImages[0], mConvertWidth);
						
						int width = mConvertWidth;
						BitmapFactory.Options bmOptions = new BitmapFactory.Options();
						// Only the bounds are decoded, so the dimensions are read without
						// allocating pixels.
						bmOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(thumbFile.getPath(), bmOptions);
						int photoHeight = bmOptions.outHeight;
						int photoWidth = bmOptions.outWidth;

						// Integer division runs before the multiplication: for 534 px, portrait
						// gives 534 / 2 * 3 = 801, landscape 356 and square 534; for 535, portrait
						// gives 267 * 3 = 801.
						if(photoHeight > photoWidth) { 
							height = mConvertWidth / 2 * 3;
						} else if(photoHeight < photoWidth) { 
							height = mConvertWidth / 3 * 2;
						} else {
							height = mConvertWidth;
						}
						
						holder.contentPhoto.setContext(mContext);
						holder.contentPhoto.setHeight(height);
						holder.contentPhoto.setWidth(width);
						holder.contentPhoto.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
						
						// Kept hidden until the thumbnail is confirmed to exist.
						holder.contentPhoto.setVisibility(View.GONE);
						holder.contentPhotoLayer.setVisibility(View.GONE);
						
						try {
							if(thumbFile.exists()) {
								// Names starting with "I" load with both disk and memory caching
								// off, so Glide rereads the file each time; other names use
								// Glide's caches.
								if(strImages[0].substring(0, 1).equals("I")) {
									Glide.with(mContext)
										.load(sdPath+File.separator+thumbImg)
										.asBitmap()
										.centerCrop()
										.diskCacheStrategy(DiskCacheStrategy.NONE)
										.skipMemoryCache(true)
										.placeholder(R.drawable.image_load_x_list)
					    				.error(R.drawable.image_load_x_list)
					    				.fallback(R.drawable.image_load_x_list)
										.into(holder.contentPhoto);
								} else {
									Glide.with(mContext)
										.load(sdPath+File.separator+thumbImg)
										.asBitmap()
										.centerCrop()
										.placeholder(R.drawable.image_load_x_list)
					    				.error(R.drawable.image_load_x_list)
					    				.fallback(R.drawable.image_load_x_list)
										.into(holder.contentPhoto);
								}
								
								holder.contentPhoto.setVisibility(View.VISIBLE);
								holder.contentPhotoLayer.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		
		holder.itemLayout.setTag(editMemo);
		holder.checkView.setTag(editMemo);
		
		// Locked memos show the secret face; with isLockTitle 0 every title is replaced by the
		// generic secret label, otherwise the memo title is used, falling back to that label when
		// empty.
		if(isLocked == 1) {
			holder.secretView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
			holder.secretImportantButton.setVisibility(View.GONE);
			
			if(isLockTitle == 0) {
				holder.secretTitle.setText(mContext.getResources().getString(R.string.memo_item_secret));
			}
			else {
				String title =  memo.getTitle();
				
				if(title.isEmpty())
					title = mContext.getResources().getString(R.string.memo_item_secret);
				
				holder.secretTitle.setText(Util.checkTitle(title));
			}
			
			long sortingTime = getSortingTime(mSortIndex,memo);
			// Date text is the formatted time, a space, then the sort label, so for indexes 2 and
			// 3 it ends with the space.
			holder.secretDate.setText(DateUtil.getDate(sortingTime)+" "+mSortInfo);
		}
		else {
			holder.secretView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentImportantButton.setVisibility(View.VISIBLE);
			holder.secretTitle.setText("");
			
			// Background color
			String color = memo.getBgColor();
			// Null, empty and "1" give white, "2" to "6" give the other colours, and any other
			// value leaves the background the recycled cell already had.
			if(color == null)
				color = "1";
			
			if(color.equals("") || color.equals("1"))
				holder.contentView.setBackgroundResource(R.drawable.memo_white_top_selector);
			else if(color.equals("2"))
				holder.contentView.setBackgroundResource(R.drawable.memo_yellow_top_selector);
			else if(color.equals("3"))
				holder.contentView.setBackgroundResource(R.drawable.memo_green_top_selector);
			else if(color.equals("4"))
				holder.contentView.setBackgroundResource(R.drawable.memo_blue_top_selector);
			else if(color.equals("5"))
				holder.contentView.setBackgroundResource(R.drawable.memo_orange_top_selector);
			else if(color.equals("6"))
				holder.contentView.setBackgroundResource(R.drawable.memo_pink_top_selector);
			
			// Memo content
			String content = memo.getBody();
			String handledString = null;
			
			// Bodies of 250 or more characters are cut to substring(0, 249), for example a
			// 300-character body keeps its first 249 characters.
			if(content.length() >= MEMOLENGTH)
				handledString = convertMemo(content.substring(0, MEMOLENGTH-1));
			else
				handledString = convertMemo(content);
			
			// With no text, the memo area shows only when there is no photo, so a text-less photo
			// memo shows just its image.
			if(content == null || content.isEmpty()) {
				if(!isPhoto)
					holder.contentMemo.setVisibility(View.VISIBLE);
				else
					holder.contentMemo.setVisibility(View.GONE);				
			} else {
				// The piece view is built against holder.contentMemo with the converted HTML and
				// layout flags; the object itself is not kept.
				new MemoListPieceView(mContext, holder.contentMemo, handledString, isPhoto, density, mIsTitleSize, mIsElipse, mConvertWidth);
				holder.contentMemo.setVisibility(View.VISIBLE);
			}
			
			// Impotant
			boolean isImportant = (memo.getIsImportant() == 0) ? false : true;
			holder.contentImportantButton.setSelected(isImportant);
			
			// Date
			long sortingTime = getSortingTime(mSortIndex, memo);
			
			if(group.equals(CATEGORY_AD)){
				holder.contentImportantButton.setVisibility(View.GONE);
				holder.contentDate.setText(mContext.getResources().getString(R.string.memo_advertise_recommend_app_title));
			}
			else {
				holder.contentDate.setText(DateUtil.getDate(sortingTime)+" "+mSortInfo);
			}
			
			// The height is captured on the first bind after layout has measured the cell.
			if(holder.itemHeight == 0 && holder.itemLayout.getHeight() != 0)
				holder.itemHeight = holder.itemLayout.getHeight();
		}
		
		// Edit mode hides the importance button and shows a check reflecting isDeleted: "0" is
		// unchecked and any other value checked; advertisement rows get no check.
		if(mMode == MemoMode.Mode.LIST_EDIT) {
			if(group.equals(CATEGORY_AD)){
				holder.contentImportantButton.setVisibility(View.GONE);
				holder.checkView.setVisibility(View.GONE);
			}
			else {
				holder.contentImportantButton.setVisibility(View.GONE);
				holder.checkView.setVisibility(View.VISIBLE);
				if(memo.getIsDeleted().equals("0")) {
					holder.checkView.setSelected(false);
				} else {
					holder.checkView.setSelected(true);
				}
			}
		} else {
			if(group.equals(CATEGORY_AD)){
				holder.contentImportantButton.setVisibility(View.GONE);
			}
			else {
				holder.contentImportantButton.setVisibility(View.VISIBLE);
			}
			holder.checkView.setVisibility(View.GONE);
		}
		
		// Each row slides in after position * 20 ms, for example row 10 after 200 ms; this lasts
		// only until the 1000 ms timer clears the flag.
		if(isAnimation == true){
			Handler handler = new Handler(); 
			final int sequence = position; 
			final View decorator = viewReturn; 
			handler.postDelayed(new Runnable(){
			    public void run(){
			    	Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom);
			    	decorator.startAnimation(anim); 
			    } 
			}, (sequence)*20);
		}
		
		return viewReturn;
	}
	
	/**
	 * Per-bind tag that links a view back to its row and that row's check and item views.
	 */
	public class EditMemo {
		public int position;
		public View itemLayout;
		public View checkView;
	}
	
	/**
	 * Splits the body on "<br>", keeps at most 8 lines, rewrites checklist and list markers as
	 * images or bullet text, bolds the first line and rejoins with "<br>"; for example "A<br>B"
	 * becomes "<b>A</b><br>B".
	 */
	private String convertMemo(String memo) {
		DebugLog.d(TAG, "convertMemo");
		
		String[] contents = memo.split("<br>");
		int contentsLength = contents.length;
		int filtering = 8;
		
		if(contentsLength > filtering)
			contentsLength = filtering;
		
		String convertMemo = "";
		String filterdMemo = "";
		
		for(int i=0;i<contentsLength;i++){
			filterdMemo = contents[i];
			
			if(filterdMemo.contains("&\r ")) {
				filterdMemo = filterdMemo.replace("&\r ", " ");
			}
			if(filterdMemo.contains("<input type='checkon'>")) {
				// Drops the first 22 characters, the exact length of "<input type='checkon'>", so
				// the marker is expected to open the line; the checked text is greyed and prefixed
				// by a big or small icon depending on mIsTitleSize.
				String tmp = filterdMemo.substring(22, filterdMemo.length());
				if(mIsTitleSize)
					filterdMemo = "<img src=\"btn_thumbnail_check_big_n.png\"/> <font color='#797979'>"+tmp+"</font>";
				else
					filterdMemo = "<img src=\"check_s_on.png\"/> <font color='#797979'>"+tmp+"</font>";
			} else if(filterdMemo.contains("<input type='checkoff'>")) {
				// Unchecked lines keep their text and only swap the marker for the matching icon.
				if(mIsTitleSize)
					filterdMemo = filterdMemo.replace("<input type='checkoff'>", "<img src=\"btn_thumbnail_check_big_p.png\"/> ");
				else
					filterdMemo = filterdMemo.replace("<input type='checkoff'>", "<img src=\"check_s_non.png\"/> ");
			} else if(filterdMemo.contains("<input type='list'>")) {
				try {
					// replaceFirst treats the old bullet string as a regular expression, and any
					// exception from it is ignored before the list marker becomes the current
					// bullet string.
					filterdMemo = filterdMemo.replaceFirst(mContext.getResources().getString(R.string.memo_old_unicode), "");
				} catch (Exception e) {}
				filterdMemo = filterdMemo.replace("<input type='list'>", mContext.getResources().getString(R.string.memo_list_unicode));
			}
			
			// Only the first kept line is wrapped in bold, which makes it read as a title.
			if(i == 0) {
				filterdMemo = "<b>"+filterdMemo+"</b>";
				convertMemo = filterdMemo;
			} else {
				convertMemo = convertMemo+"<br>"+filterdMemo;
			}
		}
		
		return convertMemo;
	}
	
	@Override
	public void setElipse(boolean isElipse) {
		mIsElipse = isElipse;
	}
	
	@Override
	public void showLockTitle(int isThreeTitle){
		isLockTitle = isThreeTitle;
	}
	
	@Override
	public void setListTitleSize(boolean isListTitleSize){
		
	}
	
	/**
	 * Replaces the list, restarts the slide-in timer when asked, resets the inherited lastPosition
	 * and the sort label, then redraws through notifyDataSetChanged.
	 */
	public void setMemos(ArrayList<MemoG> items, int sortIndex, boolean isAnimation) {
		mMemos = items;
		this.isAnimation = isAnimation;
		
		if(isAnimation)
			setAnimationTimer();
		
		lastPosition = 0;
		setSortInfo(sortIndex);
		
		notifyDataSetChanged();
	}
	
	@Override
	public void setMode(MemoMode.Mode mode) {
		mMode = mode;
	}
	
	
	/**
	 * Caches the children of one inflated cell, stored as the cell's tag.
	 */
	public class ViewHolder {
		public View itemView;
		public RelativeLayout itemLayout;
		
		public LinearLayout secretView;
		public LinearLayout contentMemo;
		public TextView secretTitle;
		public RelativeLayout contentPhotoLayer;
		public LinearLayout contentView;
		
		public STGVImageView contentPhoto;
		
		public RelativeLayout contentBottom;
		public Button contentImportantButton;
		public TextView contentDate;
		
		public RelativeLayout secretBottom;
		public Button secretImportantButton;
		public TextView secretDate;
		
		public ImageView checkView;
		
		public int itemHeight;
	}
	
	/**
	 * 중요도 설정
	 */
	public View.OnTouchListener importantTouchListener = new View.OnTouchListener() {
		// Acts only on important_btn in normal mode and always returns true, so it consumes every
		// event the button receives.
		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			DebugLog.d(TAG, "onTouch");
			
			if(view.getId() == R.id.important_btn) {
				if(mMode == MemoMode.Mode.LIST_NORMAL){
					if(ev.getAction() == MotionEvent.ACTION_DOWN){
						view.setSelected(true);
					} else if(ev.getAction() == MotionEvent.ACTION_UP){
						// Climbs three parents to reach itemLayout, whose tag is the EditMemo;
						// changing how deeply the button is nested in memo_grid_item breaks this
						// cast.
						EditMemo imgEditMemo = (EditMemo)((View)view.getParent().getParent().getParent()).getTag();
						
						if(mMemos.get(imgEditMemo.position).getIsImportant() == 0){
							mMemos.get(imgEditMemo.position).setIsImportant(1);
							view.setSelected(true);
						} else {
							mMemos.get(imgEditMemo.position).setIsImportant(0);
							view.setSelected(false);
						}
						
						// Saves only the "isImportant" field, then broadcasts APPWIDGET_UPDATE so
						// home-screen widgets refresh.
						mGmr.updateMemo("isImportant", mMemos.get(imgEditMemo.position));
						
						//widget update
						Intent widgetIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
						mContext.sendBroadcast(widgetIntent);
						
						// When the backup mode is not set (default -1) or is not SD card, auto
						// backup is simply rescheduled; SD mode needs a card path and, on
						// Lollipop, card permission, and otherwise stores "millis;message" under
						// KEY_STR_LOCAL_BACKUP_DATE and posts an error notification.
						if(PreferenceManager.getIntegerValue(mContext, "KEY_INT_BACKUP_MODE", -1) == Backup.SDCARD){
							String externalPath = FileUtil.getSdCardPath(mContext);
							if(externalPath != null && !externalPath.isEmpty()){
								if(FileUtil.isLollipop()){
									if(!FileUtil.isLollipopSdCardPermission(mContext)){
										PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis()+";"+mContext.getString(R.string.memo_error_msg_sdcard_permission) );
										NotificationHelper mNotification = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
										mNotification.backupNotificationError(mContext, true, true, Backup.BACKUP_SDCARD_PERMISSION);									
									}else{
										BackupAlarm.initAutoBackup(mContext);
									}
								}else{
									BackupAlarm.initAutoBackup(mContext);
								}
							}else{
								PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis()+";"+mContext.getString(R.string.memo_sdcard_backup_error) );
								NotificationHelper mNotification = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
								mNotification.backupNotificationError(mContext, true, true, Backup.BACKUP_AUTO_NO_SDCARD);
							}
						}else{
							BackupAlarm.initAutoBackup(mContext);
						}
					} else if(ev.getAction() == MotionEvent.ACTION_OUTSIDE){
						view.setSelected(false);
					} else if(ev.getAction() == MotionEvent.ACTION_CANCEL){
						EditMemo cancelEditMemo = (EditMemo)((View)view.getParent().getParent().getParent()).getTag();
						view.setSelected(mMemos.get(cancelEditMemo.position).getIsImportant() != 0);
					}
				}
			}
			
			return true;
		}
	};
	
	
	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.item_view) {
				EditMemo editMemo = (EditMemo) v.getTag();
				
				if(mListener != null && mMode == MemoMode.Mode.LIST_EDIT){
					// 편집모드
					String group = mMemos.get(editMemo.position).getGroup();
					if(group.equals(CATEGORY_AD)){
						return;
					}
					
					MemoG QM = mMemos.get(editMemo.position);
					View check = editMemo.checkView;
					// 선택 관리
					if(QM.getIsDeleted().equals("0")) {
						QM.setIsDeleted("1");
						check.setSelected(true);
					} else {
						QM.setIsDeleted("0");
						check.setSelected(false);
					}
					mListener.onItemDeleteClick(editMemo.position, check.isSelected());
					
				} else if(mListener != null && mMode == MemoMode.Mode.LIST_NORMAL) {
					mListener.onItemClick(editMemo.position, false);
				}
			}
		}
	};
	
	public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			if(v.getId() == R.id.item_view) {
				EditMemo editMemo = (EditMemo) v.getTag();
				
				if(mListener != null && mMode == MemoMode.Mode.LIST_NORMAL) {
					mListener.onItemLongClick(editMemo.position);
					return true;
				}
			}
			
			return false;
		}
	};

	@Override
	public void onLoadComplete(long uniqueId, Bitmap bitmap) {
	}
	
}
