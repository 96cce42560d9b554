// Stand-in for Google Play services auth GoogleAuthUtil: play-services-auth is not served by the registry, and Google sign-in is a service that cannot be had here.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

/**
 * Token source for GoogleAccountCredential. A Google account on the device (AccountManager, type
 * "com.google") gets the token "stand-in-token-" + its name, which the Drive stand-in in
 * stubs/server accepts; any other name is refused with GoogleAuthException, which
 * GoogleAccountCredential passes on as a GoogleAuthIOException.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return "stand-in-token-" + accountName;
            }
        }
        throw new GoogleAuthException("No Google account " + accountName + " on this device");
    }

    public static void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
    }
}
