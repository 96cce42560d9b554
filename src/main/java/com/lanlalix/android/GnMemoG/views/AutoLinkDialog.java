/*
 * Confirmation dialog for a detected link. The type code picks the title and OK-label strings, and
 * the link text is shown as given. Cancel dismisses, while OK runs the caller's listener. The
 * whole view is built in the constructor, so it is ready before show().
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;

public class AutoLinkDialog extends Dialog{

	private Context mContext;
    private View.OnClickListener mOkListener;
	private int mType;
    private String mLink;
	/**
	 * Type codes the constructor's type argument is matched against; any other value leaves the
	 * title and OK label empty.
	 */
	private final int LINK_URL = 0;
	private final int LINK_PHONE_NUMBER = 1;
	private final int LINK_EMAIL = 2;
	
	public AutoLinkDialog(Context context, int type, String link, View.OnClickListener okListener) {
		super(context);
		// Window features must be requested before setContentView adds content, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mContext = context;
		mType = type;
        mLink = link;
        mOkListener = okListener;

		setContentView(R.layout.dialog_autolink);

		initView();
	}
	
	private void initView(){
		String title = "", btnOkStr = "";
		if(mType == LINK_URL){
			title =  mContext.getResources().getString(R.string.memo_dialog_title_url);
			btnOkStr = mContext.getResources().getString(R.string.memo_dialog_btn_url);
		}
		else if(mType == LINK_PHONE_NUMBER){
			title =  mContext.getResources().getString(R.string.memo_dialog_title_call);
			btnOkStr = mContext.getResources().getString(R.string.memo_dialog_btn_call);

		}
		else if(mType == LINK_EMAIL){
			title = mContext.getResources().getString(R.string.memo_dialog_title_email);
			btnOkStr = mContext.getResources().getString(R.string.memo_dialog_btn_email);

		}
		
		TextView textTital = (TextView) findViewById(R.id.text_title);
		TextView textLink = (TextView) findViewById(R.id.text_link);
		Button btnOk = (Button)findViewById(R.id.btn_ok);
		Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		
		textTital.setText(title);
		textLink.setText(mLink);
		btnOk.setText(btnOkStr);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// OK does not dismiss by itself; the supplied listener must close the dialog if needed.
		btnOk.setOnClickListener(mOkListener);
	}

}
