/*
 * A list footer that inflates one layout to fill its bounds and forwards taps on it to an optional
 * listener, which can be set or removed at any time.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.R;

public class Footer extends LinearLayout {
    public interface IFooterClickListener {
        public void	onFooterClick();
    }
    private IFooterClickListener mFooterClickListener;
    private Context					mContext 		= null;
    private LayoutInflater			mInflater 		= null;
    private View					mView;

    public Footer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.view_list_footer, null);
        mView.setOnClickListener(mClickListener);
        // MATCH_PARENT on both axes makes the inflated view fill the footer, so the whole area
        // takes taps.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(lp);
        addView(mView);
    }

    /**
     * Field initializers run after super() but before the rest of the constructor, so this
     * listener already exists when init() attaches it; with no listener set, a tap does nothing.
     */
    public OnClickListener  mClickListener   = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(null != mFooterClickListener) {
                mFooterClickListener.onFooterClick();
            }
        }
    };

    public void setFooterClickListener(IFooterClickListener listener) {
        mFooterClickListener = listener;
    }

    public void removeFooterClickListener() {
        mFooterClickListener = null;
    }
}
