/*
 * Opens one section screen per handler. The layout comes from MCResource, and the three lifecycle
 * hooks stay empty because the screen holds no state.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;

/**
 * The launcher: one control for each section.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(MCResource.getInstance(this).getLayoutId("activity_main"));
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void goNews(View v) {
		startActivity(new Intent(this, InformationActivity.class));
	}

	/**
	 * The service list gets its title as the "title" extra; it is the only section opened with
	 * data.
	 */
	public void goService(View v) {
		Intent intent = new Intent(this, ServiceListActivity.class);
		intent.putExtra("title", "生活服务");
		startActivity(intent);
	}

	public void goNearby(View v) {
		startActivity(new Intent(this, NearbyActivity.class));
	}

	public void goPublished(View v) {
		startActivity(new Intent(this, PublishServiceListActivity.class));
	}

	public void goSet(View v) {
		startActivity(new Intent(this, SetActivity.class));
	}
}
