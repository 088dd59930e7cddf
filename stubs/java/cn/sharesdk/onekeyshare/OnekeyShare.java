/*
 * Stand-in for the social-share service's one-key share, which cannot be had here. It keeps the
 * members the app calls and hands the share to Android's share sheet (ACTION_SEND): the text as
 * EXTRA_TEXT, the title as EXTRA_SUBJECT, the image address after the text.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class OnekeyShare {

	private final Bundle params = new Bundle();
	private String notificationTitle;
	private String platform;
	private ShareContentCustomizeCallback callback;

	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setText(String text) {
		params.putString("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.putString("imageUrl", imageUrl);
	}

	/** Silent shares go straight to the chosen platform; here the share sheet is always shown. */
	public void setSilent(boolean silent) {
	}

	/**
	 * Here the platform only reaches the callback. ShareSDK's one-key share shares straight to the
	 * named platform.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			callback.onShare(platform, params);
		}
		String text = params.getString("text", "");
		String imageUrl = params.getString("imageUrl");
		if (!TextUtils.isEmpty(imageUrl)) {
			text = text + " " + imageUrl;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
		Intent chooser = Intent.createChooser(send, notificationTitle);
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
