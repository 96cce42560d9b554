package com.lanlalix.android.GnMemoG.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.lanlalix.android.GnMemoG.TagActivity;

import java.io.UnsupportedEncodingException;

/**
 * Limits a text field to a number of bytes in the given charset (e.g. 50 bytes of KSC5601, so 25
 * Hangul syllables). Input that does not fit is cut to the part that fits, and the listener hears
 * overLength(true).
 */
public class ByteLengthFilter implements InputFilter {

    private final int mMaxByte;
    private final String mCharset;
    private final TagActivity.TextFilterListener mListener;

    /**
     * @param brand device brand (Build.BRAND); not used by the filter
     */
    public ByteLengthFilter(int maxByte, String charset, String brand,
            TagActivity.TextFilterListener listener) {
        mMaxByte = maxByte;
        mCharset = charset;
        mListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        String kept = dest.subSequence(0, dstart).toString()
                + dest.subSequence(dend, dest.length()).toString();
        int room = mMaxByte - getByteLength(kept);
        CharSequence input = source.subSequence(start, end);

        if (getByteLength(input.toString()) <= room) {
            // Fits: keep the input as it is.
            return null;
        }

        // Keep the longest prefix that fits, without splitting a surrogate pair.
        int keep = 0;
        while (keep < input.length()) {
            int next = Character.isHighSurrogate(input.charAt(keep)) && keep + 1 < input.length()
                    ? keep + 2 : keep + 1;
            if (getByteLength(input.subSequence(0, next).toString()) > room) {
                break;
            }
            keep = next;
        }

        if (mListener != null) {
            mListener.overLength(true);
        }
        return input.subSequence(0, keep);
    }

    private int getByteLength(String text) {
        try {
            return text.getBytes(mCharset).length;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes().length;
        }
    }
}
