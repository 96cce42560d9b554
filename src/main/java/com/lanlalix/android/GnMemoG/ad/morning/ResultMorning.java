package com.lanlalix.android.GnMemoG.ad.morning;

import com.google.gson.annotations.SerializedName;

/** {@link ResultMorning} 클래스
 *
 * 서버에서 가져온 오늘의 명언 데이터를
 * 로컬에서 처리 하기 위한 데이터 클래스.
 */
public class ResultMorning {
    /**
     * Gson fills this from the JSON key "item". It stays null when the key is absent, and
     * MorningManager then saves nothing.
     */
    @SerializedName("item")
    public ResultMorningContent item;

    public ResultMorningContent getItem() {
        return item;
    }

    public void setItem(ResultMorningContent item) {
        this.item = item;
    }
}
