/*
 * Result callbacks for VersionManager.getVersion: parsed entries, or a failure signal.
 */
package com.lanlalix.android.GnMemoG.version;

import java.util.List;

public interface IVersionListener{
    void onVersionSucceed(List<ResultVersionContent> list);
    void onVersionFailed();
}
