/*
 * Draws a numeric keypad of ten digit keys, a delete key and an optional move key, and forwards
 * presses to a KeypadClickListener. The constructor inflates the keyboard layout and looks up each
 * key container and the image or text inside it. It then applies backgrounds and hooks the digit
 * and delete keys to onClick. The move key starts with its icon hidden and no click handler; it
 * responds only after setKeypadMovingIcon or setMoveKeyPadShow is called with true. From then on
 * each press notifies the listener and flips the icon's selected state.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

/**
 * 키패드 메뉴 화면
 */
public class KeypadMenuView extends CommonMenuView implements View.OnClickListener {

   private final String TAG = KeypadMenuView.class.getSimpleName();

   /**
    * Kept from the constructor and used there to obtain the layout inflater.
    */
   private Context mContext;
   /**
    * Receiver of key events; every click path checks it for null, so without a listener presses
    * report nothing, though the move key still flips its icon.
    */
   private KeypadClickListener mListener;

   /**
    * Clickable containers, one per key; onClick tells them apart by their view ids.
    */
   private LinearLayout include_keypad_1;
   private LinearLayout include_keypad_2;
   private LinearLayout include_keypad_3;
   private LinearLayout include_keypad_4;
   private LinearLayout include_keypad_5;
   private LinearLayout include_keypad_6;
   private LinearLayout include_keypad_7;
   private LinearLayout include_keypad_8;
   private LinearLayout include_keypad_9;
   private LinearLayout include_keypad_0;
   private LinearLayout include_keypad_move;
   private LinearLayout include_keypad_delete;

   /**
    * Image views inside each container that carry the key's face; the move image also holds the
    * selected state that move presses flip.
    */
   private ImageView imgview_keypad_1;
   private ImageView imgview_keypad_2;
   private ImageView imgview_keypad_3;
   private ImageView imgview_keypad_4;
   private ImageView imgview_keypad_5;
   private ImageView imgview_keypad_6;
   private ImageView imgview_keypad_7;
   private ImageView imgview_keypad_8;
   private ImageView imgview_keypad_9;
   private ImageView imgview_keypad_0;
   private ImageView imgview_keypad_move;
   /**
    * Label of the delete key, filled from a string resource in the constructor.
    */
   private TextView txtview_keypad_delete;

   /**
    * KeypadClickListener
    */
   public interface KeypadClickListener {
      void onKeypadClick(int number);
      void onKeypadDelete();
      void onKeypadMove();
   }

   /**
    * Maps the id of the pressed container to a listener call. Digit keys report their own number
    * from 0 to 9, the delete key calls onKeypadDelete, and the move key calls onKeypadMove.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.include_keypad_1:
            if (mListener != null)
               mListener.onKeypadClick(1);

            break;

         case R.id.include_keypad_2:
            if ( mListener != null )
               mListener.onKeypadClick(2);

            break;

         case R.id.include_keypad_3:
            if ( mListener != null )
               mListener.onKeypadClick(3);

            break;

         case R.id.include_keypad_4:
            if ( mListener != null )
               mListener.onKeypadClick(4);

            break;

         case R.id.include_keypad_5:
            if ( mListener != null )
               mListener.onKeypadClick(5);

            break;

         case R.id.include_keypad_6:
            if ( mListener != null )
               mListener.onKeypadClick(6);

            break;

         case R.id.include_keypad_7:
            if ( mListener != null )
               mListener.onKeypadClick(7);

            break;

         case R.id.include_keypad_8:
            if ( mListener != null )
               mListener.onKeypadClick(8);

            break;

         case R.id.include_keypad_9:
            if ( mListener != null )
               mListener.onKeypadClick(9);

            break;

         case R.id.include_keypad_0:
            if ( mListener != null )
               mListener.onKeypadClick(0);

            break;

         case R.id.include_keypad_delete:
            if ( mListener != null )
               mListener.onKeypadDelete();

            break;

         // The move key notifies the listener first and then inverts the icon's selected flag. For
         // example, an icon left selected by setKeypadMovingIcon(true) becomes unselected on the
         // first press and selected again on the second, even when no listener is set.
         case R.id.include_keypad_move:
            DebugLog.d(TAG, "include_keypad_move_clicked");
            if ( mListener != null )
               mListener.onKeypadMove();

            boolean bMode = imgview_keypad_move.isSelected();
            imgview_keypad_move.setSelected(!bMode);
            break;
      }
   }

   /**
    * With true, this attaches the click handler to the move container, shows the icon and forces
    * it into the selected state. With false, it only hides the icon; the container and any click
    * handler already set on it remain.
    */
   public void setKeypadMovingIcon(boolean bMode) {
      DebugLog.d(TAG, "setKeypadMovingIcon : " + bMode);
      if ( bMode ) {
         include_keypad_move.setOnClickListener(this);
         imgview_keypad_move.setVisibility(View.VISIBLE);
         imgview_keypad_move.setSelected(true);
      } else {
         imgview_keypad_move.setVisibility(View.GONE);
      }
   }

   /**
    * Set MoveKeyPadShow
    * 
    * @param show
    */
   public void setMoveKeyPadShow(boolean show) {
      if (show) {
         include_keypad_move.setOnClickListener(this);
         imgview_keypad_move.setVisibility(View.VISIBLE);
      } else {
         imgview_keypad_move.setVisibility(View.GONE);
      }
   }

   /**
    * The layout is inflated with no parent, which drops the params of the layout's own root.
    * Explicit params are therefore set, making the view fill the width and wrap its content
    * height.
    */
   public KeypadMenuView(Context context, KeypadClickListener listener) {
      super(context);
      mContext = context;
      mListener = listener;

      LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainView = infalInflater.inflate(R.layout.memo_bottom_keyboard_view, null);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      mainView.setLayoutParams(params);

      include_keypad_1 = mainView.findViewById(R.id.include_keypad_1);
      include_keypad_2 = mainView.findViewById(R.id.include_keypad_2);
      include_keypad_3 = mainView.findViewById(R.id.include_keypad_3);
      include_keypad_4 = mainView.findViewById(R.id.include_keypad_4);
      include_keypad_5 = mainView.findViewById(R.id.include_keypad_5);
      include_keypad_6 = mainView.findViewById(R.id.include_keypad_6);
      include_keypad_7 = mainView.findViewById(R.id.include_keypad_7);
      include_keypad_8 = mainView.findViewById(R.id.include_keypad_8);
      include_keypad_9 = mainView.findViewById(R.id.include_keypad_9);
      include_keypad_0 = mainView.findViewById(R.id.include_keypad_0);
      include_keypad_move = mainView.findViewById(R.id.include_keypad_move);
      include_keypad_delete = mainView.findViewById(R.id.include_keypad_delete);

      // Every key container reuses the same child id, so each image is looked up inside its own
      // container; a lookup on mainView would return only the first match.
      imgview_keypad_1 = include_keypad_1.findViewById(R.id.imgview_number);
      imgview_keypad_2 = include_keypad_2.findViewById(R.id.imgview_number);
      imgview_keypad_3 = include_keypad_3.findViewById(R.id.imgview_number);
      imgview_keypad_4 = include_keypad_4.findViewById(R.id.imgview_number);
      imgview_keypad_5 = include_keypad_5.findViewById(R.id.imgview_number);
      imgview_keypad_6 = include_keypad_6.findViewById(R.id.imgview_number);
      imgview_keypad_7 = include_keypad_7.findViewById(R.id.imgview_number);
      imgview_keypad_8 = include_keypad_8.findViewById(R.id.imgview_number);
      imgview_keypad_9 = include_keypad_9.findViewById(R.id.imgview_number);
      imgview_keypad_0 = include_keypad_0.findViewById(R.id.imgview_number);
      imgview_keypad_move = include_keypad_move.findViewById(R.id.imgview_number);
      txtview_keypad_delete = include_keypad_delete.findViewById(R.id.txtview_delete);

      // 배경 지정
      include_keypad_1.setBackgroundResource(R.drawable.password_keypad_common_selector);
      include_keypad_2.setBackgroundResource(R.drawable.password_keypad_common_selector);
      // Keys 3, 6 and 9 and the delete key use the center selector, the other digits use the
      // common selector, and the move key gets a line background.
      include_keypad_3.setBackgroundResource(R.drawable.password_keypad_center_selector);
      include_keypad_4.setBackgroundResource(R.drawable.password_keypad_common_selector);
      include_keypad_5.setBackgroundResource(R.drawable.password_keypad_common_selector);
      include_keypad_6.setBackgroundResource(R.drawable.password_keypad_center_selector);
      include_keypad_7.setBackgroundResource(R.drawable.password_keypad_common_selector);
      include_keypad_8.setBackgroundResource(R.drawable.password_keypad_common_selector);
      include_keypad_9.setBackgroundResource(R.drawable.password_keypad_center_selector);
      include_keypad_0.setBackgroundResource(R.drawable.password_keypad_common_selector);
      include_keypad_move.setBackgroundResource(R.drawable.keypad_bg_line_n);
      include_keypad_delete.setBackgroundResource(R.drawable.password_keypad_center_selector);
      txtview_keypad_delete.setText(getResources().getString(R.string.memo_bottom_view_keypad_delete));

      imgview_keypad_1.setBackgroundResource(R.drawable.btn_keypad_number_01);
      imgview_keypad_2.setBackgroundResource(R.drawable.btn_keypad_number_02);
      imgview_keypad_3.setBackgroundResource(R.drawable.btn_keypad_number_03);

      imgview_keypad_4.setBackgroundResource(R.drawable.btn_keypad_number_04);
      imgview_keypad_5.setBackgroundResource(R.drawable.btn_keypad_number_05);
      imgview_keypad_6.setBackgroundResource(R.drawable.btn_keypad_number_06);

      imgview_keypad_7.setBackgroundResource(R.drawable.btn_keypad_number_07);
      imgview_keypad_8.setBackgroundResource(R.drawable.btn_keypad_number_08);
      imgview_keypad_9.setBackgroundResource(R.drawable.btn_keypad_number_09);

      imgview_keypad_0.setBackgroundResource(R.drawable.btn_keypad_number_00);
      // The move icon's background is set here, and the icon starts hidden until one of the two
      // show methods runs with true.
      imgview_keypad_move.setBackgroundResource(R.drawable.keypad_control_move_selector);
      imgview_keypad_move.setVisibility(View.GONE);;

      // Only the digit and delete containers get the click handler here; the move container gets
      // none until a show method is called with true.
      include_keypad_1.setOnClickListener(this);
      include_keypad_2.setOnClickListener(this);
      include_keypad_3.setOnClickListener(this);
      include_keypad_4.setOnClickListener(this);
      include_keypad_5.setOnClickListener(this);
      include_keypad_6.setOnClickListener(this);
      include_keypad_7.setOnClickListener(this);
      include_keypad_8.setOnClickListener(this);
      include_keypad_9.setOnClickListener(this);
      include_keypad_0.setOnClickListener(this);
      include_keypad_delete.setOnClickListener(this);

      // The inflated keyboard becomes this view's child.
      addView(mainView);
   }
}
