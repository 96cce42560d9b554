package com.lanlalix.android.GnMemoG.gd;

import java.util.HashMap;
import java.util.Locale;

/**
 * MIME types for files uploaded to Google Drive (the database, memo photos and the text log).
 * Anything else, including a path with no extension, is sent as application/octet-stream.
 */
public class MimeTypeConstants {

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("db", "application/x-sqlite3");
    }

    public static String getMimeType(String extension) {
        if (extension == null) {
            return DEFAULT_MIME_TYPE;
        }
        String mimeType = MIME_TYPES.get(extension.toLowerCase(Locale.US));
        return mimeType != null ? mimeType : DEFAULT_MIME_TYPE;
    }
}
