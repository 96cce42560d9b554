/*
 * Holds one nested enum with two result constants, YES and NO.
 */
package com.lanlalix.android.GnMemoG.def;

public class Result {

	public enum Code {
		YES,
		NO,
	}
}
