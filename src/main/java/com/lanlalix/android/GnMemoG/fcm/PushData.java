/*
 * A Gson target for the decoded "msg" JSON; field names must match the JSON keys, and keys that
 * are absent leave their fields null.
 */
package com.lanlalix.android.GnMemoG.fcm;

import java.io.Serializable;

public class PushData implements Serializable {

    public String landType;
    public String linkUrl;
    public String title;
    public String content;
    public String status;
    public String pushNum;
}
