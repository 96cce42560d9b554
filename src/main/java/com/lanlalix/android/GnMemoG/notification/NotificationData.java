package com.lanlalix.android.GnMemoG.notification;

import android.content.Intent;

import java.io.Serializable;

public class NotificationData implements Serializable {

    public int ID;
    public int smallIcon;
    public Intent intent;
    public boolean isNoClear;
    public boolean isAutocancel;
    public String ticker;
    public String contentTitle;
    public String contentText;
    public int background;
    public int memoIcon;
    public boolean isTicker;
    public int notiIcon;
    public int notiId;
    public int pendingIntentOptions;
}
