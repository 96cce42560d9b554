/*
 * Offers a two-entry choice between camera and gallery and reports the pick to a
 * PhotoSelectListener as a Configuration code. The constructor inflates the photo layout at full
 * width and wrapped height, attaches the shared clickListener to both entries and adds the layout
 * as its child. A null listener makes taps do nothing.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.Configuration;

/**
 * 사진첩 선택 화면
 */
public class PhotoMenuView extends CommonMenuView {
   /**
    * PhotoSelectListener
    */
   public interface PhotoSelectListener {
      void onSelectPhoto(int menu);
   }

   private PhotoSelectListener listener = null;

   /**
    * Only the camera and gallery ids map to codes; any other view id reaching this handler is
    * ignored.
    */
   public OnClickListener clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
            case R.id.camera_list:
               if (listener != null)
                  listener.onSelectPhoto(Configuration.BOTTOM_CAMERA);
               break;

            case R.id.gallery_list:
               if (listener != null)
                  listener.onSelectPhoto(Configuration.BOTTOM_GALLERY);
               break;
         }
      }
   };

   /**
    * 생성자
    */
   public PhotoMenuView(Context context, PhotoSelectListener listener) {
      super(context);
      this.listener = listener;

      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View mainView = infalInflater.inflate(R.layout.memo_bottom_photo_view, null);

      // The layout is inflated without a parent, so its size is set here: full width and wrapped
      // height.
      mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

      LinearLayout cameraList = mainView.findViewById(R.id.camera_list);      // 사진찍기
      LinearLayout galleryList = mainView.findViewById(R.id.gallery_list);    // 갤러리 선택하기

      cameraList.setOnClickListener(clickListener);
      galleryList.setOnClickListener(clickListener);

      addView(mainView);
   }

}
