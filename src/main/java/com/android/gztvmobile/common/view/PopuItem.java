/*
 * Value object for one popup entry: PopuJar uses its id as the row view's id, and a null icon
 * hides the row's icon view.
 */
package com.android.gztvmobile.common.view;

import android.graphics.drawable.Drawable;

/**
 * 弹出框中的一项
 */
public class PopuItem {

	private int mId;
	private String mTitle;
	private Drawable mIcon;

	public PopuItem(int aId, String aTitle, Drawable aIcon) {
		mId = aId;
		mTitle = aTitle;
		mIcon = aIcon;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
