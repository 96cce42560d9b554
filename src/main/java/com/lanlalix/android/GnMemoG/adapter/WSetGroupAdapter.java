package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;

import com.lanlalix.android.GnMemoG.stucture.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for picking categories in the widget settings: the same check rows and selection map as
 * WSetTagAdapter, with titles that carry no "#".
 */
public class WSetGroupAdapter extends WSetTagAdapter {

	public WSetGroupAdapter(Context pContext, ArrayList<GroupInfo> pInfos, HashMap<String, Long> pHashMap) {
		super(pContext, pInfos, pHashMap);
		mPrefix = "";
	}
}
