// Stand-in for the open-source LoopingViewPager library's LoopingPagerAdapter (com.asksira.loopingviewpager): the library is not served by the registry; this is a small working version written from its callers.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list that can loop. In infinite mode with more than one item, the pager
 * gets two extra pages: page 0 shows the last item and the last page shows the first item, and
 * LoopingViewPager jumps from those copies to the real pages, so swiping never reaches an end.
 * Subclasses inflate a page in inflateView and fill it in bindView, both with the list position.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, List<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    /**
     * Replaces the items; every page is rebuilt.
     */
    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    public abstract void bindView(View convertView, int listPosition, int viewType);

    public int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * True when the pager has the two extra copy pages.
     */
    public boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    /**
     * List position shown by a pager position.
     */
    public int getListPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        if (position == 0) {
            return getListCount() - 1;
        }
        if (position == getListCount() + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are always rebuilt after a data change, since a page's list position can change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
