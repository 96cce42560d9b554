/*
 * Shows a dialog over a dimmed background, with a title, an optional HTML message and two buttons.
 * The constructors only store the texts and click listeners, and nothing is applied until the
 * dialog is created. onCreate sets the window dim, inflates the layout and looks up the views. It
 * then hides each part whose text is missing and wires whichever listeners are non-null.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;

public class DefaultDialog extends Dialog
{

	private Button leftBtn;
	private Button rightBtn;
	private TextView titleView;
	private TextView messageView;

	private String titleInfo;
	private String contentInfo;
	private String leftInfo;
	private String rightInfo;

	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;

	/**
	 * Attaches only the non-null listeners, so a button left without one does nothing when tapped,
	 * and this class never dismisses the dialog itself.
	 */
	private void setClickListener(View.OnClickListener left, View.OnClickListener right)
	{
		if(left != null && right != null)
		{
			leftBtn.setOnClickListener(left);
			rightBtn.setOnClickListener(right);
		}
		else if(left != null && right == null)
		{
			leftBtn.setOnClickListener(left);
		}
		else if(left == null && right != null)
		{
			rightBtn.setOnClickListener(right);
		}
	}

	/**
	 * The message is parsed as HTML, so tags in it are rendered rather than shown; null or empty
	 * hides the view.
	 */
	private void setContent(String content)
	{
		if(content == null || content.equals(""))
		{
			messageView.setVisibility(View.GONE);
		}
		else
		{
			messageView.setText(Html.fromHtml(content));
		}
	}

	private void setLayout()
	{
		titleView = (TextView) findViewById(R.id.title_view);
		messageView = (TextView) findViewById(R.id.message_view);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
	}

	private void setLeft(String left)
	{
		if(left == null || left.isEmpty())
		{
			leftBtn.setVisibility(View.GONE);
		}
		else
			leftBtn.setText(left);
	}

	/**
	 * Unlike the other setters, this one never hides its button: the right button stays visible,
	 * and null text goes straight to setText.
	 */
	private void setRight(String right)
	{
		rightBtn.setText(right);
	}

	private void setTitle(String title)
	{
		if(title == null || title.equals(""))
		{
			titleView.setVisibility(View.GONE);
		}
		else
			titleView.setText(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window's attributes and adds a 0.8 dim behind the
		// dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		// The views exist only after setContentView, and every setter below uses them.
		setContentView(R.layout.dialog_default);
		setLayout();

		setTitle(titleInfo);
		// A missing message skips setContent here, so the message view keeps its layout default
		// instead of being hidden.
		if(contentInfo != null && !contentInfo.isEmpty())
			setContent(contentInfo);
		setLeft(leftInfo);
		setRight(rightInfo);

		setClickListener(mLeftClickListener, mRightClickListener);
	}

	public DefaultDialog(Context context, String titleInfo, String contentInfo, String leftInfo, String rightInfo,
			View.OnClickListener mLeftClickListener, View.OnClickListener mRightClickListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.titleInfo = titleInfo;
		this.contentInfo = contentInfo;
		this.leftInfo = leftInfo;
		this.rightInfo = rightInfo;
		this.mLeftClickListener = mLeftClickListener;
		this.mRightClickListener = mRightClickListener;
	}

	/**
	 * Title-only form: the message and left text stay null, so the left button is hidden, the
	 * message view keeps its layout default, and the right button gets the listener with null
	 * text.
	 */
	public DefaultDialog(Context context, String titleInfo, View.OnClickListener mClickListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.titleInfo = titleInfo;
		this.mRightClickListener = mClickListener;
	}

	public DefaultDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

}
