// Stand-in for Google Play services auth GoogleAuthUtil: play-services-auth is not served by the registry, and Google sign-in is a service that cannot be had here.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Token source for GoogleAccountCredential. Sign-in is refused: getToken always throws
 * GoogleAuthException, which GoogleAccountCredential passes on as a GoogleAuthIOException, so
 * every Drive request fails as not authorized.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        throw new GoogleAuthException("Google sign-in is not available in this build");
    }

    public static void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
    }
}
