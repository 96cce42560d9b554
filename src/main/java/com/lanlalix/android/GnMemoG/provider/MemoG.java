/*
 * Represents one memo row of the notes content provider: it names the table columns and content
 * URIs, holds a row's values in memory and can be rebuilt from a Cursor or passed between
 * components as a Parcelable. fromCursor fills an instance from the current cursor row. The update
 * methods change a field only when the new value differs and decide whether to stamp the created
 * or modified time, and changing the body also recomputes the title from its first line. Parcel
 * reading and writing must keep the same field order.
 */
package com.lanlalix.android.GnMemoG.provider;

import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.lanlalix.android.GnMemoG.utils.Util;

public class MemoG implements BaseColumns, Parcelable {

    public static final String AUTHORITY        = "com.lanlalix.android.provider.GnMemoG";

    public static final String IS_DELETED       = "isDeleted";          // 삭제되면 1
    public static final String CREATED 			= "created";            // 최초 생성시간
    public static final String MODIFIED 		= "modified";           // 값 수정시간 Body, ImageName 등
    public static final String READ 			= "read";               // 읽은 시각
    public static final String TITLE 			= "title";              // 제목(Body Text 1행)
    public static final String BODY 			= "body";               // BODY(Text)
    public static final String IMAGE_NAME       = "imageName";      	// imageName 이미지 파일명
    public static final String IS_LOCKED        = "isLocked";       	// Locke 처리(숨기기), 0 : 일반, 1 : Locked
    public static final String IS_RESTORED 		= "isRestored";
    public static final String IS_IMPORTANT 	= "isImportant";        // isImportant : 중요메모, 0: 아님 1:중요
    public static final String BG_COLOR 		= "bgColor"; 			// 배경색
    /**
     * The Java name says group but the column is "category"; DataUtil builds its filters against
     * this column.
     */
    public static final String GROUP			= "category";           // group 메모 종류

    public static final int NOT_RESTORED 		= 0;
    public static final int UNLOCKED			= 0;
    public static final int LOCKED				= 1;
    public static final int NOT_IMPORTANT 		= 0;

    public static final Uri    CONTENT_URI 		    = Uri.parse("content://" + AUTHORITY + "/notes");
    public static final String CONTENT_TYPE 	    = "vnd.android.cursor.dir/vnd.gion.note";
    public static final String CONTENT_ITEM_TYPE    = "vnd.android.cursor.item/vnd.gion.note";
    /**
     * Sorts by the "_id" column, which SQL orders ascending when no direction is given.
     */
    public static final String DEFAULT_SORT_ORDER   = _ID;

    private long 	mId;
    private String 	mTitle;
    private String 	mBody;
    private String 	mImageName;
    private long 	mCreatedTime;
    private long 	mModifiedTime;
    private long 	mReadTime;
    private int 	mIsLocked;
    private int 	mIsRestored;
    private int 	mIsImportant;
    private String  mIsDelete;
    private String 	mTags;


    /**
     * Neither height is written to the Parcel or copied by the copy constructor, so both read 0 on
     * an unparceled or copied memo.
     */
    private int mHeight;
    private int mItemHeight;

    private String mGroup;
    private String mBgcolor;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both methods in the same position, or every later field is read shifted.
     */
    private MemoG(Parcel in) {
        mId 			= in.readLong();
        mTitle	 		= in.readString();
        mBody	 		= in.readString();
        mImageName 		= in.readString();
        mCreatedTime 	= in.readLong();
        mModifiedTime 	= in.readLong();
        mReadTime 		= in.readLong();
        mIsLocked 		= in.readInt();
        mIsRestored 	= in.readInt();
        mIsImportant 	= in.readInt();
        mTags 			= in.readString();
        mBgcolor        = in.readString();
        mGroup          = in.readString();
        mIsDelete       = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mTitle);
        dest.writeString(mBody);
        dest.writeString(mImageName);
        dest.writeLong(mCreatedTime);
        dest.writeLong(mModifiedTime);
        dest.writeLong(mReadTime);
        dest.writeInt(mIsLocked);
        dest.writeInt(mIsRestored);
        dest.writeInt(mIsImportant);
        dest.writeString(mTags);
        dest.writeString(mBgcolor);
        dest.writeString(mGroup);
        dest.writeString(mIsDelete);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild memos passed through Intents or Bundles.
     */
    public static final Parcelable.Creator<MemoG> CREATOR = new Creator<MemoG>() {

        public MemoG createFromParcel(Parcel source) {

            return new MemoG(source);
        }

        public MemoG[] newArray(int size) {

            return new MemoG[size];
        }

    };

    /**
     * -1 marks an id or time that has not been set yet; fromCursor overwrites all of these from
     * the row.
     */
    public MemoG() {
        mId 			= -1;
        mCreatedTime 	= -1;
        mModifiedTime 	= -1;
        mReadTime 		= -1;
        mIsLocked 		= UNLOCKED;
        mIsRestored 	= NOT_RESTORED;
        mIsImportant 	= NOT_IMPORTANT;
        mIsDelete       = "0";
    }

    /**
     * Copies every persisted field but not the heights; the Strings are shared references, which
     * is harmless because String is immutable.
     */
    public MemoG(MemoG copy) {
        mId 			= copy.mId;
        mTitle 			= copy.mTitle;
        mBody 			= copy.mBody;
        mImageName 		= copy.mImageName;
        mCreatedTime 	= copy.mCreatedTime;
        mModifiedTime 	= copy.mModifiedTime;
        mReadTime 		= copy.mReadTime;
        mIsLocked 		= copy.mIsLocked;
        mIsRestored 	= copy.mIsRestored;
        mIsImportant 	= copy.mIsImportant;
        mTags 			= copy.mTags;
        mBgcolor        = copy.mBgcolor;
        mGroup          = copy.mGroup;
        mIsDelete       = copy.mIsDelete;
    }

    public long getId() {
        return mId;
    }
    public void setId(long lngValue) {
        mId = lngValue;
    }

    /**
     * int UNLOCKED = 0;
     * int LOCKED	= 1;
     */
    public int getIsLocked() {
        return mIsLocked;
    }

    /**
     * Unlike updateIsLocked, this always stamps the modified time, even when the value does not
     * change.
     */
    public void setIsLocked(int nValue) {
        mIsLocked =	nValue;	// 이값은 화면에 숨기기 위한 값이므로 이전값과 처리하지 않는다.
        mModifiedTime = System.currentTimeMillis();
    }

    /**
     * MemoG.NOT_IMPORTANT : 0
     * 중요                 : 1
     */
    public int getIsImportant() {
        return mIsImportant;
    }

    /**
     * Sets the flag without touching the modified time.
     */
    public void setIsImportant(int nValue) {
        mIsImportant = nValue;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int nValue) {
        mHeight = nValue;
    }

    public String getIsDeleted() {
        return mIsDelete;
    }

    public void setIsDeleted(String nValue) {
        mIsDelete = nValue;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String nValue) {
        mGroup = nValue;
    }

    public String getBgColor() {
        return mBgcolor;
    }

    public void setBg(String nValue) {
        mBgcolor = nValue;
    }

    public void setTags(String nValue) {
        mTags = nValue;
    }

    /**
     * Returns "" for null, as the title, body and image getters do; getGroup, getBgColor and
     * getIsDeleted can return null instead.
     */
    public String getTags() {
        if(mTags == null) {
            return "";
        }
        return mTags;
    }

    public long getReadTime() {
        return mReadTime;
    }

    public void setReadTime(long nValue) {
        mReadTime = nValue;
    }

    public String getTitle() {
        if(mTitle == null)
        {
            return "";
        }
        return mTitle;
    }

    public String getBody() {
        if(mBody == null)
        {
            return "";
        }
        return mBody;
    }

    public String getImageName() {
        if(mImageName == null)
        {
            return "";
        }
        return mImageName;
    }

    /**
     * The title is the body text before the first "<br>": "Buy milk<br>eggs" gives "Buy milk".
     * split drops trailing empty strings, so a body of only separators such as "<br><br>" yields
     * an empty array and the system "untitled" string, while "" yields [""] and an empty title.
     * mBody must be non-null here, which the callers ensure by setting it from Util.string.
     */
    private void updateTitleFromBody() {
        String[] separatedBody = mBody.split("<br>");
        Resources lobjRes = Resources.getSystem();

        String title = separatedBody.length > 0 ? separatedBody[0] : lobjRes.getString(android.R.string.untitled);
        mTitle = title;
    }


    /**
     * Both sides pass through Util.string before the compare; when they are equal, nothing
     * changes, timestamps included. blnCreate picks whether the created time or the modified time
     * is stamped, never both.
     */
    public void updateBody(String pszBody, boolean blnCreate) {
        mBody = Util.string(mBody);
        String newBody = Util.string(pszBody);

        if (!mBody.equals(newBody)) {
            mBody = newBody;
            if (blnCreate) {
                mCreatedTime = System.currentTimeMillis();
            }else{
                mModifiedTime = System.currentTimeMillis();
            }

            updateTitleFromBody();
        }
    }

    /**
     * Same compare and title refresh as updateBody, but no timestamp is touched.
     */
    public void updateBodyWithoutChangeDate(String pszBody) {
        mBody = Util.string(mBody);
        String newBody = Util.string(pszBody);

        if (!mBody.equals(newBody)) {
            mBody = newBody;
            updateTitleFromBody();
        }
    }


    /**
     * A changed category stamps the modified time; an equal one leaves the memo untouched.
     */
    public void updateCategory(String newText) {
        mGroup = Util.string(mGroup);
        newText = Util.string(newText);

        if (!mGroup.equals(newText)) {
            mGroup = newText;
            mModifiedTime = System.currentTimeMillis();
        }
    }

    public void updateImageName(String pszImageName) {
        mImageName = Util.string(mImageName);
        String newimageName = Util.string(pszImageName);

        if (!mImageName.equals(newimageName)) {
            mImageName = newimageName;
            mModifiedTime = System.currentTimeMillis();
        }
    }

    /**
     * Uses the same change-only pattern as updateImageName: the modified time moves only when the
     * colour string differs.
     */
    public void updateBg(String pszBgcolor) {
        mBgcolor = Util.string(mBgcolor);
        String newimageName = Util.string(pszBgcolor);

        if (!mBgcolor.equals(newimageName)) {
            mBgcolor = newimageName;
            mModifiedTime = System.currentTimeMillis();
        }
    }

    /**
     * Changes only the created time and never the modified time.
     */
    public void updateCreatedTime(long pszCreateTime) {
        if (mCreatedTime != pszCreateTime) {
            mCreatedTime = pszCreateTime;
        }
    }
    public long getModifiedTime() {
        return mModifiedTime;
    }
    public long getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * Locked state is changed.
     */
    public void updateIsLocked(int pnValue) {
        // Leaves the modified time alone, unlike setIsLocked.
        if (mIsLocked != pnValue) {
            mIsLocked = pnValue;
        }
    }

    /**
     * Important Memo State is changed.
     */
    public void updateIsImportant(int pnValue) {
        // Leaves the modified time alone, like setIsImportant.
        if (mIsImportant != pnValue) {
            mIsImportant = pnValue;
        }
    }

    /**
     * 읽은 Time
     */
    public void updateReadTime(long pnValue) {
        if (mReadTime != pnValue) {
            mReadTime = pnValue;
        }
    }

    /**
     * The id is appended as is, so on a memo that was never loaded or assigned an id, this uses
     * the -1 set by the default constructor.
     */
    public Uri getUri() {
        return ContentUris.withAppendedId(CONTENT_URI, mId);
    }

    /**
     * 메모 정보를 파라메터로 전달받은 cursor에서 읽어들임.
     * @param c 메모 정보를 담은 cursor
     * @return MemoG Class
     **/
    public static MemoG fromCursor(Cursor c) {
        // Starts from the defaults, then reads every column. The cursor must include each column
        // named below, or getColumnIndexOrThrow throws IllegalArgumentException. Tags are not
        // read, so getTags returns "" on the result, and getString returns null for SQL NULL
        // values.
        MemoG note = new MemoG();

        note.mId 			= c.getLong(c.getColumnIndexOrThrow(MemoG._ID));

        note.mTitle 		= c.getString(c.getColumnIndexOrThrow(MemoG.TITLE));
        note.mBody 		    = c.getString(c.getColumnIndexOrThrow(MemoG.BODY));
        note.mImageName 	= c.getString(c.getColumnIndexOrThrow(MemoG.IMAGE_NAME));
        note.mCreatedTime 	= c.getLong(c.getColumnIndexOrThrow(MemoG.CREATED));
        note.mModifiedTime 	= c.getLong(c.getColumnIndexOrThrow(MemoG.MODIFIED));
        note.mReadTime 		= c.getLong(c.getColumnIndexOrThrow(MemoG.READ));

        note.mIsLocked 		= c.getInt(c.getColumnIndexOrThrow(MemoG.IS_LOCKED));
        note.mIsRestored 	= c.getInt(c.getColumnIndexOrThrow(MemoG.IS_RESTORED));
        note.mIsImportant 	= c.getInt(c.getColumnIndexOrThrow(MemoG.IS_IMPORTANT));

        note.mBgcolor 	    = c.getString(c.getColumnIndexOrThrow(MemoG.BG_COLOR));

        note.mGroup         = c.getString(c.getColumnIndexOrThrow(MemoG.GROUP));

        note.mIsDelete      = c.getString(c.getColumnIndexOrThrow(MemoG.IS_DELETED));

        return note;
    }
}
