/*
 * Gson maps the JSON keys num, title, contents, regdate onto these strings.
 */
package com.lanlalix.android.GnMemoG.version;

public class ResultVersionContent {
    public String num;
    public String title;
    public String contents;
    public String regdate;
}
