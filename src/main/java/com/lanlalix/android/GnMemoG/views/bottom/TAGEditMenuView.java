/*
 * Lists tags for editing and passes each tag toggle to a TagEditSelectListener. The constructor
 * inflates a panel 300 dp tall. When the list is null or empty it shows an empty-tag message;
 * otherwise it builds a TagEditAdapter over the list with this view as the click receiver. The
 * adapter calls onTagClick, which forwards the group and flag it was given unchanged.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.adapter.TagEditAdapter;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;

/**
 * 태그편집 화면
 */
public class TAGEditMenuView extends CommonMenuView implements TagEditAdapter.ITagClickListener {
   /**
    * TagEditSelectListener
    */
   public interface TagEditSelectListener {
      void onSelectGroupInfo(GroupInfo group, boolean selected);
   }

   private TagEditSelectListener mListener = null;
   private ListView listview_tag = null;
   private TextView txtview_empty_tag = null;
   private TagEditAdapter mAdapter = null;
   /**
    * The caller's list is held by reference and handed to the adapter; this class makes no copy of
    * it.
    */
   private ArrayList<GroupInfo> mTagList = null;

   /**
    * 생성자
    */
   public TAGEditMenuView(Context context, ArrayList<GroupInfo> taglist, TagEditSelectListener listener) {
      super(context);
      mListener = listener;
      mTagList = taglist;

      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainView = infalInflater.inflate(R.layout.memo_bottom_tag_list_view, null);

      // The height is fixed at 300 dp through Util.dpToPx, so a long tag list scrolls inside the
      // ListView instead of growing the panel.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(300, context));
      mainView.setLayoutParams(params);

      listview_tag = mainView.findViewById(R.id.listview_tag);
      txtview_empty_tag = mainView.findViewById(R.id.txtview_empty_tag);

      // A null list is treated like an empty one: the list view is hidden, the empty message is
      // shown, and no adapter is created, so mAdapter stays null.
      if ( mTagList == null || mTagList.size() == 0 ) {
         listview_tag.setVisibility(View.GONE);
         txtview_empty_tag.setVisibility(View.VISIBLE);
      } else {
         listview_tag.setVisibility(View.VISIBLE);
         txtview_empty_tag.setVisibility(View.GONE);

         mAdapter = new TagEditAdapter(getContext(), mTagList, this);
         listview_tag.setAdapter(mAdapter);
      }
      addView(mainView);
   }

   /**
    * Relays the adapter's callback to the listener and drops it when no listener was supplied.
    */
   @Override
   public void onTagClick(GroupInfo groupInfo, boolean set) {
      if ( mListener != null ) {
         mListener.onSelectGroupInfo(groupInfo, set);
      }
   }
}
