/*
 * Extends LinkMovementMethod through one shared instance and intercepts taps on URL spans in a
 * TextView. On a tap release, it finds the link under the finger and reports the link kind, its
 * URL and the tap's x position to a static listener instead of opening the link. getInstance
 * overwrites the static listener and context, so the last caller's listener receives clicks from
 * every TextView using this method.
 */
package com.lanlalix.android.GnMemoG.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static final int LINK_WEB = 0;
    private static final int LINK_TEL = 1;
    private static final int LINK_MAIL = 2;

    /**
     * The only instance; getInstance always returns this same object.
     */
    private static CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();
    private static LinkClickListener listener = null;
    private static Context movementContext;

    public static MovementMethod getInstance(Context context, LinkClickListener linkListener) {
        movementContext = context;
        listener = linkListener;
        return linkMovementMethod;
    }

    public interface LinkClickListener {
        void onLinkClick(int type, String url, int x);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. The adjusted x is also what the listener receives.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] linkSpans = buffer.getSpans(off, off, URLSpan.class);

            // When spans overlap, only the first is used. Prefixes are checked in order: http(s),
            // then tel, then mailto.
            if (linkSpans.length != 0) {
                URLSpan spanResult = linkSpans[0];
                String url = spanResult.getURL();
                if (url.startsWith("https") || url.startsWith("http")) {
                    if (listener != null) {
                        listener.onLinkClick(LINK_WEB, url, x);
                    }
                } else if (url.startsWith("tel")) {
                    if (listener != null) {
                        listener.onLinkClick(LINK_TEL, url, x);
                    }
                } else if (url.startsWith("mailto")) {
                    if (listener != null) {
                        listener.onLinkClick(LINK_MAIL, url, x);
                    }
                }
                // The event is consumed whenever a link is hit, even for an unmatched scheme or a
                // null listener. This keeps the default handler from opening the link.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
