/*
 * Popup list shown below an anchor view. The constructor inflates a container and wraps it in a
 * focusable, full-width PopupWindow that closes on outside touches; addPopuItem appends one
 * inflated row per PopuItem, using the item id as the row's view id; show drops the window below
 * the anchor. aOrientation decides whether rows stack vertically or sit side by side.
 */
package com.android.gztvmobile.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.gztvmobile.module.R;

/**
 * 在锚点视图旁弹出的列表框，aOrientation为LinearLayout的排列方向
 */
public class PopuJar {

	private LayoutInflater mInflater;
	private PopupWindow mWindow;
	private LinearLayout mTrack;

	public PopuJar(Context aContext, int aOrientation) {
		mInflater = LayoutInflater.from(aContext);
		View root = mInflater.inflate(R.layout.popup_vertical, null);
		mTrack = (LinearLayout) root.findViewById(R.id.tracks);
		mTrack.setOrientation(aOrientation);
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击弹出框外部才会关闭
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addPopuItem(PopuItem aItem) {
		// Inflated against mTrack without attaching, so the row gets the container's layout params
		// before addView adds it.
		View itemView = mInflater.inflate(R.layout.action_item_vertical, mTrack, false);
		itemView.setId(aItem.getId());
		((TextView) itemView.findViewById(R.id.tv_title)).setText(aItem.getTitle());
		ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
		if (aItem.getIcon() != null) {
			icon.setImageDrawable(aItem.getIcon());
		} else {
			// Hidden entirely, not left blank, so the title moves into the icon's space.
			icon.setVisibility(View.GONE);
		}
		mTrack.addView(itemView);
	}

	public void show(View aAnchor) {
		mWindow.showAsDropDown(aAnchor);
	}
}
