/*
 * Reports an opening-content success, with content and a count, or a failure, with an int code.
 */
package com.lanlalix.android.GnMemoG.ad.openning;

public interface IOpenningListener {
    void onOpenningSucceed(ResultOpenningContent repos, int count);

    void onOpenningFailed(int err);
}
