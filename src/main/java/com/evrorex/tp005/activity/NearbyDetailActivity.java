/*
 * Puts the "name" extra in the title bar and loads a map web search for that term in a WebView.
 */
package com.evrorex.tp005.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;

/**
 * Shows the map site's search for the term given as "name".
 */
public class NearbyDetailActivity extends BaseActivity {

	private MCResource res;
	private WebView webview;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_nearbydetail"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText(getIntent().getStringExtra("name"));
		webview = (WebView) findViewById(res.getViewId("webview"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser.
		webview.setWebViewClient(new WebViewClient());
		// JavaScript and DOM storage are switched on so the search page's scripts and web storage
		// can run.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// Uri.encode percent-encodes the name, so spaces and Chinese characters survive in the URL
		// path.
		webview.loadUrl("http://map.baidu.com/mobile/webapp/search/search/wd="
				+ Uri.encode(getIntent().getStringExtra("name")));
	}

	public void goBack(View v) {
		finish();
	}
}
