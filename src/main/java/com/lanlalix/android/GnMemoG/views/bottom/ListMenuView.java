/*
 * Presents the memo list menu of four text entries, backup, edit, tag and setting, and reports a
 * tapped entry to a ListSelectListener as a Configuration menu code. The constructor inflates the
 * list layout with side margins and attaches the shared clickListener to each entry. It then adds
 * the layout and picks the backup label from the global Configuration.GDSTATUS.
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
 * Memo list 메뉴 선택화면
 */
public class ListMenuView extends CommonMenuView {
   /**
    * ListMenuselectListener
    */
   public interface ListSelectListener {
      void onSelectMenu(int menu);
   }

   /**
    * When this is null, taps are ignored, since every case in clickListener checks it first.
    */
   private ListSelectListener listener = null;

   private TextView backupView;
   private TextView editView;
   private TextView tagView;
   private TextView settingView;

   /**
    * One handler serves all four entries and picks the menu code by the tapped view's id; ids it
    * does not list fall through with no effect.
    */
   public OnClickListener clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
            case R.id.backup_info: // 백업정보
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_BACKUP);
               break;

            case R.id.tag_info: // TAG정보
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_TAG_ADMIN);
               break;

            case R.id.edit_info: // 편집
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_EDIT);
               break;

            case R.id.setting_info: // 설정
               if (listener != null)
                  listener.onSelectMenu(Configuration.BOTTOM_SETTING);
               break;
         }
      }
   };

   public ListMenuView(Context context, MemoG memo, ListSelectListener listener) {
      super(context);
      this.listener = listener;

      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainView = infalInflater.inflate(R.layout.memo_bottom_list_view, null);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      int value = Util.dpToPx(35, context);
      // Both side margins get 35 dp converted with Util.dpToPx, and the view is centered
      // horizontally.
      params.leftMargin = params.rightMargin = value;
      params.gravity = Gravity.CENTER_HORIZONTAL;
      mainView.setLayoutParams(params);

      backupView = mainView.findViewById(R.id.backup_info);
      editView = mainView.findViewById(R.id.edit_info);
      tagView = mainView.findViewById(R.id.tag_info);
      settingView = mainView.findViewById(R.id.setting_info);

      backupView.setOnClickListener(clickListener);
      editView.setOnClickListener(clickListener);
      tagView.setOnClickListener(clickListener);
      settingView.setOnClickListener(clickListener);

      addView(mainView);

      // The backup label is decided once, here. It shows the cancel text only if GDSTATUS equals
      // GDSTATUS_BACKUP when the view is built, and later status changes do not relabel it.
      if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
         backupView.setText(getResources().getString(R.string.menu_backup_cancel));
      } else {
         backupView.setText(getResources().getString(R.string.menu_backup));
      }
   }
}
