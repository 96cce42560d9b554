/*
 * One data block of the list response. OpenningManager reads only the rows of the first block and
 * ignores rowCount and type.
 */
package com.lanlalix.android.GnMemoG.ad.openning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultOpenningData {
    public int rowCount;
    public String type;
    @SerializedName("rows") public ArrayList<ResultOpenningContent> rows;
}
