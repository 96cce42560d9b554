// Stand-in for Google Play services auth GoogleAuthException: play-services-auth is not served by the registry, and google-api-client-android's GoogleAccountCredential needs it at run time.
package com.google.android.gms.auth;

/**
 * A Google sign-in failure.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
