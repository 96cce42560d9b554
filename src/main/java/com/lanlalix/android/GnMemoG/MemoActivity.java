package com.lanlalix.android.GnMemoG;

import android.os.Bundle;
import android.view.Window;

import com.lanlalix.android.GnMemoG.def.MemoMode;

/**
 * The screen where a memo is written, read and changed.
 */
public class MemoActivity extends BaseActivity {

    private static MemoActivity mInstance = null;

    public MemoMode.Mode mMemomode = MemoMode.Mode.WRITE;

    public interface AutoLinkClick {
        void linkOnClick();
    }

    public interface DrawerClose {
        void closeDrawer();
    }

    public static MemoActivity getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void setMarshmallowSystemBar(Window window) {
    }

    @Override
    public void showGDErrorPopup(int errorcode) {
        super.baseShowGDErrorPopup(errorcode);
    }
}
