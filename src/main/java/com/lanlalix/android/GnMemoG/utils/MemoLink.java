package com.lanlalix.android.GnMemoG.utils;

/**
 * One auto link found in memo text: its span, the matched text and its type
 * (Configuration.LINK_URL / LINK_EMAIL / LINK_PHONE).
 */
public class MemoLink {

    private int start;
    private int end;
    private String link;
    private int type;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
