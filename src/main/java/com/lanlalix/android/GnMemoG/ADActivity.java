package com.lanlalix.android.GnMemoG;

import android.os.Bundle;
import android.view.Window;

/**
 * Read-only viewer of an ad memo. CustomEditText takes no touches while it is open.
 */
public class ADActivity extends BaseActivity {

    private static ADActivity mInstance = null;

    public static ADActivity getInstance() {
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
