/*
 * Plain holder grouping a URL, an int type and a completion listener.
 */
package com.lanlalix.android.GnMemoG.stucture;

import com.lanlalix.android.GnMemoG.network.CustomAsyncTask;

public class AsyncObject {
    public String url;
    public int type;
    public CustomAsyncTask.DataCompleteListener listener;
}
