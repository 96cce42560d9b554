/*
 * Reads the int extra "HUVLE_CATEGORY", -1 when absent, hands it to HuvleWorkManager as
 * WorkManager input data and finishes at once without showing anything.
 */
package com.lanlalix.android.GnMemoG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.work.Data;

import com.lanlalix.android.GnMemoG.workmanager.HuvleWorkManager;

public class HuvleDumpActivity extends BaseActivity {

    private final String TAG = HuvleDumpActivity.class.getSimpleName();

    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        Intent intent = getIntent();
        int category = intent.getIntExtra("HUVLE_CATEGORY",-1);

        Data.Builder metaBuilder = new Data.Builder();
        metaBuilder.putInt("HUVLE_CATEGORY", category);

        // The category goes into the work input under the same "HUVLE_CATEGORY" key, so the worker
        // reads it by that name.
        new HuvleWorkManager(mContext).start(metaBuilder.build());

        finish();
    }

    @Override
    public void setMarshmallowSystemBar(Window window) {

    }

    @Override
    public void showGDErrorPopup(int error) {

    }
}
