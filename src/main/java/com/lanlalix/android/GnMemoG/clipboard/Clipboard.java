package com.lanlalix.android.GnMemoG.clipboard;

/**
 * One saved clipboard entry: its row id in the clipboard database, the copied text and the lock
 * flag ("Y" locked, "N" not locked). The lock is never null.
 */
public class Clipboard {

    private long mId;
    private String mContent;
    private String mLock;

    public Clipboard(long id, String content, String lock) {
        mId = id;
        mContent = (content == null) ? "" : content;
        setClipboardLock(lock);
    }

    public long getClipboardId() {
        return mId;
    }

    public String getClipboardContent() {
        return mContent;
    }

    public String getClipboardLock() {
        return mLock;
    }

    public void setClipboardLock(String lock) {
        mLock = "Y".equals(lock) ? "Y" : "N";
    }
}
