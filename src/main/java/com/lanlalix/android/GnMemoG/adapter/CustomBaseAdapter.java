/*
 * Base for memo list adapters. Subclasses implement the mode, title-size, ellipsis and lock-title
 * hooks, and share the mode, colour list, lock-title flag, animation flag and last-position fields
 * declared here, plus a click callback interface.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.widget.BaseAdapter;

import com.lanlalix.android.GnMemoG.def.MemoMode;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CustomBaseAdapter extends BaseAdapter {

    public static final Logger logger = LoggerFactory.getLogger(STGVAdapter.class);

    public MemoMode.Mode mode = MemoMode.Mode.LIST_NORMAL;
    public abstract void setMode(MemoMode.Mode mode);

    public abstract void setListTitleSize(boolean isThumbs);
    public abstract void setThumbTitleSize(boolean isThumbs);
    public abstract void setElipse(boolean isThumbs);

    //배경 컬러 리스트 추가
    public ArrayList <String> bgColorArrayList;
    /**
     * Creates the list on first use, then clears and refills it, so repeat calls keep the same six
     * names in this order instead of appending duplicates.
     */
    public void setBackgroundInfo() {
        if( bgColorArrayList == null )
            bgColorArrayList = new ArrayList<>();
        bgColorArrayList.clear();

        bgColorArrayList.add("white");
        bgColorArrayList.add("yellow");
        bgColorArrayList.add("green");
        bgColorArrayList.add("blue");
        bgColorArrayList.add("orange");
        bgColorArrayList.add("pink");
    }

    public int isLockTitle = 0;
    public abstract void showLockTitle(int isShow);

    public boolean isAnimation = true;

    public int lastPosition = 0;

    public interface ItemCallBackListener {
        void onItemClick(int position, boolean isLock);
        void onItemLongClick(int position);
        void onItemDeleteClick(int position, boolean isChecked);
        void onItemRemoveAnimation();
    }
}
