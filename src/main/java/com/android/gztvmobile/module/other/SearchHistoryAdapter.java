/*
 * Shows each SearchHistory as a padded TextView holding its content string, building a new view
 * for every row, so the base class's mValues list is its only state.
 */
package com.android.gztvmobile.module.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.gztvmobile.model.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistory>{

	public SearchHistoryAdapter(Context context, List<SearchHistory> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		TextView tv = new TextView(mContext);
		tv.setPadding(20, 20, 20, 20);
		tv.setText(mValues.get(position).content);
		tv.setTextSize(18);
		return tv;
	}

}
