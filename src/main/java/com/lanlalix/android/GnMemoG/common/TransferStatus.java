/*
 * Holds the progress of one transfer in static fields shared across the process. emptyStatus
 * resets them to zeros and null, and showStatus renders them as one pipe-delimited line.
 */
package com.lanlalix.android.GnMemoG.common;

import java.io.File;

public class TransferStatus {
	private static String delimiter = "|";
	public static int tag;
	public static int max;
    public static int idx;
	public static long nowRcvLength;
	public static long nowLength;
	public static double totRcvLength;
	public static double totLength;
    public static String fname;
    
    public static void emptyStatus() {
    	tag = 0;
    	max = 0;
    	idx = 0;
    	nowRcvLength = 0;
    	nowLength = 0;
    	totRcvLength = 0;
    	totLength = 0;
        fname = null;
    }

    public static String showStatus() {
    	StringBuffer buf = new StringBuffer();
    	
        // Pairs are joined by File.separator, and the upper index is shown as max - 1. For
        // example, tag=2, fname="a.txt", idx=1, max=3, now 10/20 and totals 10.0/40.0 give
        // "2|a.txt|[1/2]|[10/20]|[10.0/40.0]" where the separator is "/".
        buf.append(tag).append(delimiter)
           .append(fname).append(delimiter)
           .append("[").append(idx).append(File.separator).append(max - 1).append("]").append(delimiter)
           .append("[").append(nowRcvLength).append(File.separator).append(nowLength).append("]").append(delimiter)
           .append("[").append(totRcvLength).append(File.separator).append(totLength).append("]");
    	return buf.toString();
    }
}
