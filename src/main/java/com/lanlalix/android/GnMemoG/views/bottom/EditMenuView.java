/*
 * Shows a bottom menu with three text actions: close edit, setting and cancel all. Each tap is
 * mapped to a Configuration code and passed to EditSelectListener.onSelectMenu.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.Util;

public class EditMenuView extends CommonMenuView {

  public interface EditSelectListener {
    void onSelectMenu(int position);
  }

  /**
   * May be null, in which case taps are ignored.
   */
  private EditSelectListener listener = null;

  private TextView cancelAllView;
  private TextView closeEditView;
  private TextView settingView;

  /**
   * One shared handler for all three actions, chosen by view id; any other id does nothing.
   */
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      switch (v.getId()) {

        case R.id.close_edit_info:
          if (listener != null) listener.onSelectMenu(Configuration.BOTTOM_CLOSE_EDIT);
          break;

        case R.id.setting_info:
          if (listener != null) listener.onSelectMenu(Configuration.BOTTOM_SETTING);
          break;

        case R.id.cancel_all_info:
          if (listener != null) listener.onSelectMenu(Configuration.BOTTOM_CANCEL_ALL);
          break;

      }
    }
  };

  @SuppressLint("InflateParams")
  public EditMenuView(Context context, MemoG memo, EditSelectListener _listener) {
    super(context);

    listener = _listener;

    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = vi.inflate(R.layout.memo_bottom_edit_view, null);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    // The layout is MATCH_PARENT wide less 35dp on each side and centered horizontally within this
    // LinearLayout.
    params.leftMargin =  params.rightMargin = Util.dpToPx(35, context);
    view.setLayoutParams(params);

    cancelAllView = (TextView) view.findViewById(R.id.cancel_all_info);
    closeEditView = (TextView) view.findViewById(R.id.close_edit_info);
    settingView = (TextView) view.findViewById(R.id.setting_info);

    cancelAllView.setOnClickListener(clickListener);
    closeEditView.setOnClickListener(clickListener);
    settingView.setOnClickListener(clickListener);

    addView(view);
  }
}
