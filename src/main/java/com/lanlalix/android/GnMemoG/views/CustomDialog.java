/*
 * Dimmed translucent dialog offering six background choices as buttons. onCreate inflates the
 * layout and hides the title when it is empty. It then marks the button matching the stored preBg
 * as selected and attaches one shared click listener to all six buttons.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;

public class CustomDialog extends Dialog {
	
	private Button tlBtn, tmBtn, trBtn, blBtn, bmBtn, brBtn;
	private TextView titleView;
	private String titleInfo;
	private View.OnClickListener clickListener;
	/**
	 * Holds the current choice as the text "1" to "6", matching buttons bg_01 to bg_06.
	 */
	private String preBg;

	public CustomDialog(Context context){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	public CustomDialog(Context context, String title, View.OnClickListener bg1Listener, View.OnClickListener bg2Listener, View.OnClickListener bg3Listener, View.OnClickListener bg4Listener, View.OnClickListener bg5Listener, View.OnClickListener bg6Listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.titleInfo = title;
	}
	
	/**
	 * The given listener is shared by all six buttons, so it has to tell them apart by the clicked
	 * View, for example its id.
	 */
	public CustomDialog(Context context, String title, String preBg, View.OnClickListener clickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.titleInfo = title;
		this.clickListener = clickListener;
		this.preBg = preBg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Replacing the window attributes with FLAG_DIM_BEHIND and dimAmount 0.8 dims the screen
		// behind the dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.dialog_custom);
		
		setLayout();
		
		setTitle(titleInfo);
        setBg();
		setClickListener(clickListener);
	}
	
	private void setLayout() {
		titleView = (TextView) findViewById(R.id.title_view);
		
		tlBtn = (Button) findViewById(R.id.bg_01_btn);
		tmBtn = (Button) findViewById(R.id.bg_02_btn);
		trBtn = (Button) findViewById(R.id.bg_03_btn);
		blBtn = (Button) findViewById(R.id.bg_04_btn);
		bmBtn = (Button) findViewById(R.id.bg_05_btn);
		brBtn = (Button) findViewById(R.id.bg_06_btn);
	}
	
	private void setTitle(String title){
		if(title != null && !title.equals("")) titleView.setText(title);
		else titleView.setVisibility(View.GONE);
	}
	
	private void setBg(){
		// Null defaults to "1", so the first button is preselected; any value outside "1" to "6"
		// leaves no button selected.
		if(preBg == null) preBg = "1";

		if(preBg.equals("1")) tlBtn.setSelected(true);
		else if(preBg.equals("2")) tmBtn.setSelected(true);
		else if(preBg.equals("3")) trBtn.setSelected(true);
		else if(preBg.equals("4")) blBtn.setSelected(true);
		else if(preBg.equals("5")) bmBtn.setSelected(true);
		else if(preBg.equals("6")) brBtn.setSelected(true);
	}
	
	/**
	 * The same listener, possibly null, goes to every button; the dialog itself neither records
	 * the choice nor dismisses.
	 */
	private void setClickListener(View.OnClickListener listener){
			tlBtn.setOnClickListener(listener);
		    tmBtn.setOnClickListener(listener);
		    trBtn.setOnClickListener(listener);
		    blBtn.setOnClickListener(listener);
		    bmBtn.setOnClickListener(listener);
		    brBtn.setOnClickListener(listener);
	}

}
