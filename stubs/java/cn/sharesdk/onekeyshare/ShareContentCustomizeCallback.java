/*
 * Stand-in for the social-share service's content callback, which cannot be had here.
 * OnekeyShare hands it the platform (null for the share sheet) and the share's fields
 * ("text", "imageUrl", "title") before they go out.
 */
package cn.sharesdk.onekeyshare;

import android.os.Bundle;

public interface ShareContentCustomizeCallback {

	/**
	 * ShareSDK's callback takes a Platform and its ShareParams, not a name and a Bundle.
	 */
	void onShare(String platform, Bundle params);
}
