/*
 * Holds one nested enum of mode constants, with no fields or behavior beyond each constant's own
 * name and ordinal.
 */
package com.lanlalix.android.GnMemoG.def;

public class MemoMode {

	public enum Mode {
		LIST_NORMAL,
		LIST_EDIT,
		WRITE,
		MODIFY,
		VIEW,
		SEARCH,
		SEARCHRESULT,
		TAG,
		SET_MAIN,
		SET_COMMON,
		SET_TAG,
		SECRET,
		BOOKHZ_VIEW,
		GALLERY_FOLDER,
		GALLERY,
		DETAIL_IMAGE,
		SET_OPINION,
		SET_COMPLAIN,
		SET_GUIDE,
		ADVERTISE,
		DRAW,
		EDIT_DRAW
	}
}
