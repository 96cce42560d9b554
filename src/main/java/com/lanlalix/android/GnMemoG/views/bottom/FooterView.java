/*
 * Builds a clickable footer row for a memo list. Each constructor stores the context and then
 * calls init, which inflates the footer layout, fixes its height and adds it as this view's child.
 * Clicks on the inner footer layer go to an IClickFooterListener, which only the two-argument
 * constructor accepts; views built through the attribute constructors keep a null listener, so
 * their clicks are ignored.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.Util;

public class FooterView extends LinearLayout implements View.OnClickListener {

   private Context mContext = null;
   private LinearLayout layerFooter = null;

   /**
    * Receiver of footer clicks; it stays null for views made by an attribute constructor, and
    * onClick checks for that before calling it.
    */
   private IClickFooterListener mListener = null;

   public interface IClickFooterListener {
      public void onClickFooter();
   }

   public FooterView(Context context, IClickFooterListener listener) {
      super(context);
      mContext = context;
      mListener = listener;

      init();
   }

   public FooterView(Context context, AttributeSet attrs) {
      super(context, attrs);
      mContext = context;

      init();
   }

   public FooterView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      mContext = context;

      init();
   }

   private void init() {
      LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layerView = infalInflater.inflate(R.layout.memo_list_footer, null);
      // The height is 55 dp passed through Util.dpToPx, while the width fills the parent.
      int height = Util.dpToPx(55, mContext);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
      layerView.setLayoutParams(params);

      layerFooter = layerView.findViewById(R.id.layer_footer);
      layerFooter.setOnClickListener(this);

      addView(layerView);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.layer_footer:
            if (mListener != null)
               mListener.onClickFooter();

            break;
      }
   }
}
