/*
 * Defines a view that reports its clicks to a caller-supplied callback as one of the Func actions.
 * Every click reports ROTATE_90W.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanlalix.android.GnMemoG.def.MemoMode;

public class PhotoView extends View implements View.OnClickListener {

    /**
     * The actions a callback can receive; only ROTATE_90W is sent from this class.
     */
    public enum Func {
        ROTATE_90E, ROTATE_90W, DELETE
    }

    /**
     * May be null, and a click is then ignored.
     */
    private IPhotoView listener = null;
    private ImageView imageView = null;

    public interface IPhotoView {
        void onClickPhotoView(Func func);
    }

    public PhotoView(Context context, IPhotoView l, MemoMode.Mode mode) {
        super(context);
        listener = l;
        setImageViewInfo(mode);
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void setImageViewInfo(MemoMode.Mode mode) {
    }

    @Override
    public void onClick(View view) {
        if(listener != null) {
            listener.onClickPhotoView(Func.ROTATE_90W);
        }
    }

}
