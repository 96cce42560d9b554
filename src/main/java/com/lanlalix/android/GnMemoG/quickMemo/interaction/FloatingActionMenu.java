package com.lanlalix.android.GnMemoG.quickMemo.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.QuickMemoDialogActivity;
import com.lanlalix.android.GnMemoG.R;

import java.util.ArrayList;

/**
 * Vertical menu holding the FloatingActionButtons declared inside it in XML, each in a row with
 * its label, and a menu button it adds below them. The menu starts closed; tapping the menu
 * button or calling toggle shows or hides the rows.
 */
public class FloatingActionMenu extends LinearLayout {

    private static final long PROGRESS_DURATION = 300;

    private ImageButton mMenuButton;
    private ArrayList<View> mRows = new ArrayList<View>();
    private boolean mOpened = false;
    private OnMenuToggleListener mToggleListener = null;

    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);

        mMenuButton = new ImageButton(context);
        mMenuButton.setImageResource(R.drawable.plus_btn_selector);
        mMenuButton.setBackgroundResource(0);
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        // Each button from XML is moved into a row with its label on the left.
        ArrayList<View> children = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) children.add(getChildAt(i));
        removeAllViews();

        for (View child : children) {
            if (child instanceof FloatingActionButton) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.rightMargin = gap;
                row.addView(((FloatingActionButton) child).getLabelView(), labelParams);
                row.addView(child);
                row.setVisibility(GONE);
                mRows.add(row);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                addView(child);
            }
        }
        addView(mMenuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        mToggleListener = listener;
    }

    /**
     * Opens a closed menu or closes an open one. With animate, opening rows fade in.
     */
    public void toggle(boolean animate) {
        mOpened = !mOpened;
        for (View row : mRows) {
            row.setVisibility(mOpened ? VISIBLE : GONE);
            if (mOpened && animate) {
                row.setAlpha(0f);
                row.animate().alpha(1f).setDuration(150);
            } else {
                row.setAlpha(1f);
            }
        }
        mMenuButton.setRotation(mOpened ? 45f : 0f);
        if (mToggleListener != null) mToggleListener.onMenuToggle(mOpened);
    }

    /**
     * Shows a short progress on the menu button (disabled for PROGRESS_DURATION ms), then calls
     * complete() on the main thread.
     */
    public void startProgress(final QuickMemoDialogActivity.ActionComplete actionComplete) {
        mMenuButton.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenuButton.setEnabled(true);
                if (actionComplete != null) actionComplete.complete();
            }
        }, PROGRESS_DURATION);
    }
}
