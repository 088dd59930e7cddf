/*
 * Shows the catname of each ClassBean in a dialoglistview_item row and reuses recycled rows.
 * getItem returns the ClassBean itself, so a click handler can read its catid.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.tp005.bean.ClassBean;
import com.brilavio.templte.R;

import java.util.List;

/**
 * The type names of the type dialog, one row each.
 */
public class MySearchAdapter extends BaseAdapter {

	private List<ClassBean> list;
	private LayoutInflater inflater;

	public MySearchAdapter(Context context, List<ClassBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the row's layout params from the XML without
			// attaching the row; ListView attaches it itself.
			convertView = inflater.inflate(R.layout.dialoglistview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.list_text)).setText(list.get(position).getCatname());
		return convertView;
	}
}
