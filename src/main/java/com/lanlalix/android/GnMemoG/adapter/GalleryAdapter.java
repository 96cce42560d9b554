/*
 * Backs a gallery grid in one of two modes set by mGalleryType: folder mode shows each inner list
 * of mData as a folder, and image mode shows the images of the first inner list only. Each inner
 * list holds MultiGallery entries. Folder rows use the first entry's folder name and path for
 * label and thumbnail, and image rows show a mark when the entry's selected flag is set.
 * Thumbnails are loaded from file paths through Glide.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.MultiGallery;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{
	private LayoutInflater mInfalter;
	private int mResource;
	private int mGalleryType;
	
	/**
	 * Outer index is the folder, inner index the image within it.
	 */
	private ArrayList<ArrayList<MultiGallery>> mData;
	
	private final int GALLERY_FOLDER = 0;
	private final int GALLERY_IMAGE = 1;
	
	private Context mContext;

	private int getFolderImageCount(int position){
		return mData.get(position).size();
	}
	
	public String getImagePath(int position, int item){
		return mData.get(position).get(item).sdcardPath;
	}
	
	public String getFolderItem(int position, int item){
		return mData.get(position).get(item).folderName;
	}
	
	/**
	 * Reads from the first folder, matching image mode, where positions index mData.get(0).
	 */
	public boolean isSelected(int position){
        return mData.get(0).get(position).isSeleted;
	}

	public GalleryAdapter(Context context, int type, int resource) {
		mData = new ArrayList<ArrayList<MultiGallery>>();
		mInfalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mResource = resource;
		this.mContext = context;
		this.mGalleryType = type;
	}
	
	public void setImageData(ArrayList<ArrayList<MultiGallery>> list) {
    	
    	// Copies the given lists into the adapter's own list; a null argument makes addAll throw
    	// NullPointerException, which is caught, leaving the adapter empty before the redraw.
    	try{
		    mData.clear();
		    mData.addAll(list);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		// Folder mode counts folders; image mode counts images in the first folder and returns 0
		// when there are no folders, so get(0) is not reached on an empty list.
		if(mGalleryType ==GALLERY_FOLDER)
			count = mData.size();
		else if(mData.size() > 0)
			count = mData.get(0).size();
		return count;
	}

	@Override
	public ArrayList<MultiGallery> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder folderHolder;
		ImageViewHolder imageHolder;

		if( mGalleryType == GALLERY_FOLDER ){
			if(convertView == null) {
				convertView = mInfalter.inflate(mResource, null);
				folderHolder = new FolderViewHolder();
				folderHolder.folderImage = (ImageView)convertView.findViewById(R.id.img_folder);
				folderHolder.nameText = (TextView)convertView.findViewById(R.id.text_name_folder);
				folderHolder.countText = (TextView)convertView.findViewById(R.id.text_count_folder);
				convertView.setTag(folderHolder);
			}
			else folderHolder = (FolderViewHolder)convertView.getTag();

			// Uses the folder's first entry, so each folder list must hold at least one image.
			folderHolder.nameText.setText(getFolderItem(position,0));
			folderHolder.countText.setText(String.valueOf(getFolderImageCount(position)));
			try{
				// The path is turned into a file URI; placeholder, error and fallback all show the
				// same loading drawable.
				Glide.with(mContext).load("file://" + getImagePath(position,0)).
						placeholder(R.drawable.gallery_loading).
						error(R.drawable.gallery_loading).
						fallback(R.drawable.gallery_loading).
						into(folderHolder.folderImage);

			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(mGalleryType == GALLERY_IMAGE ){
			if(convertView == null) {
				convertView = mInfalter.inflate(mResource, null);
				imageHolder = new ImageViewHolder();
				imageHolder.galleryImage = (ImageView)convertView.findViewById(R.id.img_gallery);
				imageHolder.selectedImage = (ImageView) convertView.findViewById(R.id.img_multi_selected);
				convertView.setTag(imageHolder);
			}
			else imageHolder = (ImageViewHolder)convertView.getTag();

			try{
				Glide.with(mContext).load("file://" + getImagePath(0,position)).
						placeholder(R.drawable.gallery_loading).
						error(R.drawable.gallery_loading).
						fallback(R.drawable.gallery_loading).
						into(imageHolder.galleryImage);

				// Exceptions from loading or reading the selected flag are caught and printed, and
				// the row is returned as far as it was bound.
				if(isSelected(position)){
					imageHolder.selectedImage.setVisibility(View.VISIBLE);
				}else{
					imageHolder.selectedImage.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	/**
	 * Does not redraw; the new type takes effect the next time rows are bound, such as after
	 * setImageData.
	 */
	public void setType(int type){
		this.mGalleryType = type;
	}
	
	public void setResource(int resource){
		this.mResource = resource;
	}
	
	public class FolderViewHolder{
		public ImageView folderImage;
		public TextView nameText;
		public TextView countText;
	}
	
	public class ImageViewHolder{
		public ImageView galleryImage;
		public ImageView selectedImage;
	}
}
