/*
 * Shows the action menu for one memo, with entries for important, share, tag, lock and delete, and
 * reports a tapped entry to a MenuSelectListener as a Configuration menu code. The constructor
 * inflates the menu layout and wires all five entries to the shared clickListener. It then sets
 * the important and lock icons and labels from the memo's current flags before adding the layout.
 * Because the icons and labels are decided only at construction, a new view must be built for them
 * to follow a changed memo.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.Configuration;

/**
 * 메모 선택 화면
 */
public class MemoMenuView extends CommonMenuView {
   /**
    * MenuSelectListener
    */
   public interface MenuSelectListener {
      void onSelectMenu(int menu);
   }

   /**
    * When this is null, taps are ignored, since every case checks it first.
    */
   private MenuSelectListener listener = null;

   /**
    * Icon and label pairs whose selected state and text follow the memo's lock and important
    * flags.
    */
   private ImageView lockIcon;
   private TextView lockInfo;
   private ImageView importantIcon;
   private TextView importantInfo;

   /**
    * Maps the tapped entry's id to a menu code. The code is the same whatever the memo's flags
    * are, so the receiver decides whether the action sets or clears a flag.
    */
   public OnClickListener clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
            case R.id.secret_list: // 잠금
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_SECRET);
               break;

            case R.id.delete_list: // 삭제
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_DELETE);
               break;

            case R.id.important_list:  // 중요 메모
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_IMPORTANT);
               break;

            case R.id.share_list:      // 공유하기
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_SHARE);
               break;

            case R.id.tag_list:        // 태그설정
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_TAG);
               break;
         }
      }
   };

   /**
    * memo must be non-null, since its important and lock flags are read below.
    */
   public MemoMenuView(Context context, MemoG memo, MenuSelectListener listener) {
      super(context);
      this.listener = listener;

      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainView = infalInflater.inflate(R.layout.memo_bottom_menu_view, null);

      mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      LinearLayout importantList = mainView.findViewById(R.id.important_list); // 중요메모
      LinearLayout shareList = mainView.findViewById(R.id.share_list);         // 공유
      LinearLayout tagList = mainView.findViewById(R.id.tag_list);             // 태그
      LinearLayout secretList = mainView.findViewById(R.id.secret_list);       // 잠금
      LinearLayout deleteList = mainView.findViewById(R.id.delete_list);       // 삭제

      importantIcon = mainView.findViewById(R.id.important_icon);
      importantInfo = mainView.findViewById(R.id.important_info);

      lockIcon = mainView.findViewById(R.id.secret_icon);
      lockInfo = mainView.findViewById(R.id.secret_info);

      importantList.setOnClickListener(clickListener);
      shareList.setOnClickListener(clickListener);
      tagList.setOnClickListener(clickListener);
      secretList.setOnClickListener(clickListener);
      deleteList.setOnClickListener(clickListener);

      // Any nonzero value counts as set. Zero gives an unselected icon with the show-important
      // text, and any other value gives the selected icon with the remove-important text.
      if (memo.getIsImportant() == 0) {
         importantIcon.setSelected(false);
         importantInfo.setText(getResources().getString(R.string.memo_bottom_view_show_important));
      } else {
         importantIcon.setSelected(true);
         importantInfo.setText(getResources().getString(R.string.memo_bottom_view_remove_important));
      }

      // The lock flag follows the same rule: zero shows the lock text, and any other value selects
      // the icon and shows the unlock text.
      if (memo.getIsLocked() == 0) {
         lockIcon.setSelected(false);
         lockInfo.setText(getResources().getString(R.string.memo_bottom_view_lock));
      } else {
         lockIcon.setSelected(true);
         lockInfo.setText(getResources().getString(R.string.memo_bottom_view_unlock));
      }

      addView(mainView);
   }

}
