/*
 * Gson target for the mail reply: res holds its JSON "res" field.
 */
package com.lanlalix.android.GnMemoG.network.email;

public class ResultEmail {

    public String res;
}
