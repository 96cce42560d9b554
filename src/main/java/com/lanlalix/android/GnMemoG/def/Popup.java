/*
 * Holds one nested enum with two popup code constants and nothing else.
 */
package com.lanlalix.android.GnMemoG.def;

public class Popup {

	public enum Code {
		A_001_1,
		A_001_2,
	}
}
