/*
 * Builds a dimmed, translucent, title-less two-button dialog. The constructors only store values,
 * and onCreate applies them, so nothing reaches the layout until the dialog is first created. Each
 * text part (title, HTML content, HTML sub-content, plain tail) is hidden when empty. The tail row
 * can carry a check image: when isCheck is set, the right button starts greyed, setToggleSelected
 * flips the check and restyles the button, and getSelected reports the check state. Click handling
 * is left to the caller's listeners, since the dialog never dismisses itself.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;

public class AgreeDialog extends Dialog {
    private Button leftBtn, rightBtn;
    private TextView titleView, messageView, messageSubView, messageTailView;
    private RelativeLayout messageTailLayer;
    private ImageView checkImg;
    /**
     * Needed by the ContextCompat color lookups in setTailContent and setRightBtn; the
     * single-argument constructor leaves it null.
     */
    private Context context = null;

    private String titleInfo, contentInfo, contentSubInfo, contentTailInfo, leftInfo, rightInfo;
    private boolean isCheck;
    private View.OnClickListener mLeftClickListener, mRightClickListener, checkListener;

    /**
     * Leaves every stored value null, so onCreate hides the title, sub-content, tail row and left
     * button.
     */
    public AgreeDialog(Context context){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public AgreeDialog(Context context, String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        this.titleInfo = title;
        this.mLeftClickListener = singleListener;
    }

    /**
     * isCheck only matters when content_tail is non-empty; otherwise the whole tail row, check
     * image included, is hidden.
     */
    public AgreeDialog(Context context, String title, String content, String content_sub, String content_tail, boolean isCheck,
                    String left, String right, View.OnClickListener checkListener, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        this.titleInfo = title;
        this.contentInfo = content;
        this.contentSubInfo = content_sub;
        this.contentTailInfo = content_tail;
        this.isCheck = isCheck;
        this.leftInfo = left;
        this.rightInfo = right;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.checkListener =checkListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes; FLAG_DIM_BEHIND with dimAmount 0.8
        // darkens what lies behind the dialog on a 0 to 1 scale.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_agree);

        // Views must be looked up after setContentView and before any setter below, because every
        // setter dereferences these fields.
        setLayout();

        setTitle(titleInfo);
        // For null or empty content, setContent is not called, so messageView keeps its layout
        // state instead of being set GONE.
        if(contentInfo != null && !contentInfo.isEmpty()) setContent(contentInfo);
        setSubContent(contentSubInfo);
        setTailContent(contentTailInfo);
        setLeft(leftInfo);
        setRight(rightInfo);
        setClickListener(mLeftClickListener, mRightClickListener);
        setCheckListener(checkListener);
    }

    private void setLayout() {
        messageTailLayer = (RelativeLayout) findViewById(R.id.message_tail_layer);

        titleView = (TextView) findViewById(R.id.title_view);
        messageView = (TextView) findViewById(R.id.message_view);
        messageSubView = (TextView) findViewById(R.id.message_sub_view);
        messageTailView = (TextView) findViewById(R.id.message_tail_view);

        checkImg = (ImageView) findViewById(R.id.check_view);

        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
    }

    private void setTitle(String title){
        if(title != null && !title.equals("")) titleView.setText(title);
        else titleView.setVisibility(View.GONE);
    }

    private void setContent(String content){
        if(content != null && !content.equals("")) messageView.setText(Html.fromHtml(content));
        else messageView.setVisibility(View.GONE);
    }

    private void setSubContent(String content){
        if(content != null && !content.equals("")) messageSubView.setText(Html.fromHtml(content));
        else messageSubView.setVisibility(View.GONE);
    }

    private void setTailContent(String content){
        if(content != null && !content.equals("")){
            // With isCheck, the check image starts unselected and the right button gets the same
            // greyed transparent style as setRightBtn(false). Without it, the image is hidden and
            // the button gets the blue selector style of setRightBtn(true).
            if(isCheck) {
                checkImg.setVisibility(View.VISIBLE);

                rightBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.memo_color_00ffffff));
                rightBtn.setTextColor(ContextCompat.getColor(context, R.color.memo_color_dfdfdf));
            }
            else {
                checkImg.setVisibility(View.GONE);

                rightBtn.setBackgroundResource(R.drawable.popup_btn_selector);
                rightBtn.setTextColor(ContextCompat.getColor(context, R.color.memo_color_2196f3));
            }

            // Tail text is set as plain text, unlike content and sub-content, which go through
            // Html.fromHtml.
            messageTailView.setText(content);
        }
        else messageTailLayer.setVisibility(View.GONE);
    }

    private void setLeft(String left){
        if(left == null || left.isEmpty()) leftBtn.setVisibility(View.GONE);
        else leftBtn.setText(left);
    }

    private void setRight(String right){
        // The right button is never hidden; a null label just leaves it without text.
        rightBtn.setText(right);
    }

    /**
     * Binds each non-null listener to its own button; with both null, neither button reacts to
     * clicks.
     */
    private void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener){
        if(leftListener != null && rightListener!= null){
            leftBtn.setOnClickListener(leftListener);
            rightBtn.setOnClickListener(rightListener);
        }
        else if(leftListener != null && rightListener== null){
            leftBtn.setOnClickListener(leftListener);
        }
        else if(leftListener == null && rightListener!= null){
            rightBtn.setOnClickListener(rightListener);
        }
    }

    /**
     * The whole tail row is the tap target, and nothing here toggles the check on tap, so the
     * listener must call setToggleSelected itself for the check to change.
     */
    private void setCheckListener(View.OnClickListener onClickListener){
        if(onClickListener != null){
            messageTailLayer.setOnClickListener(onClickListener);
        }
    }

    /**
     * Example: an unselected check is tapped, bSelected becomes true, the image turns selected and
     * the right button switches to the blue selector style; a second tap reverses both. Needs
     * onCreate to have run, since checkImg and rightBtn are assigned there.
     */
    public void setToggleSelected(){
        boolean bSelected = !checkImg.isSelected();

        checkImg.setSelected(bSelected);

        setRightBtn(bSelected);
    }

    private void setRightBtn(boolean bSelected) {
        if(bSelected){
            rightBtn.setBackgroundResource(R.drawable.popup_btn_selector);
            rightBtn.setTextColor(ContextCompat.getColor(context, R.color.memo_color_2196f3));
        }
        else{
            rightBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.memo_color_00ffffff));
            rightBtn.setTextColor(ContextCompat.getColor(context, R.color.memo_color_dfdfdf));
        }
    }

    /**
     * False until setToggleSelected is first called; like setToggleSelected, it needs onCreate to
     * have run.
     */
    public boolean getSelected(){
        return checkImg.isSelected();
    }
}
