/*
 * Binds a list of CommonListBean to item_main_list rows and loads each thumbnail through the
 * shared image loader in IApplication. A click on a row opens InformationDetailActivity with that
 * row's bean, which works because CommonListBean is Serializable.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.InformationDetailActivity;
import com.evrorex.tp005.bean.CommonListBean;
import com.brilavio.templte.R;

import java.util.List;

/**
 * News rows: picture, title and description. Tapping a row opens its details with the row's bean
 * under "cb".
 */
public class ListViewAdapter extends BaseAdapter {

	private List<CommonListBean> list;
	private Context context;
	private LayoutInflater inflater;

	public ListViewAdapter(List<CommonListBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the adapter's own list, not a copy, so rows a caller adds appear after
	 * notifyDataSetChanged.
	 */
	public List<CommonListBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still index the list directly.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Offered rows are reused. Every field and the click listener are set again below, so a
		// recycled row shows and opens its new bean.
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the row's root in the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.item_main_list, null);
		}
		final CommonListBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.title_tv)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.content_tv)).setText(bean.getDescription());
		IApplication.getInstance().imageLoader.displayImage(bean.getThumb(),
				(ImageView) convertView.findViewById(R.id.imgv));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InformationDetailActivity.class);
				// The bean goes in under "cb", the key the detail screen reads back.
				intent.putExtra("cb", bean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
