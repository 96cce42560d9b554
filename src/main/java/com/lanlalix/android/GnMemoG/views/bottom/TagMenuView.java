/*
 * Builds a bottom info strip with two tappable text items, inflated from a layout and added as
 * this view's only child, and reports taps to a listener as integer menu codes. The constructor
 * attaches one shared click handler to both items, and the handler maps the tapped view's id to a
 * Configuration constant. The listener therefore only ever receives those two codes.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.Util;

/**
 * 카테고리 선택시 메뉴 하단에 나올 설명창 
 *
 */

public class TagMenuView extends CommonMenuView {

    /**
     * 클릭시 어떤 버튼이 선택됬는지 알려주는 부분, 
     * 이쪽은 작업 이벤트가 넘어갈때 넘기는 이벤트 타입만 부여함.
     *
     */
    public interface TagSelectListener {
	public void onSelectMenu(int menuID);
    }

    private TextView initialzeView, closeView; // 초기화, 닫기
    private TagSelectListener listener = null;

    public TagMenuView(Context context, MemoG memo, TagSelectListener listener) {
	super(context);
	this.listener = listener;

	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View merge = inflater.inflate(R.layout.memo_bottom_tag_view, null);
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);

	// Both side margins are 35dp converted to pixels for the display density, so the strip is
	// inset by the same physical width on any screen.
	layoutParams.rightMargin = layoutParams.leftMargin = Util.dpToPx(35, context);

	layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	merge.setLayoutParams(layoutParams);

	initialzeView = (TextView) merge.findViewById(R.id.initialze_info);
	closeView = (TextView) merge.findViewById(R.id.close_info);

	initialzeView.setOnClickListener(clickListener);
	closeView.setOnClickListener(clickListener);

	addView(merge);
    }

    /**
     * Clicks from views with any other id fall through the switch and do nothing, and a null
     * listener means taps are dropped without error.
     */
    public OnClickListener clickListener = new OnClickListener() {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.initialze_info: // 초기화
		    if (listener != null) listener.onSelectMenu(Configuration.BOTTOM_INITIALIZE_TAG);
		break;
		case R.id.close_info: // 닫기
		    if (listener != null) listener.onSelectMenu(Configuration.BOTTOM_CLOSE_TAG);
		break;
	    }
	}
    };
}
