/*
 * Lists the names from the "city" string array. A tap passes the chosen name to
 * PublishServiceActivity.setCity and closes, so the publishing screen gets the city through that
 * static setter, not through a result intent.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;

/**
 * Picks the city of a service from the "city" string array.
 */
public class CityListActivity extends BaseActivity {

	private MCResource res;
	private ListView lv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_city"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("选择城市");
		lv = (ListView) findViewById(res.getViewId("lv"));
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PublishServiceActivity.setCity((String) parent.getItemAtPosition(position));
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		// The array is looked up by name, as MCResource does for layouts. A missing "city" array
		// gives the id 0, and getStringArray then throws.
		String[] cities = getResources()
				.getStringArray(getResources().getIdentifier("city", "array", getPackageName()));
		// ArrayAdapter fills each row as a single text view, so "item_citylist" must have a
		// TextView at its root.
		lv.setAdapter(new ArrayAdapter<String>(this, res.getLayoutId("item_citylist"), cities));
	}

	public void goBack(View v) {
		finish();
	}
}
