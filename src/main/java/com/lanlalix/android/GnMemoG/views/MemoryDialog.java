/*
 * A dialog that shows device storage figures and the space taken by the app's package directory,
 * with an OK button that dismisses it. Everything runs in the constructor, so the figures are read
 * once when the dialog is built and are not refreshed while it is open.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.FileUtil;

public class MemoryDialog extends Dialog {
	private Context mContext = null;
	public MemoryDialog(Context context) {
		super(context);
		mContext = context;
		
        // The title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       	Window window = getWindow();
       	window.setBackgroundDrawableResource(android.R.color.transparent);
       	setContentView(R.layout.dialog_memory);
        
       	int width, height;
       	double scareW, scareH;
       	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height= size.y;
		scareW = (double)width;
		scareH = (double)height;
       	
    	// Width and height are set to the display size in pixels; the 1.0 factors keep it at full
    	// size.
    	getWindow().getAttributes().width  = (int)(scareW * 1.0);
    	getWindow().getAttributes().height = (int)(scareH * 1.0);

		TextView totalText  = (TextView) findViewById(R.id.tv_total_memory);
		TextView usedText   = (TextView) findViewById(R.id.tv_used_memory);
		TextView freeText   = (TextView) findViewById(R.id.tv_available_memory);
		TextView memoText   = (TextView) findViewById(R.id.tv_memo_memory);
		RelativeLayout btnOk= (RelativeLayout) findViewById(R.id.btn_ok);

		long totalMemroy    = FileUtil.getMemorySize();
		long freeMemory     = FileUtil.getAvailableMemorySize(Environment.getDataDirectory().getPath());
		// Used space is derived as total minus free; for example, 640 and 200 give 440 before
		// formatting.
		long usedMemory     = totalMemroy - freeMemory;
		long memoMemory     = FileUtil.getMemoMemorySize(Configuration.getPackageDir());

		totalText.setText(FileUtil.formatMemorySize(totalMemroy));
		usedText.setText(FileUtil.formatMemorySize(usedMemory));
		freeText.setText(FileUtil.formatMemorySize(freeMemory));
		memoText.setText(FileUtil.formatMemorySize(memoMemory));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
