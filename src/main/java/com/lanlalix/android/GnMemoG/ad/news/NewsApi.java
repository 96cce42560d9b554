/*
 * Base address and path from which NewsRetroService builds its request.
 */
package com.lanlalix.android.GnMemoG.ad.news;

public class NewsApi {
    public static final String HOST = "http://news.example/dataMemog/";
    public static final String NEWS = "%EC%8B%A4%EC%8B%9C%EA%B0%84";
}
