/*
 * Manages a keypad bottom menu placed in a caller-given ViewGroup; only menu number MENU_KEYPAD
 * (9) is acted on. openBottomMenu builds a KeypadMenuView once, adds it to the parent and relays
 * its key events to the current KeyMenuListener. closeBottomMenu removes it, optionally after a
 * close animation, then reports onMenuClosing. Closing does not clear keypadMenuView, so a later
 * open does nothing until reset() drops it.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.ViewGroup;

import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class BottomKeyMenuManager {
    /**
     * Any other menu number passed to open or close is ignored.
     */
    public final int MENU_KEYPAD = 9;
    private static BottomKeyMenuManager instance;
    /**
     * Both statics are overwritten by every constructor call, so the newest manager built becomes
     * the one _getInstance returns.
     */
    private static Context context;
    private KeypadMenuView keypadMenuView = null;
    private KeyMenuListener listener = null;

    private final String TAG = BottomKeyMenuManager.class.getSimpleName();

    public BottomKeyMenuManager(Context context) {
        this.context = context;
        this.instance = this;
    }

    /**
     * A new instance is created when none exists yet or when the context differs from the stored
     * one; otherwise the existing instance is returned.
     */
    public static BottomKeyMenuManager _getInstance(Context context) {
        // Contexts are compared by reference, so a new context object yields a fresh manager with
        // no keypad view.
        if(instance == null || BottomKeyMenuManager.context != context) {
            instance = new BottomKeyMenuManager(context);
        }

        return instance;
    }

    public void closeBottomMenu(int menuNumber, final ViewGroup parentView, boolean anim, KeyMenuListener listener) {
        DebugLog.d(TAG, "closeBottomMenu ! " + anim);

        // The listener is replaced even when nothing is closed.
        this.listener = listener;

        if(menuNumber == MENU_KEYPAD) {
            if(keypadMenuView != null) {

                if(anim) {
                    keypadMenuView.close(context, keypadMenuView, new CommonMenuView.AnimationCompleteListener() {
                        @Override
                        public void onAnimationComplete() {
                            parentView.removeAllViews();
                            // The field is read when the animation ends, so a listener set in the
                            // meantime gets the call; it is not null-checked, so a listener must
                            // be supplied.
                            BottomKeyMenuManager.this.listener.onMenuClosing();
                        }
                    });
                } else {
                    parentView.removeAllViews();

                    this.listener.onMenuClosing();
                }

            }
        }
    }

    public void openBottomMenu(int menuNumber, MemoG item, ViewGroup parentView, int menuHeight, boolean anim, KeyMenuListener listener) {
        DebugLog.d(TAG, "openBottomMenu ");
        this.listener = listener;

        if(menuNumber == MENU_KEYPAD) {
            DebugLog.d(TAG, "openBottomMenu : " + anim + " : " + keypadMenuView);
            // A keypad already exists, either open or closed without reset(), so nothing is added
            // twice.
            if(keypadMenuView != null) return;

            //키패드 메뉴 뷰 생성 및 키패드 클릭 이벤트 등록
            keypadMenuView = new KeypadMenuView(context, new KeypadMenuView.KeypadClickListener() {
                @Override
                public void onKeypadClick(int value) {
                    // Each callback reads the field at event time, so setListener() redirects key
                    // events without rebuilding the view.
                    if(BottomKeyMenuManager.this.listener != null) BottomKeyMenuManager.this.listener.onKeypadSelect(value);
                }

                @Override
                public void onKeypadDelete() {
                    if(BottomKeyMenuManager.this.listener != null) BottomKeyMenuManager.this.listener.onKeypadDelete();
                }

                @Override
                public void onKeypadMove() {
                    if(BottomKeyMenuManager.this.listener != null) BottomKeyMenuManager.this.listener.onKeypadMove();
                }
            });

            parentView.addView(keypadMenuView);
            if(anim) keypadMenuView.open(context, keypadMenuView, 0);
        }
    }

    public void reset(ViewGroup parentView) {
        // Removes every child of the parent, not only the keypad.
        parentView.removeAllViews();

        if(keypadMenuView != null) {
            keypadMenuView = null;
        }

        DebugLog.d(TAG, "reset !! " + keypadMenuView);
    }

    public void setKeypadMovingIcon(boolean show) {
        DebugLog.d(TAG, "setKeypadMovingIcon !!");

        // Does nothing while no keypad view exists.
        if(keypadMenuView != null) keypadMenuView.setKeypadMovingIcon(show);
    }

    public void setListener(KeyMenuListener listener) {
        DebugLog.d(TAG, "setListener : " + listener);

        this.listener = listener;
    }

    public void setMoveKeyPadShow(boolean show) {
        // Also a no-op when no keypad view exists.
        if(keypadMenuView != null) keypadMenuView.setMoveKeyPadShow(show);
    }

    public interface KeyMenuListener {
        public void onKeypadSelect(int value);
        public void onKeypadDelete();
        public void onKeypadMove();

        public void onMenuClosing();
    }
}
