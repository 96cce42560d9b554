/*
 * Binds a list of MemoG records to rows of an Android list view. getView inflates or reuses a row
 * and fills it with a one-line HTML preview of the body, a date picked by the sort index, a
 * background colour, a lock icon or photo thumbnail, and either the important star or an edit
 * check box. Each bind tags the row with an EditMemo holding its position, and the shared click,
 * long-click and touch listeners read that tag back to find the memo in memos. Toggling the star
 * saves the memo through MemoGManager, broadcasts a widget update and reschedules the automatic
 * backup. setMode and the font setters only store flags that take effect when rows are next bound,
 * while setMemos also calls notifyDataSetChanged.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.def.MemoMode;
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

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoListAdapter extends CustomBaseAdapter {
    private Context mContext;
    public static final Logger logger = LoggerFactory.getLogger(STGVAdapter.class);
    private ArrayList<MemoG> memos = null;
    /**
     * These names serve as img src markers in the preview HTML; imgGetter compares a source only
     * with CHECK_ON, so any other source gets the unchecked drawable.
     */
    private final String CHECK_ON = "check_s_on.png";
    private final String CHECK_OFF = "check_s_non.png";
    /**
     * Written only by setSortInfo, so it stays in step with the mSortInfo label.
     */
    private int mSortIndex;
    private LayoutInflater mInflater;
    private MemoGManager mgmr = null;
    private CustomBaseAdapter.ItemCallBackListener mListener = null;
    /**
     * LIST_NORMAL sends clicks to onItemClick and allows long clicks; LIST_EDIT turns a click into
     * a delete-mark toggle and shows the check box in place of the star.
     */
    private MemoMode.Mode mode = MemoMode.Mode.LIST_NORMAL;
    /**
     * Only when true does getView attach the star touch listener and the long-click listener.
     */
    private boolean mIsMemoList;
    private boolean mIsTitleSize;
    private boolean mIsElipse;
    /**
     * Suffix appended after the date text; it is empty for sort indices 2 and 3.
     */
    private String mSortInfo = "";
    private String TAG = MemoListAdapter.class.getSimpleName();

    /**
     * mContext must be assigned before setSortInfo runs, because that method reads string
     * resources through it. The two font flags are read from preferences once here, and later
     * changes arrive only through setElipse and setListTitleSize.
     */
    public MemoListAdapter(Context context, ArrayList<MemoG> memos, final int sortIndex, final boolean isMemoList, CustomBaseAdapter.ItemCallBackListener listener) {
        mContext = context;
        this.memos = memos;
        this.mListener = listener;
        mIsMemoList = isMemoList;
        setSortInfo(sortIndex);
        setBackgroundInfo();
        mgmr = new MemoGManager(context);
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsTitleSize = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_FONT_LIST_TITLE_SIZE");
        mIsElipse = PreferenceManager.getBooleanValue(context, "KEY_FONT_ELIPSE");
        logger.debug(TAG + "contructor()");
        DebugLog.d("LOG_" + TAG, "contructor()");
    }

    /**
     * Cached child views stored as the row's tag, so a reused row skips findViewById. position is
     * the row currently bound, or -1 before the first bind, and image callbacks compare it with
     * their own position to drop stale results.
     */
    public class ViewHolder {
        public RelativeLayout itemView;
        public ImageView checkView;
        public ImageView imageView;
        public TextView contentView;
        public ImageView bgView;
        public TextView dateView;
        public ImageView importantView;
        public int position = -1;

        private ViewHolder() {}
    }

    /**
     * A new instance is made on every bind and set as the item view's tag, so the listeners see
     * the current position and not the one left on a recycled row.
     */
    public class EditMemo {
        public View itemView;
        public ImageView checkView;
        public int position;
    }

    /**
     * Handles the important star only. It returns true for every event, so the star consumes its
     * touches and no click reaches it. ACTION_DOWN highlights the star as press feedback,
     * ACTION_UP toggles and saves the flag, and ACTION_CANCEL restores the highlight from the
     * stored value.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logger.debug(TAG + "onTouch() ");
            DebugLog.d("LOG_" + TAG, " onTouch()");
            if (v.getId() == R.id.important_view) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setSelected(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The star sits two levels below item_view, whose tag is the EditMemo, so this
                    // cast depends on that nesting in the row layout.
                    View holder = (View)v.getParent().getParent();
                    EditMemo editMemo = (EditMemo)holder.getTag();

                    // Zero becomes 1, and any other value is cleared to 0.
                    if (memos.get(editMemo.position).getIsImportant() == 0) {
                        memos.get(editMemo.position).setIsImportant(1);
                        v.setSelected(true);
                    } else {
                        memos.get(editMemo.position).setIsImportant(0);
                        v.setSelected(false);
                    }
                    mgmr.updateMemo("isImportant", memos.get(editMemo.position));

                    // Announces a widget update so widgets showing memos can pick up the changed
                    // star.
                    Intent appWidgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    mContext.sendBroadcast(appWidgetIntent);

                    // Reschedule the automatic backup, or report why it cannot run
                    int backupMode = PreferenceManager.getIntegerValue(mContext, "KEY_INT_BACKUP_MODE", -1);
                    // The mode defaults to -1 when unset, which falls through to the plain
                    // reschedule below. In SD card mode, a missing card path or a Lollipop-era
                    // device without the SD permission records an error and posts a notification
                    // in place of rescheduling.
                    if(backupMode == Backup.SDCARD){
                        String sdCardPath = FileUtil.getSdCardPath(mContext);
                        if(sdCardPath != null && !sdCardPath.isEmpty()) {
                            if(FileUtil.isLollipop()){
                                if(!FileUtil.isLollipopSdCardPermission(mContext)){
                                    // The stored value joins the current time in milliseconds and
                                    // the error message with a ';'.
                                    PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", String.valueOf(System.currentTimeMillis() + ";" + mContext.getString(R.string.memo_error_msg_sdcard_permission)));
                                    NotificationHelper helper = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
                                    helper.backupNotificationError(mContext, true, true, Backup.BACKUP_SDCARD_PERMISSION);

                                }else{
                                    BackupAlarm.initAutoBackup(mContext);
                                }
                            }else{
                                BackupAlarm.initAutoBackup(mContext);
                            }
                        }else{
                            PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", String.valueOf(System.currentTimeMillis() + ";" + mContext.getString(R.string.memo_sdcard_backup_error)));
                            NotificationHelper helper = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
                            helper.backupNotificationError(mContext, true, true, Backup.BACKUP_AUTO_NO_SDCARD);
                        }
                    }else{
                        BackupAlarm.initAutoBackup(mContext);
                    }
                } else if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    v.setSelected(false);
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    EditMemo cancelEditMemo = (EditMemo)((View)v.getParent().getParent()).getTag();
                    v.setSelected(memos.get(cancelEditMemo.position).getIsImportant() != 0);
                }
            }
            return true;
        }
    };

    /**
     * In LIST_EDIT it flips the memo's isDeleted between "0" and "1" in memory only, mirrors that
     * on the check box, and reports the position with the new selection. In LIST_NORMAL it
     * forwards the position to onItemClick. With no listener set it does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLog.d(TAG, "MemoListAdapter onClick()");
            if(v.getId() == R.id.item_view){
                logger.debug(TAG + "mClickListener_item_view() ");
                DebugLog.d("LOG_" + TAG, " mClickListener_item_view() ");

                DebugLog.d(TAG, "mClickListener_item_view");
                EditMemo editMemo = (EditMemo)v.getTag();
                if(mListener != null && mode == MemoMode.Mode.LIST_EDIT) {
                    MemoG memo = memos.get(editMemo.position);
                    ImageView checkView = editMemo.checkView;
                    String isDel = memo.getIsDeleted();
                    // The flag is compared as a string, so any value other than "0" counts as
                    // marked and is reset to "0".
                    if(isDel.equals("0")){
                        memo.setIsDeleted("1");
                        checkView.setSelected(true);
                    }else{
                        memo.setIsDeleted("0");
                        checkView.setSelected(false);
                    }
                    mListener.onItemDeleteClick(editMemo.position, checkView.isSelected());
                }else if(mListener != null && mode == MemoMode.Mode.LIST_NORMAL){
                    mListener.onItemClick(editMemo.position, false);
                }
            }
        }
    };

    /**
     * Returns true, consuming the long press, only when it forwards to onItemLongClick in
     * LIST_NORMAL. In edit mode it returns false and the press is not consumed.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(v.getId() == R.id.item_view){
                EditMemo editMemo = (EditMemo)v.getTag();
                if(mListener != null && mode == MemoMode.Mode.LIST_NORMAL) {
                    mListener.onItemLongClick(editMemo.position);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Builds the preview HTML from at most the first 50 characters of the body, because truncation
     * happens before any other step. It returns null for an empty body or one that starts with
     * <br>, and getView shows blank text for null. Otherwise only the text before the first <br>
     * is kept, so "Milk<br>Eggs" becomes "Milk". Check-box and list tags are then swapped for
     * image tags or the list symbol.
     */
    private String convertMemo(String body){
        logger.debug(TAG + "convertMemo() ");
        DebugLog.d("LOG_" + TAG, "convertMemo()");
        String convertMemo = body;
        if(convertMemo.length() == 0)
            return null;

        if(convertMemo.length() > 50)
            convertMemo = convertMemo.substring(0, 50);

        if(convertMemo.contains("<br>")){
            // This is safe because the string contains "<br>", so it has at least 4 characters.
            String preBr = convertMemo.substring(0, 4);
            if(preBr.equals("<br>"))
                return null;

            // The leading-<br> case has already returned, so arrayBr[0] holds the non-empty text
            // before the first break.
            String[] arrayBr = convertMemo.split("<br>");
            convertMemo = arrayBr[0];
        }
        if(convertMemo.contains("&\r ")) {
            convertMemo = convertMemo.replace("&\r ", " ");
        }
        // 22 is the length of "<input type='checkon'>", so this drops the first 22 characters and
        // greys the rest behind a checked image.
        if(convertMemo.contains("<input type='checkon'>"))
            convertMemo = "<img src=\"" + CHECK_ON + "\"/> <font color='#797979'>" + convertMemo.substring(22, convertMemo.length()) + "</font>";
        else if(convertMemo.contains("<input type='checkoff'>"))
            convertMemo = convertMemo.replace("<input type='checkoff'>", "<img src=\"" + CHECK_OFF + "\"/> ");
        else if(convertMemo.contains("<input type='list'>")) {
            // replaceFirst treats the resource text as a regular expression, and any exception it
            // throws is ignored, leaving the text unchanged.
            try{
                convertMemo = convertMemo.replaceFirst(mContext.getResources().getString(R.string.memo_old_unicode), "");
            }catch(Exception ex){}
            convertMemo = convertMemo.replace("<input type='list'>", mContext.getResources().getString(R.string.memo_list_unicode));
        }

        return convertMemo;
    }

    /**
     * Html.fromHtml calls this for each img tag. Bounds are set to the intrinsic size because a
     * drawable without bounds draws at zero size.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;

            if(source.equals(CHECK_ON))
                drawable = mContext.getResources().getDrawable(R.drawable.check_s_on);
            else
                drawable = mContext.getResources().getDrawable(R.drawable.check_s_non);

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * Uses the first name in the memo's ';'-separated image list and builds the thumbnail name by
     * adding "_s" before the part after the first dot, so "a.jpg;b.jpg" gives "a_s.jpg". A name
     * with no dot shows the failure image. A thumbnail missing on disk is generated first, after
     * which the method calls itself to load it.
     */
    private void displayPhoto(final int position, String imageNames, final MemoG memo, final ViewHolder holder){
        if(imageNames != null && !imageNames.isEmpty()) {
            String[] arrayImageName = memo.getImageName().split(";");
            String[] splitImageName = arrayImageName[0].split("\\.");
            if(splitImageName.length > 1) {
                String thumbImageName = splitImageName[0] + "_s." + splitImageName[1];
                String photoDir = Configuration.getPhotoDir();
                File file = new File(photoDir + File.separator + thumbImageName);
                try {
                    if (!file.exists()) {
                        // Thumbnail width is half the screen width after a 6dp margin on each side
                        // and a 4dp gap. At 1080px and 3px per dp this is (1080 - 36 - 12) / 2 =
                        // 516.
                        int size = (Util.getScreenSize(mContext)[0] - Util.dpToPx(6, mContext) * 2 - Util.dpToPx(4, mContext)) / 2;
                        if (ImageUtil.makeThumbnail(photoDir, arrayImageName[0], size)) {
                            displayPhoto(position, imageNames, memo, holder);
                        } else {
                            holder.imageView.setBackgroundResource(R.drawable.image_load_x_list_fail);
                            holder.imageView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }catch(Exception ex){
                    holder.imageView.setBackgroundResource(R.drawable.image_load_x_list_fail);
                    holder.imageView.setVisibility(View.VISIBLE);
                    return;
                }

                // Clears any failure background left on a recycled row before loading starts.
                holder.imageView.setBackgroundResource(0);
                // Images whose name starts with "I" are loaded without caching
                String secrectStr = splitImageName[0].substring(0, 1);
                if(secrectStr.equals("I")){
                    Glide.with(mContext)
                            .load(photoDir + File.separator + thumbImageName)
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.image_load_x_list_fail).error(R.drawable.image_load_x_list_fail).fallback(R.drawable.image_load_x_list_fail)
                            .into(new BitmapImageViewTarget(holder.imageView) {
                                @Override
                                public void setResource(Bitmap resource) {
                                    // The holder may have been rebound to another row while the
                                    // bitmap loaded, so a result for an old position is dropped.
                                    if(position != holder.position)
                                        return;

                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    // Crops the thumbnail to a circle.
                                    circularBitmapDrawable.setCircular(true);
                                    holder.imageView.setImageDrawable(circularBitmapDrawable);
                                    holder.imageView.setVisibility(View.VISIBLE);
                                }
                            });

                }else{
                    // Same load as above, but with Glide's default disk and memory caching.
                    Glide.with(mContext)
                            .load(photoDir + File.separator + thumbImageName)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.image_load_x_list_fail).error(R.drawable.image_load_x_list_fail).fallback(R.drawable.image_load_x_list_fail)
                            .into(new BitmapImageViewTarget(holder.imageView) {
                                @Override
                                public void setResource(Bitmap resource) {
                                    if(position != holder.position)
                                        return;

                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder.imageView.setImageDrawable(circularBitmapDrawable);
                                    holder.imageView.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }else{
                holder.imageView.setBackgroundResource(R.drawable.image_load_x_list_fail);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        }else
            holder.imageView.setBackgroundResource(0);

    }

    /**
     * Indices outside 0 to 4 leave the previous label unchanged, even though mSortIndex is still
     * updated.
     */
    private void setSortInfo(final int sortIndex){
        logger.debug(TAG + "setSortInfo() ");
        DebugLog.d("LOG_" + TAG, "setSortInfo()");
        mSortIndex = sortIndex;
        if(sortIndex == 0 || sortIndex == 1)
            mSortInfo = mContext.getResources().getString(R.string.memo_sort_item_write);
        else if(sortIndex == 2 || sortIndex == 3)
            mSortInfo = "";
        else if(sortIndex == 4)
            mSortInfo = mContext.getResources().getString(R.string.memo_sort_item_read);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return memos == null ? 0 : memos.size();
    }

    @Override
    public Object getItem(int position) {
        logger.debug(TAG + "getItem()");
        DebugLog.d("LOG_" + TAG, "getItem()");
        // No memo object is exposed here; the listeners identify rows by position, and getItemId
        // likewise returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        logger.debug(TAG + "getItemId()");
        DebugLog.d("LOG_" + TAG, "getItemId()");
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        logger.debug(TAG + "getView()" + position + " : " + isAnimation);
        DebugLog.d("LOG_" + TAG, "getView()" + position + " : " + isAnimation);
        MemoG memo = memos.get(position);
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.memo_list_item, null);
            holder = new ViewHolder();

            holder.itemView = (RelativeLayout)convertView.findViewById(R.id.item_view);
            holder.checkView = (ImageView)convertView.findViewById(R.id.check_view);
            holder.imageView = (ImageView)convertView.findViewById(R.id.image_view);
            holder.contentView = (TextView)convertView.findViewById(R.id.content_view);
            holder.bgView = (ImageView)convertView.findViewById(R.id.bg_view);
            holder.dateView = (TextView)convertView.findViewById(R.id.date_view);
            holder.importantView = (ImageView)convertView.findViewById(R.id.important_view);

            convertView.setTag(holder);
        } else {
            // onItemRemoveAnimation is signalled every time a recycled row is rebound.
            if(mListener != null)
                mListener.onItemRemoveAnimation();

            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        EditMemo editMemo = new EditMemo();
        editMemo.position = position;
        editMemo.itemView = holder.itemView;
        editMemo.checkView = holder.checkView;
        // The check box and image are hidden and the image cleared before the memo's own state is
        // applied, so a recycled row does not keep the previous memo's look.
        editMemo.checkView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(clickListener);
        holder.imageView.setImageResource(0);
        holder.itemView.setTag(editMemo);


        // List title size switches the preview between 16dp and 14dp text.
        if(mIsTitleSize)
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        else
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);


        String body = memo.getBody();
        // A body that is empty, null or exactly "<br>" shows blank text, as does a null from
        // convertMemo.
        if (body != null && body.length() > 0 && !body.equals("<br>")){
            String convertBody = convertMemo(body);
            if(convertBody != null){
                // imgGetter turns the check-box img tags into drawables; no tag handler is passed.
                Spanned span = Html.fromHtml(convertBody, imgGetter, null);
                if(mIsElipse)
                    holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                else
                    holder.contentView.setEllipsize(null);
                holder.contentView.setText(span);
            }else
                holder.contentView.setText("");
        }else
            holder.contentView.setText("");

        // Sort index: 0/1 created time, 2/3 modified time, otherwise read time
        String date = "";
        long lDate = 0L;
        switch (mSortIndex) {
            case 0:
            case 1:
                lDate = memo.getCreatedTime();
                break;
            case 2:
            case 3:
                lDate = memo.getModifiedTime();
                break;
            case 4:
                lDate = memo.getReadTime();
                break;
            default:
                lDate = memo.getReadTime();
        }
        // The label follows after a space, so sort indices 2 and 3 leave the date with a trailing
        // space.
        date = DateUtil.getDate(lDate);

        holder.dateView.setText(date+ " " + mSortInfo);

        // Background color: 1 white, 2 yellow, 3 green, 4 blue, 5 orange, 6 pink
        String bgColor = memo.getBgColor();
        // A null or empty colour falls back to "1", white. A value outside 1 to 6 leaves bgView's
        // background untouched.
        if(bgColor == null || bgColor.equals(""))
            bgColor = "1";

        if(bgColor.equals("") || bgColor.equals("1"))
            holder.bgView.setBackgroundResource(R.drawable.list_color_white);
        else {
            if (bgColor.equals("2"))
                holder.bgView.setBackgroundResource(R.drawable.list_color_yellow);
            else if (bgColor.equals("3"))
                holder.bgView.setBackgroundResource(R.drawable.list_color_green);
            else if (bgColor.equals("4"))
                holder.bgView.setBackgroundResource(R.drawable.list_color_blue);
            else if (bgColor.equals("5"))
                holder.bgView.setBackgroundResource(R.drawable.list_color_orange);
            else if (bgColor.equals("6"))
                holder.bgView.setBackgroundResource(R.drawable.list_color_pink);
        }

        // Locked memos get no star touch listener, so their importance cannot be toggled from the
        // list.
        int isLocked = memo.getIsLocked();
        String imageName = memo.getImageName();
        if(mIsMemoList) {
            if(isLocked == 0)
                holder.importantView.setOnTouchListener(touchListener);
            else
                holder.importantView.setOnTouchListener(null);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        // A locked memo shows the lock icon in the image slot, hides the star and never loads its
        // photo. When isLockTitle is 0, a placeholder string also replaces the preview text.
        if(isLocked == 1) {
            holder.importantView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            if(holder.imageView.getDrawable() != null)
                holder.imageView.setImageDrawable(null);

            holder.imageView.setBackgroundResource(R.drawable.list_secret_icon);

            if(isLockTitle == 0)
                holder.contentView.setText(mContext.getResources().getString(R.string.memo_item_secret));
        }else {
            holder.importantView.setVisibility(View.VISIBLE);
            displayPhoto(position, imageName, memo, holder);
        }

        // Edit mode replaces the star with the check box, whose state comes from isDeleted. Normal
        // mode shows the star only for unlocked memos and highlights it only when isImportant is
        // exactly 1.
        if (mode == MemoMode.Mode.LIST_EDIT) {
            holder.importantView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
            String isDel = memo.getIsDeleted();
            if(isDel.equals("0"))
                holder.checkView.setSelected(false);
            else
                holder.checkView.setSelected(true);
            holder.importantView.setOnClickListener(null);
        } else {
            holder.importantView.setVisibility(isLocked == 1 ? View.GONE : View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);
            holder.checkView.setSelected(false);
            if (memos.get(position).getIsImportant() == 1)
                holder.importantView.setSelected(true);
            else
                holder.importantView.setSelected(false);
        }
        return convertView;
    }

    /**
     * Stored only; it takes effect on the next bind.
     */
    @Override
    public void setElipse(boolean isElipe){
        mIsElipse = isElipe;
    }

    @Override
    public void setListTitleSize(boolean isTitleSize){
        mIsTitleSize = isTitleSize;
    }

    /**
     * No effect for this list adapter.
     */
    @Override
    public void setThumbTitleSize(boolean isTitleSize){

    }

    /**
     * Replaces the list reference, stores the animation flag, resets lastPosition to 0 and
     * refreshes the sort label before notifying, so every rebound row uses the new index.
     */
    public void setMemos(ArrayList<MemoG> memos, final int sortIndex, boolean isAnimation) {
        logger.debug(TAG + "setMemos() " + isAnimation);
        DebugLog.d("LOG_" + TAG, "setMemos()" + isAnimation);
        this.memos = memos;
        this.isAnimation = isAnimation;
        lastPosition = 0;
        setSortInfo(sortIndex);
        notifyDataSetChanged();
    }

    @Override
    public void setMode(MemoMode.Mode mode) {
        this.mode = mode;
    }

    /**
     * When 0 is passed, locked rows show the placeholder string in place of their preview on the
     * next bind.
     */
    @Override
    public void showLockTitle(int show){
        isLockTitle = show;
    }

}
