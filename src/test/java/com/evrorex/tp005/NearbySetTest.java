/*
 * Covers the nearby screen, its web map, the three search history slots, the category list loaded
 * from the server's "neary" table, the settings actions and feedback submission. Searches are
 * checked through the intent each one starts for NearbyDetailActivity and its "name" extra.
 * History lives in stored values, so a reopened screen shows what an earlier one saved.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilavio.templte.R;
import com.evrorex.tp005.activity.AboutUs;
import com.evrorex.tp005.activity.AdviceFedback;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.activity.NearbyActivity;
import com.evrorex.tp005.activity.NearbyDetailActivity;
import com.evrorex.tp005.activity.SetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The nearby search and categories, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class NearbySetTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Kept so tests can add rows to a server table and read back what the app posted.
		server = Host.server();
	}

	private static NearbyActivity openNearby() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.tap(main, "附近");
		// The nearby screen is opened from the launcher's own tap, with the intent it started.
		return Host.follow(main);
	}

	/** The term that the screen's last search handed to the detail screen. */
	private static String searched(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("name");
	}

	private static void search(NearbyActivity nearby, String term) {
		((EditText) nearby.findViewById(R.id.nearedittext)).setText(term);
		Host.tap(nearby, "搜索");
	}

	@Test
	public void searchesKeepThreeDistinctTermsNewestFirst() throws Exception {
		NearbyActivity nearby = openNearby();
		assertEquals("http://map.baidu.com/mobile/webapp/index/index",
				shadowOf((WebView) nearby.findViewById(R.id.nearWeb)).getLastLoadedUrl());
		// An empty history slot starts nothing.
		nearby.findViewById(R.id.history1).performClick();
		assertNull(shadowOf(nearby).getNextStartedActivity());
		// A term of spaces only counts as empty and is refused with a toast.
		search(nearby, "  ");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// After a, b, c and d the slots hold d, c, b. Searching c again, which is already held,
		// leaves them unchanged.
		for (String term : new String[] { "a", "b", "c", "d", "c" }) {
			search(nearby, term);
			assertEquals(term, searched(nearby));
		}
		assertEquals("d", Host.text(nearby, R.id.history1));
		assertEquals("c", Host.text(nearby, R.id.history2));
		assertEquals("b", Host.text(nearby, R.id.history3));
		// A category button searches its own label and records it in history as well.
		Host.tap(nearby, "酒店");
		assertEquals("酒店", searched(nearby));
		((EditText) nearby.findViewById(R.id.nearedittext)).setText("");
		Host.tap(nearby, "c");
		assertEquals("c", searched(nearby));

		// A new screen reads the stored history: 酒店 is now newest, pushing d to the second slot.
		NearbyActivity again = openNearby();
		assertEquals("酒店", Host.text(again, R.id.history1));
		assertEquals("d", Host.text(again, R.id.history2));
	}

	@Test
	public void theDetailScreenSearchesTheEncodedTerm() throws Exception {
		NearbyDetailActivity detail = Robolectric.buildActivity(NearbyDetailActivity.class,
				new Intent().putExtra("name", "火锅 店")).setup().get();
		assertEquals("火锅 店", Host.text(detail, R.id.title_name_tv));
		// The term goes into the search address through Uri.encode, so the space and Chinese
		// characters are escaped.
		assertEquals("http://map.baidu.com/mobile/webapp/search/search/wd=" + Uri.encode("火锅 店"),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void nearbyCategoriesListTheirSubItemsAndASubItemSearches() throws Exception {
		// A fourth category with no sub-items is added to the three seeded ones.
		server.table("neary").add(new JSONObject().fluentPut("name", "其他"));
		NearbyActivity nearby = openNearby();
		final ListView lv = (ListView) nearby.findViewById(R.id.neary_lv);
		Host.await(() -> lv.getAdapter() != null);
		assertEquals(4, lv.getAdapter().getCount());
		// A category without sub-items hides its first sub-item slot.
		assertEquals(View.GONE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.neary_tex1).getVisibility());
		View food = lv.getAdapter().getView(0, null, lv);
		assertEquals("美食:", ((TextView) food.findViewById(R.id.neary_tex0)).getText().toString());
		assertEquals("川菜", ((TextView) food.findViewById(R.id.neary_tex3)).getText().toString());
		View travel = lv.getAdapter().getView(2, null, lv);
		// The third category has fewer sub-items, so its second slot is hidden.
		assertEquals(View.GONE, travel.findViewById(R.id.neary_tex2).getVisibility());
		// Tapping a sub-item both searches it and stores it as the newest history term.
		food.findViewById(R.id.neary_tex1).performClick();
		assertEquals("火锅", searched(nearby));
		assertEquals("火锅", IApplication.getInstance().getStrValue("history1"));
	}

	@Test
	public void settingsLabelUpdatePhoneSmsAboutAndAd() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.tap(main, "设置");
		final SetActivity set = Host.follow(main);
		assertEquals("登录", Host.text(set, R.id.tv_log));
		Host.tap(set, "消息推送");
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
		Host.tap(set, "检查更新");
		// Checking for updates asks the server, so the toast appears only after the reply.
		Host.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		Host.tap(set, "客服电话");
		// The phone number comes from the server, so the test waits for the dialog that asks
		// whether to call it.
		Host.await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("是否"));
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打:400-800-1234", shadowOf(call).getMessage().toString());
		// The positive button starts a dial intent with a tel: URI built from the same number.
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:400-800-1234", shadowOf(set).getNextStartedActivity().getDataString());

		Host.tap(set, "短信");
		assertEquals("vnd.android-dir/mms-sms", shadowOf(set).getNextStartedActivity().getType());
		Host.tap(set, "关于我们");
		AboutUs about = Host.follow(set);
		assertEquals(Constant.appName, Host.text(about, R.id.tv_name));
		assertEquals("版本 1.0", Host.text(about, R.id.textView1));
		// 关闭 hides the right-hand ad panel.
		Host.tap(set, "关闭");
		assertEquals(View.GONE, set.findViewById(R.id.rl_right_ad).getVisibility());
		// Logged out, the login label reads 登录 and opens LoginActivity.
		Host.tap(set, "登录");
		// Only the simple class name is compared, with any package prefix stripped.
		assertEquals("LoginActivity", shadowOf(set).getNextStartedActivity().getComponent().getShortClassName()
				.replaceAll(".*\\.", ""));
	}

	@Test
	public void feedbackRefusesBlankThenThanks() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		Host.tap(set, "意见反馈");
		final AdviceFedback feedback = Host.follow(set);
		Host.tap(feedback, "提交");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_advice)).setText("希望多些服务");
		Host.tap(feedback, "提交");
		Host.await(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The submitted text must reach the server's feedback table as the first row's content.
		assertEquals("希望多些服务", server.table("feedback").getJSONObject(0).getString("content"));
	}
}
