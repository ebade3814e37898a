/*
 * Serves list rows from a list that it keeps by reference. getView inflates the item layout only
 * when no recycled view is passed in, then hands the view and that position's item to the
 * subclass's convert to fill.
 */
package com.dravevel.android.quanyu.base.CommonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list and one item layout; convert fills an item's views.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> datas;
	private int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// convert also runs on reused views, so it has to set every view it touches, or values
		// from an earlier row stay visible.
		convert(convertView, getItem(position));
		return convertView;
	}

	public abstract void convert(View view, T item);
}
