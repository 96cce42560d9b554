// Stand-in for Google Play services auth GooglePlayServicesAvailabilityException: play-services-auth is not served by the registry, and google-api-client-android's GoogleAccountCredential needs it at run time.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A sign-in failure because Google Play services is missing or outdated. The stand-in
 * GoogleAuthUtil never throws it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int mConnectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
