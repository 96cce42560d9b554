/*
 * Shows the two search actions, reset and close, and reports a tap to a SearchSelectListener as a
 * Configuration menu code. The constructor inflates the search layout with side margins and
 * horizontal centering, attaches the shared clickListener to both text entries and adds the layout
 * as its child.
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
 * Search 화면
 */
public class SearchMenuView extends CommonMenuView {
   /**
    * SearchSelectListener
    */
   public interface SearchSelectListener {
      void onSelectMenu(int menu);
   }

   /**
    * When this is null, taps are ignored, since both cases check it first.
    */
   private SearchSelectListener listener = null;

   private TextView initialzeView;
   private TextView closeView;

   /**
    * Chooses between the initialize and close codes by the tapped view's id; other ids do nothing.
    */
   public OnClickListener clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
            case R.id.initialze_info: // 검색 초기화
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_INITIALIZE_SEARCH);
               break;

            case R.id.close_info: // 닫기
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_CLOSE_SEARCH);
               break;
         }
      }
   };

   public SearchMenuView(Context context, MemoG memo, SearchSelectListener listener) {
      super(context);
      this.listener = listener;

      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainView = infalInflater.inflate(R.layout.memo_bottom_search_view, null);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Both sides get 35 dp converted with Util.dpToPx, and the view is centered horizontally,
      // matching the margins used in ListMenuView.
      int value = Util.dpToPx(35, context);
      params.leftMargin = params.rightMargin = value;
      params.gravity = Gravity.CENTER_HORIZONTAL;
      mainView.setLayoutParams(params);
      initialzeView = mainView.findViewById(R.id.initialze_info);
      closeView = mainView.findViewById(R.id.close_info);

      initialzeView.setOnClickListener(clickListener);
      closeView.setOnClickListener(clickListener);

      addView(mainView);
   }
}
