/*
 * Empty class declaring no fields or methods in this package.
 */
package com.lanlalix.android.GnMemoG.ad.statistics;

public class ResultStatisticsContent {
}
