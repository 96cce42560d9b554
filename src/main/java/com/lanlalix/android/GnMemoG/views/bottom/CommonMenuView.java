/*
 * Base for the bottom menus, whose subclasses inflate a layout and add it as a child. Provides
 * slide-in and slide-out translate animations applied to a view the caller passes, each lasting
 * TIME milliseconds. open slides the view up into place, and both close variants slide it down and
 * call the listener when the animation ends.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class CommonMenuView extends LinearLayout {

  /**
   * Duration in milliseconds shared by the open and both close animations.
   */
  private final int TIME = 300;

  public CommonMenuView(Context context) {
    super(context);
  }

  public void open(Context context, View view, int keypadHeightPortrait) {
    // measure(0,0) uses unspecified specs for both sizes, so getMeasuredHeight gives the view's
    // wrap-content height.
    view.measure(0,0);

    // A zero height falls back to the view's own height: for a view measuring 600px, the animation
    // runs from y offset 600 to 0.
    if (keypadHeightPortrait == 0) keypadHeightPortrait = view.getMeasuredHeight();


    DebugLog.d("!" ,"open : " + keypadHeightPortrait);

    TranslateAnimation translate = new TranslateAnimation
        (
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, keypadHeightPortrait,
            Animation.ABSOLUTE, 0
        );
    translate.setDuration(TIME);
    view.startAnimation(translate);
  }

  public void close(Context context, View view, AnimationCompleteListener listener) {
    // Uses the last measured height; nothing is measured here, so the view must already have been
    // measured by layout or by open.
    int height = view.getMeasuredHeight();

    TranslateAnimation translate = new TranslateAnimation
        (
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, height
        );
    translate.setDuration(TIME);
    translate.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // listener must be non-null; it is called once when the slide-out ends.
        listener.onAnimationComplete();
      }
    });
    view.startAnimation(translate);
  }

  public void close(Context context, View menuView, View parentView, AnimationCompleteListener listener) {
    // Slides only by the size difference: with a 800px menu and a 500px parent, the view moves
    // down 300px. The value is negative, moving up, if the parent is taller.
    int height = menuView.getMeasuredHeight() - parentView.getMeasuredHeight();

    TranslateAnimation translate = new TranslateAnimation
        (
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, height
        );
    translate.setDuration(TIME);
    translate.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        listener.onAnimationComplete();
      }
    });
    menuView.startAnimation(translate);
  }

  public interface AnimationCompleteListener {
    void onAnimationComplete();
  }
}
