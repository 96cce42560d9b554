/*
 * Maps one recommended-app row from JSON. The fourteen fields are public, and each has a getter
 * and a setter that only read or write it, so direct field access, as OpenningManager uses,
 * behaves the same. Gson matches JSON keys to field names exactly, since no field here carries a
 * SerializedName.
 */
package com.lanlalix.android.GnMemoG.ad.openning;

public class ResultOpenningContent {

    /**
     * The image and link strings are copied unchanged into AdItem; a key missing from the JSON
     * leaves the field null.
     */
    public String appName;
    public String appDesc;
    public String company;
    public String pkgName;
    public String bandImg;
    public String iconImg;
    public String priceUnit;
    public String pkgLink;
    public String bannerImg;
    /**
     * When a JSON key for one of these ints is missing, Gson leaves the value at 0.
     */
    public int appSize;
    public int price;
    public int rank;
    /**
     * Passed on as text, so the float formatting shows up in the AdItem.
     */
    public float  score;
    /**
     * OpenningManager treats -1 as no count. A missing key leaves 0, which is shown as "0" rather
     * than as no count.
     */
    public int num;

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppSize() {
        return appSize;
    }

    public String getBandImg() {
        return bandImg;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getCompany() {
        return company;
    }

    public String getIconImg() {
        return iconImg;
    }

    public int getNum(){
        return num;
    }
    public String getPkgLink() {
        return pkgLink;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public int getRank() {
        return rank;
    }

    public float getScore() {
        return score;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setBandImg(String bandImg) {
        this.bandImg = bandImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setNum(int n) {
        this.num = n;
    }
    public void setPkgLink(String pkgLink) {
        this.pkgLink = pkgLink;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
