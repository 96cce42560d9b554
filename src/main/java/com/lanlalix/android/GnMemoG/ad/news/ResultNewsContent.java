/*
 * One data block of the news response. NewsManager reads only the first block's rows and
 * serializes that list to a local file.
 */
package com.lanlalix.android.GnMemoG.ad.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultNewsContent implements Serializable {

    public String rowCount;
    /**
     * NewsManager treats a null list as a network failure, but an empty list is saved and reported
     * as success.
     */
    public ArrayList<ResultNews> rows;
    public String type;

    public String getRowCount() {
        return rowCount;
    }

    @SerializedName("rows")
    public ArrayList<ResultNews> getRows() {
        return rows;
    }

    public String getType() {
        return type;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public void setRows(ArrayList<ResultNews> rows) {
        this.rows = rows;
    }

    public void setType(String type) {
        this.type = type;
    }
}
