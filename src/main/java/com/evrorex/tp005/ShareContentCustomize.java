package com.evrorex.tp005;

import android.os.Bundle;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Gives every share the app's name as its subject.
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {

	@Override
	public void onShare(String platform, Bundle params) {
		// Overwrites any title the share already had.
		params.putString("title", Constant.appName);
	}
}
