/*
 * Shows a fixed title, the app name from Constant and the installed version name; it sends no
 * request and has no other logic.
 */
package com.evrorex.tp005.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;

/**
 * The app's name and version.
 */
public class AboutUs extends BaseActivity {

	private MCResource res;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_aboutus"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("关于我们");
		((TextView) findViewById(res.getViewId("tv_name"))).setText(Constant.appName);
		// Stays empty if the package lookup fails, so the label then reads just "版本 " with nothing
		// after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(res.getViewId("textView1"))).setText("版本 " + version);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Takes a View so that a layout can use it as a click handler; the view itself is not used.
	 */
	public void goBack(View v) {
		finish();
	}
}
