/*
 * Holds private keyword and node lists; the constructor gives every new instance an empty
 * ArrayList for both.
 */
package com.android.gztvmobile.module;

import com.android.gztvmobile.model.KEYWORD_ITEM;
import com.android.gztvmobile.model.NODE_ITEM;

import java.util.ArrayList;

public class Data {
	private ArrayList<KEYWORD_ITEM> keywordList;
	private ArrayList<NODE_ITEM> mNodeList;
	public Data() {
		super();
		if (keywordList == null) {
			keywordList = new ArrayList<KEYWORD_ITEM>();
		}
		
		if (mNodeList == null) {
			mNodeList = new ArrayList<NODE_ITEM>();
		}
	}
}
