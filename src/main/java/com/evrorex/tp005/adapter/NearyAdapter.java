/*
 * Binds a list of NearyBean items to rows that show the item's name followed by a colon and up to
 * three sub-names parsed from the item's JSON sub field. Each row is built once and reused through
 * a ViewHolder stored in the view's tag. getView hides the text views it has no names for and
 * wires each shown name to NearbyActivity.setHistory, so the context passed in must be a
 * NearbyActivity for taps to work.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.activity.NearbyActivity;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.bean.NearySubBean;
import com.brilavio.templte.R;

import java.util.List;

public class NearyAdapter extends BaseAdapter {

	private List<NearyBean> list; // 数据源
	private LayoutInflater inflater;
	private NearyBean bean;
	private Context context;
	/**
	 * Overwritten on every getView call with the parsed sub-list of the row being bound; it
	 * carries nothing from one row to the next.
	 */
	private List<NearySubBean> sublt;

	public NearyAdapter(List<NearyBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null source list is treated as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation happens only when no recycled row is given; the four TextViews are looked up
		// once and kept in the holder, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_nearyby_item, null);
			holder.tv=(TextView) convertView.findViewById(R.id.neary_tex0);
			holder.tv1=(TextView) convertView.findViewById(R.id.neary_tex1);
			holder.tv2=(TextView) convertView.findViewById(R.id.neary_tex2);
			holder.tv3=(TextView) convertView.findViewById(R.id.neary_tex3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(list.get(position).getName()+":");
		final String sub = list.get(position).getSub();
		// sub holds a JSON array of NearySubBean; only the first three entries are ever
		// displayed. A missing or empty sub parses to null and shows none.
		sublt = JSON.parseArray(sub,NearySubBean.class);
		// recycled rows may have been hidden by an earlier item
		holder.tv1.setVisibility(View.VISIBLE);
		holder.tv2.setVisibility(View.VISIBLE);
		holder.tv3.setVisibility(View.VISIBLE);
		// Each branch hides only the views it does not fill; for example two sub entries take the
		// size 2 branch, fill tv1 and tv2 and hide tv3.
		if (sublt == null || sublt.size()==0) {
			holder.tv1.setVisibility(View.GONE);
			holder.tv2.setVisibility(View.GONE);
			holder.tv3.setVisibility(View.GONE);
			
		}
		else if (sublt.size()==1) {
			holder.tv1.setText(sublt.get(0).getName());
			holder.tv2.setVisibility(View.GONE);
			holder.tv3.setVisibility(View.GONE);
		}
		else if (sublt.size()==2) {
			holder.tv1.setText(sublt.get(0).getName());
			holder.tv2.setText(sublt.get(1).getName());
			holder.tv3.setVisibility(View.GONE);
		}
		else if (sublt.size()==3) {
			holder.tv1.setText(sublt.get(0).getName());
			holder.tv2.setText(sublt.get(1).getName());
			holder.tv3.setText(sublt.get(2).getName());
		}
		else if (sublt.size()>3) {
			
			holder.tv1.setText(sublt.get(0).getName());
			holder.tv2.setText(sublt.get(1).getName());
			holder.tv3.setText(sublt.get(2).getName());
		}
		// The names are read back from the views rather than from sublt, so a tap reports the text
		// shown; they are final because the anonymous listeners capture them.
		final String name1=holder.tv1.getText().toString();
		final String name2=holder.tv2.getText().toString();
		final String name3=holder.tv3.getText().toString();
		// A listener is attached only when its view holds text, and each tap passes that name to
		// the hosting NearbyActivity.
		if (name1!=null&&name1.length()!=0) {
		holder.tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((NearbyActivity) context).setHistory(name1);
			}
		});
		}
		if (name2!=null&&name2.length()!=0) {
		holder.tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((NearbyActivity) context).setHistory(name2);
			}
		});
		}
		if (name3!=null&&name3.length()!=0) {
		holder.tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((NearbyActivity) context).setHistory(name3);
			}
		});
		}

		return convertView;
	}

	/**
	 * Holds the row's four TextViews: tv for the item name and tv1 to tv3 for the first three
	 * sub-names.
	 */
	public final class ViewHolder {

		private TextView tv,tv1,tv2,tv3;
	}

	
}
