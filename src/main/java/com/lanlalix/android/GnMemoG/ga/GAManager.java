/*
 * Sends analytics events to Firebase Analytics through a shared GAManager. getInstance builds a
 * manager on its first call, and the constructor also overwrites the static instance, so
 * getInstance returns the most recently constructed manager.
 */
package com.lanlalix.android.GnMemoG.ga;

import android.content.Context;
import android.os.Bundle;

import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GAManager {

    private static final String TAG = "GAManager";

    private Context mContext = null;
    private static GAManager instance = null;

    private FirebaseAnalytics mFirebaseAnalytics = null;

    public GAManager(Context context) {
        mContext = context;
        // Constructing a manager directly also replaces the shared instance, and with it the
        // context it holds.
        instance = this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

    }
    public static GAManager getInstance(Context context) {
        if (instance == null) {
            instance = new GAManager(context);
        }
        return instance;
    }

    public void sendScreenName(String screenName) {


    }


    public void sendEvent(String category, String action, String label) {

        DebugLog.d(TAG, "sendEvent category : " + category + ", action : " + action + ", label : " + label);

        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        // A null label becomes an empty string, so the bundle always carries all three keys.
        if(label == null){
            bundle.putString("label", "");
        }else{
            bundle.putString("label", label);
        }

        if(mFirebaseAnalytics != null){
            // The category doubles as the Firebase event name, while the action and label travel
            // only as parameters.
            mFirebaseAnalytics.logEvent(category, bundle);
        }
    }



}
