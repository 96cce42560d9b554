/*
 * Describes one banner campaign. Gson fills it from the campaign response, and MainCampaignManager
 * writes it to and reads it from the cache files through Java serialization. Gson matches JSON
 * keys to field names, and since the class has a no-argument constructor the initializers run
 * first. As a result, an absent key leaves a string as "", pcode as null and type as 2.
 */
package com.lanlalix.android.GnMemoG.ad.maincampaign;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes when the class shape changes. After
 * such a change, an existing cache file fails to read and the local path reports failure.
 */
public class ResultMainCampaignContent implements Serializable {
    private String pcode;
    private String campaign_name = "";
    private String img_banner = "";
    private String lnk_banner = "";
    private boolean ceo_campaign = false;
    private String campaign_flag = "";
    private String repeat_flag = "";
    public String lnk_api = "";
    /**
     * The default of 2 matters: an item with ceo_campaign true and no type in the JSON is picked
     * as the priority campaign.
     */
    private int type = 2;
    private String campaign_sub_title = "";
    private String increaseViewKey = "";
    private String price = "";
    private String img = "";

    public String getCampaign_flag() {
        return campaign_flag;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public String getCampaign_sub_title() {
        return campaign_sub_title;
    }

    /**
     * getCeoCampaign and isCeo_campaign read the same field, and setCeoCampaign and
     * setCeo_campaign both write it.
     */
    public boolean getCeoCampaign() {
        return ceo_campaign;
    }

    public String getImg() {
        return img;
    }

    public String getImg_banner() {
        return img_banner;
    }

    public String getIncreaseViewKey() {
        return increaseViewKey;
    }

    public String getLnk_api() {
        return lnk_api;
    }

    public String getLnk_banner() {
        return lnk_banner;
    }

    public String getPcode() {
        return pcode;
    }

    public String getPrice() {
        return price;
    }

    public String getRepeat_flag() {
        return repeat_flag;
    }

    public int getType() {
        return type;
    }

    public boolean isCeo_campaign() {
        return ceo_campaign;
    }

    public void setCampaign_flag(String campaign_flag) {
        this.campaign_flag = campaign_flag;
    }

    public void setCampaign_name(String campaign_name) {
        this.campaign_name = campaign_name;
    }

    public void setCampaign_sub_title(String campaign_sub_title) {
        this.campaign_sub_title = campaign_sub_title;
    }

    public void setCeoCampaign(boolean ceoCampaign) {
        ceo_campaign = ceoCampaign;
    }

    public void setCeo_campaign(boolean ceo_campaign) {
        this.ceo_campaign = ceo_campaign;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_banner(String img_banner) {
        this.img_banner = img_banner;
    }

    public void setIncreaseViewKey(String increaseViewKey) {
        this.increaseViewKey = increaseViewKey;
    }

    public void setLnk_api(String lnk_api) {
        this.lnk_api = lnk_api;
    }

    public void setLnk_banner(String lnk_banner) {
        this.lnk_banner = lnk_banner;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRepeat_flag(String repeat_flag) {
        this.repeat_flag = repeat_flag;
    }

    public void setType(int type) {
        this.type = type;
    }
}
