package com.lanlalix.android.GnMemoG.ad.news;

import java.io.Serializable;

/**
 * One row of the news list. No field is read by the app; it is kept Serializable because
 * NewsManager caches the list with ObjectOutputStream.
 */
public class ResultNews implements Serializable {
}
