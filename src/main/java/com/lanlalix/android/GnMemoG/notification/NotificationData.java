/*
 * Field holder that NotiManager reads to post one notification: icons, texts, clear and cancel
 * flags, an optional click intent, and the flags for its PendingIntents.
 */
package com.lanlalix.android.GnMemoG.notification;

import android.content.Intent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;

public class NotificationData implements Serializable {

    public int ID;
    public int smallIcon;
    // Intent is not Serializable: it is written as its URI form by writeObject.
    public transient Intent intent;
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
    /**
     * Passed unchanged as the flags of every PendingIntent that NotiManager builds from this data.
     */
    public int pendingIntentOptions;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null is written when there is no intent, so readObject always finds exactly one object
        // after the default fields. The two methods must keep this order.
        out.writeObject(intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        try {
            intent = uri == null ? null : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // Wrapping the error as an IOException lets a malformed URI fail through the normal
            // deserialization exception path.
            throw new IOException(e);
        }
    }
}
