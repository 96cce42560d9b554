/*
 * A snackbar-style bar with a message, a backup link and a close icon, each click forwarded to an
 * ISnackListener. The three-argument constructor supplies the listener; the XML constructor leaves
 * it null, so taps there have no effect. Callers change the text with setMessage, or the text and
 * both visibilities with setInfo.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;

public class InfoSnackbar extends RelativeLayout implements View.OnClickListener {

    public interface ISnackListener {
        public void	onSnackBackupListener();
        public void	onSnackCloseListener();
    }

    private ISnackListener mListener;
    private LayoutInflater mInflater;
    private Context	mContext = null;
    private View mView;
    private ViewGroup mViewGroup;

    private ImageView mImgClose;
    private TextView mTxtContent;
    private TextView mTxtBackup;

    public InfoSnackbar(ISnackListener listener, Context context, ViewGroup parent) {
        super(context);
        mListener = listener;
        mContext = context;
        mViewGroup = parent;
        init();
    }

    public InfoSnackbar(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        // Inflating with no parent drops the layout root's params, so addView gives the view
        // default RelativeLayout params.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.include_memo_snackbar, null);
        mTxtContent = (TextView) mView.findViewById(R.id.txtview_content);
        mTxtBackup = (TextView) mView.findViewById(R.id.txtview_backup);
        mImgClose = (ImageView) mView.findViewById(R.id.imgview_close);
        mTxtBackup.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        // Close starts visible, and only setInfo can hide it.
        mImgClose.setVisibility(View.VISIBLE);
        addView(mView);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id: only the close icon and the backup text have this class as their
        // click listener, so the default branch is not reached from init's wiring.
        switch (v.getId()) {
            case R.id.imgview_close:
                if(null != mListener)
                    mListener.onSnackCloseListener();
                break;

            case R.id.txtview_backup:
                if(null != mListener)
                    mListener.onSnackBackupListener();
                break;

            default:
                break;
        }
    }

    public void setMessage(String content){
        mTxtContent.setText(content);
    }

    /**
     * Both visibility arguments take View.VISIBLE, INVISIBLE or GONE; setMessage, by contrast,
     * keeps the current visibilities.
     */
    public void setInfo(String content, int closeViewVisibility, int backupViewVisibility){
        mTxtContent.setText(content);
        mImgClose.setVisibility(closeViewVisibility);
        mTxtBackup.setVisibility(backupViewVisibility);
    }
}
