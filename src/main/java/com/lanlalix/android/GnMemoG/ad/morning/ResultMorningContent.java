/*
 * Holds one quote record. Gson fills it from the JSON item object by field name, and
 * MorningManager writes it to a local file with Java object serialization and reads it back. The
 * getters and setters only pass field values through.
 */
package com.lanlalix.android.GnMemoG.ad.morning;

import java.io.Serializable;

/** {@link ResultMorningContent} 클래스
 *
 * 서버에서 가져온 오늘의 명언 데이터를
 * 로컬에서 처리 하기 위한 데이터 클래스.
 */
public class ResultMorningContent implements Serializable {
    // 명언
    public String title;
    // 저자
    public String subTitle;
    // 책이름
    public String bookName;
    /**
     * Changing these fields changes the class's default serialized form, so a file saved before
     * the change then fails in readObject and getLocalMorning reports onMorninFailed.
     */
    public String realDate;
    public String idx;
    /**
     * MorningManager keeps the text after the first "=" as the package preference; for
     * "store?id=a.b" that is "a.b", and a value with no "=" throws and is skipped.
     */
    public String marketUrl;
    public String price;
    public String tier;
    public String resultMsg;
    public String resultCode;
    public String imgGubun;
    /**
     * Stored in preferences on every successful network fetch, even when null, before the object
     * is written to file.
     */
    public String customUrl;

    public String getBookName() {
        return bookName;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getIdx() {
        return idx;
    }

    public String getImgGubun() {
        return imgGubun;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getRealDate() {
        return realDate;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTier() {
        return tier;
    }

    public String getTitle() {
        return title;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setImgGubun(String imgGubun) {
        this.imgGubun = imgGubun;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRealDate(String realDate) {
        this.realDate = realDate;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
