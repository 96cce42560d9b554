/*
 * One block of a house response; HouseManager reads only rows, and only from the first block.
 */
package com.lanlalix.android.GnMemoG.ad.house;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultHouseData implements Serializable {
    public String type;
    public int rowCount;

    @SerializedName("rows")
    public ArrayList<ResultHouseContent> rows;
}
