/*
 * Holds one content item. Gson parses it from the response, and Java serialization writes it to
 * the cache file. Because the fields carry no SerializedName annotations, Gson matches them to
 * JSON keys by their exact names. Each field has a plain getter and setter.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed one. A cache file
 * written before such a change then fails to deserialize, and getLocalDable reports onDableFailed.
 */
public class ResultDableContent implements Serializable {

        public String ad_mark;
        public String campaign_id;
        public String content_id;
        /**
         * These arrays stay null when the JSON has no matching key.
         */
        public String[] custom_expose_logs;
        public String[] custom_request_logs;
        public String description;
        public String exposelog_link;
        /**
         * Gson expects a JSON number for is_native and a JSON boolean for is_timeboard, matching
         * the field types.
         */
        public int is_native;
        public boolean is_timeboard;
        public String link;
        public String method;
        public String native_ad_url_pattern;
        public String publisher;
        public String subtitle;
        public String thumbnail;
        public String title;

        /**
         * The no-arg constructor lets Gson create instances directly. Keys missing from the JSON
         * leave their fields at the defaults: null, 0 or false.
         */
        public ResultDableContent() {

        }

        public String getAd_mark() {
                return ad_mark;
        }

        public String getCampaign_id() {
                return campaign_id;
        }

        public String getContent_id() {
                return content_id;
        }

        /**
         * Returns the stored array itself, so changes the caller makes to it also change this
         * object.
         */
        public String[] getCustom_expose_logs() {
                return custom_expose_logs;
        }

        public String[] getCustom_request_logs() {
                return custom_request_logs;
        }

        public String getDescription() {
                return description;
        }

        public String getExposelog_link() {
                return exposelog_link;
        }

        public int getIs_native() {
                return is_native;
        }

        public boolean getIs_timeboard() {
                return is_timeboard;
        }

        public String getLink() {
                return link;
        }

        public String getMethod() {
                return method;
        }

        public String getNative_ad_url_pattern() {
                return native_ad_url_pattern;
        }

        public String getPublisher() {
                return publisher;
        }

        public String getSubtitle() {
                return subtitle;
        }

        public String getThumbnail() {
                return thumbnail;
        }

        public String getTitle() {
                return title;
        }

        public void setAd_mark(String ad_mark) {
                this.ad_mark = ad_mark;
        }

        /**
         * The parameter is named campaignId, unlike the other setters, but it sets the campaign_id
         * field all the same.
         */
        public void setCampaign_id(String campaignId) {
                this.campaign_id	 = campaignId;
        }

        public void setContent_id(String content_id) {
                this.content_id = content_id;
        }

        /**
         * Keeps the caller's array without copying it, so later changes to that array show
         * through.
         */
        public void setCustom_expose_logs(String[] custom_expose_logs) {
                this.custom_expose_logs = custom_expose_logs;
        }

        public void setCustom_request_logs(String[] custom_request_logs) {
                this.custom_request_logs = custom_request_logs;
        }

        public void setDescription(String description) {
                this.description = description;
        }

        public void setExposelog_link(String exposelog_link) {
                this.exposelog_link = exposelog_link;
        }

        public void setIs_native(int is_native) {
                this.is_native = is_native;
        }

        public void setIs_timeboard(boolean is_timeboard) {
                this.is_timeboard = is_timeboard;
        }

        public void setLink(String link) {
                this.link = link;
        }

        public void setMethod(String method) {
                this.method = method;
        }

        public void setNative_ad_url_pattern(String native_ad_url_pattern) {
                this.native_ad_url_pattern = native_ad_url_pattern;
        }

        public void setPublisher(String publisher) {
                this.publisher = publisher;
        }

        public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
        }

        public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
                this.title = title;
        }
}
