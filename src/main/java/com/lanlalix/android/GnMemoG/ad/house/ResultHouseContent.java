/*
 * Holds one recommended app from a house response; Gson fills it and HouseManager turns it into an
 * AdItem. Gson sets the public fields directly by name, so a key missing from the JSON leaves a
 * string null and a number 0. The getters and setters only mirror those fields.
 */
package com.lanlalix.android.GnMemoG.ad.house;

import java.io.Serializable;

public class ResultHouseContent implements Serializable {
    public String appName;
    public String pkgName;
    public String appDesc;
    /**
     * HouseManager does not copy priceUnit, price, rank, appSize or company into the AdItem, so
     * they are reachable only through this object.
     */
    public String priceUnit;
    public String bannerImg;
    public String iconImg;
    public String bandImg;
    public String pkgLink;
    public String company;

    /**
     * HouseManager passes null for -1 and the text of any other value, so the 0 left by a missing
     * key becomes "0".
     */
    public int num;
    public int rank;
    public int appSize;
    public int price;
    /**
     * Passed on as String.valueOf(score), so 4.5 becomes "4.5" and a missing score becomes "0.0".
     */
    public float score;

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppSize() {
        return appSize;
    }

    public String getBandImg () {
        return bandImg;
    }

    public String getBannerImg () {
        return bannerImg;
    }

    public String getCompany() {
        return company;
    }

    public String getIconImg() {
        return iconImg;
    }

    public int getNum() {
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

    public int getRank () {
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

    public void setBandImg (String bandImg) {
        this.bandImg = bandImg;
    }

    public void setBannerImg (String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setNum(int num) {
        this.num = num;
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
