/*
 * Receives either one content item or a failure, each tagged with the caller's view position.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

public interface IDableListener {

    void onDableSucceed(ResultDableContent mDableContent, int _position);

    void onDableFailed(int _position);

}
