// Stand-in for Google Play services auth UserRecoverableAuthException: play-services-auth is not served by the registry, and google-api-client-android's GoogleAccountCredential needs it at run time.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A sign-in failure the user could fix through the carried Intent. The stand-in GoogleAuthUtil
 * never throws it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent == null ? null : new Intent(mIntent);
    }
}
