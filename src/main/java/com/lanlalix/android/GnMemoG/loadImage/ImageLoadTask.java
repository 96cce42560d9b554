package com.lanlalix.android.GnMemoG.loadImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes one image file off the main thread, sampled down to about the requested width, and
 * hands the bitmap (null when the file cannot be decoded) to the listener with the caller's id.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public interface ImageLoadCompleteListener {
        public void onLoadComplete(long uniqueId, Bitmap bitmap);
    }

    private final long mUniqueId;
    private final int mReqWidth;
    private final ImageLoadCompleteListener mListener;

    public ImageLoadTask(long uniqueId, int reqWidth, ImageLoadCompleteListener listener) {
        mUniqueId = uniqueId;
        mReqWidth = reqWidth;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        if (paths == null || paths.length == 0 || paths[0] == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);

        // Power-of-two sample size that keeps the width at or above the requested width.
        int sampleSize = 1;
        if (mReqWidth > 0) {
            while (options.outWidth / (sampleSize * 2) >= mReqWidth) {
                sampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(paths[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mListener != null) {
            mListener.onLoadComplete(mUniqueId, bitmap);
        }
    }
}
