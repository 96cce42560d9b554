/*
 * One notice entry; Gson fills each String field from the JSON key of the same name.
 */
package com.lanlalix.android.GnMemoG.network.notice;

public class ResultNoticeContent {

    public String num;

    public String title;

    public String reg_date;

    public String new_state;
}
