/*
 * Generic adapter over a list owned by the caller. Count and items come straight from the list,
 * the position doubles as the id, and each subclass only builds a row in getItemView. The list is
 * held by reference, so callers may change it in place and then notify, or swap it through update.
 */
package com.android.gztvmobile.module.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需提供每一行的视图
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected List<T> mValues;

	public BaseListAdapter(Context context, List<T> values) {
		mContext = context;
		mValues = values;
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public Object getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}

	protected abstract View getItemView(View convertView, int position);

	/**
	 * 换成新的数据并刷新列表
	 */
	public void update(List<T> values) {
		mValues = values;
		notifyDataSetChanged();
	}
}
