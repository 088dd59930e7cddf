/*
 * Drives the app's life-service screens under Robolectric against a local content server, and
 * checks both what the screens show and what the server's tables hold afterwards. Each test gets
 * the server in startServer, builds or follows screens, and reads list rows through the list
 * adapter with list, row and title. Server replies arrive asynchronously, so results are polled
 * with Host.await rather than read right after a tap. Some tests edit the "services" table
 * directly to force failures, and they must undo that edit before the next step.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilavio.templte.R;
import com.evrorex.tp005.activity.CityListActivity;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.activity.PublishServiceActivity;
import com.evrorex.tp005.activity.PublishServiceListActivity;
import com.evrorex.tp005.activity.ServiceDetailsActivity;
import com.evrorex.tp005.activity.ServiceListActivity;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The services list, calls, details, collect, publish and the user's published services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Held so tests can read and change the server's rows; table gives the live array, so an added
	 * or removed row changes what the next request sees.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.server();
	}

	private static LikeNeteasePull2RefreshListView list(Activity screen) throws Exception {
		final LikeNeteasePull2RefreshListView lv = (LikeNeteasePull2RefreshListView) screen.findViewById(R.id.lv);
		// The adapter is set only once the first page reply has been handled, so without this wait
		// callers would see a null adapter.
		Host.await(() -> lv.getAdapter() != null);
		return lv;
	}

	private static View row(ListView lv, int row) {
		// The adapter of a list with headers counts the header views first, so the header count is
		// added; without it row 0 would be the pull header. A null convertView makes the adapter
		// build a fresh row, whose click listeners still act on that row's item.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
	}

	private static String title(ListView lv, int row) {
		return ((TextView) row(lv, row).findViewById(R.id.title_tv)).getText().toString();
	}

	private static JSONObject service(ContentServer server, String id) {
		// Returns the live row object, so its fields show later server changes; null when no row
		// has the id.
		for (Object row : server.table("services")) {
			if (((JSONObject) row).getString("id").equals(id)) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	/**
	 * Opens the list the way a user does, from the launcher's "生活服务" control, and returns the
	 * screen that the tap started.
	 */
	private ServiceListActivity openServices() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.tap(main, "生活服务");
		return Host.follow(main);
	}

	@Test
	public void servicesListRefreshesLoadsMoreAndARowOpensItsDetails() throws Exception {
		ServiceListActivity services = openServices();
		assertEquals("生活服务", Host.text(services, R.id.title_name_tv));
		final LikeNeteasePull2RefreshListView lv = list(services);
		// The first page holds 10 rows.
		assertEquals(10, Host.rows(lv));
		assertEquals("家政服务1", title(lv, 0));

		final ListAdapter before = lv.getAdapter();
		Host.pull(lv);
		// The refresh replaces the adapter, so a different adapter object is the sign that the
		// reply was handled.
		Host.await(() -> lv.getAdapter() != before);

		lv.findViewById(R.id.load_more_rl).performClick();
		// With 14 services in all, the second page adds the 4 that are left (10 + 4 = 14), so the
		// last row's index is 13; the third press finds nothing and shows the no-more-data toast.
		Host.await(() -> Host.rows(lv) == 14);
		assertEquals("搬家服务1", title(lv, 13));
		lv.findViewById(R.id.load_more_rl).performClick();
		Host.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		// Tapping a row's left part starts the details screen without a server round trip, so the
		// intent is already queued and needs no wait.
		row(lv, 1).findViewById(R.id.left_lin).performClick();
		Intent open = shadowOf(services).getNextStartedActivity();
		assertEquals(ServiceDetailsActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void aFailedLoadMoreOrPullEndsItsSpinnerAndTheNextLoadAsksForTheSamePage() throws Exception {
		// User 2 is saved because the published list asks only for that user's rows; the same
		// steps then run on both lists.
		IApplication.getInstance().saveValue("userid", "2");
		for (final Activity screen : new Activity[] { openServices(),
				Robolectric.buildActivity(PublishServiceListActivity.class).setup().get() }) {
			final LikeNeteasePull2RefreshListView lv = list(screen);
			// A row that the server cannot read makes it drop the connection, as when it is unreachable.
			server.table("services").add("unreadable");
			lv.findViewById(R.id.load_more_rl).performClick();
			// The footer label going back to "加载更多" shows that the failed load stopped its
			// spinner.
			Host.await(() -> "加载更多".equals(Host.text(screen, R.id.load_more)));
			server.table("services").remove("unreadable");
			lv.findViewById(R.id.load_more_rl).performClick();
			// More than 10 rows proves the retry fetched page 2; had the failure moved the page
			// counter on, page 3 of the 14 services would start at row 20 and come back empty.
			Host.await(() -> Host.rows(lv) > 10);

			server.table("services").add("unreadable");
			// The list may have scrolled while loading, so it is brought back to its first row,
			// and the pull waits until that row is shown.
			lv.smoothScrollToPosition(0);
			Host.await(() -> lv.getFirstVisiblePosition() == 0);
			Host.pull(lv);
			// The header tip going back to "下拉刷新" shows that the failed refresh ended.
			Host.await(() -> "下拉刷新".equals(Host.text(screen, R.id.head_tipsTextView)));
			assertTrue(((BaseActivity) screen).is_alert_request_dialog);
			// The unreadable row is removed so that the second screen of the loop, and later
			// steps, load normally.
			server.table("services").remove("unreadable");
		}
	}

	@Test
	public void aServiceTypeListsItsRowsAndAnEmptyReplyIsNoData() throws Exception {
		// Category 102 has 2 services, fewer than one page, so the load-more footer stays hidden.
		ServiceListActivity one = Robolectric.buildActivity(ServiceListActivity.class,
				new Intent().putExtra("catid", "102").putExtra("title", "维修")).setup().get();
		LikeNeteasePull2RefreshListView lv = list(one);
		assertEquals(2, Host.rows(lv));
		assertEquals(View.GONE, lv.findViewById(R.id.load_more_rl).getVisibility());

		// An unknown category yields an empty list, which the screen reports with a toast.
		ServiceListActivity none = Robolectric.buildActivity(ServiceListActivity.class,
				new Intent().putExtra("catid", "999")).setup().get();
		assertEquals(0, Host.rows(list(none)));
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCallRaisesTheCountThenDials() throws Exception {
		final ServiceListActivity services = openServices();
		row(list(services), 0).findViewById(R.id.tel_lin).performClick();
		// The dial waits on a reply, so the started activity is polled; by then service 1's
		// telcount reads "1", showing that the count was raised before dialing.
		Host.await(() -> shadowOf(services).peekNextStartedActivity() != null);
		Intent call = shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		assertEquals("1", service(server, "1").getString("telcount"));
	}

	/**
	 * Opens the first listed service and waits until the title field is filled, which happens only
	 * once the detail reply has arrived.
	 */
	private ServiceDetailsActivity details() throws Exception {
		ServiceListActivity services = openServices();
		row(list(services), 0).findViewById(R.id.left_lin).performClick();
		final ServiceDetailsActivity detail = Host.follow(services);
		Host.await(() -> Host.text(detail, R.id.title_tv).length() > 0);
		return detail;
	}

	@Test
	public void detailsShowTheServerFieldsAndLoadThePage() throws Exception {
		ServiceDetailsActivity detail = details();
		assertEquals("家政服务1", Host.text(detail, R.id.title_tv));
		assertEquals("2026-11-01 10:00", Host.text(detail, R.id.date_tv));
		assertEquals("浏览1次", Host.text(detail, R.id.view_count_tv));
		assertEquals("共计1条评论", Host.text(detail, R.id.comment_count_tv));
		assertEquals("北京", Host.text(detail, R.id.city_tv));
		assertEquals("家政店1", Host.text(detail, R.id.name_tv));
		assertEquals("60元起", Host.text(detail, R.id.price_tv));
		assertEquals("13800000001", Host.text(detail, R.id.tel_tv));
		assertEquals("幸福路1号", Host.text(detail, R.id.address_tv));
		// The page loaded in the web view is addressed by the service's category, 101, and its id,
		// 1.
		assertEquals("http://localhost:18080/show/101/1",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void collectingAServiceTwice() throws Exception {
		// The login flag is saved before opening the details; the second tap on the same service
		// then gets the already-collected toast instead of success.
		IApplication.getInstance().saveValue("isLogion", true);
		ServiceDetailsActivity detail = details();
		Host.tap(detail, "收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Host.tap(detail, "收藏");
		assertEquals("已收藏过", ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The dialog that shows the view, once the reply that opens it has come. */
	private static Dialog shown(int view) throws Exception {
		// getLatestDialog may still return an earlier dialog, so the wait also requires the wanted
		// view inside it.
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(view) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog submit(PublishServiceActivity publish) throws Exception {
		// The result dialog, which holds dialog_txt, opens only after the publish reply.
		Host.tap(publish, "发布");
		return shown(R.id.dialog_txt);
	}

	@Test
	public void publishingChecksEachFieldThenTheServiceIsListed() throws Exception {
		// Publishing goes out as user 1, whose list starts with 3 services.
		IApplication.getInstance().saveValue("userid", "1");
		IApplication.getInstance().saveValue("username", "zhangsan");
		final PublishServiceListActivity mine = Robolectric.buildActivity(PublishServiceListActivity.class).setup().get();
		assertEquals(3, Host.rows(list(mine)));
		Host.tap(mine, "发布");
		final PublishServiceActivity publish = Host.follow(mine);

		// Each tap on "发布" reports only the first missing field, so fields are filled in the order
		// the checks run: title, type, then name, address, phone and price.
		Host.tap(publish, "发布");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, publish.findViewById(R.id.title_tv).getVisibility());
		// Typing hides the title's hint, so the hint reacts to text changes; the space in "新 服务"
		// is absent from the stored title checked below.
		type(publish, R.id.title_et, "新 服务");
		assertEquals(View.GONE, publish.findViewById(R.id.title_tv).getVisibility());
		Host.tap(publish, "发布");
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

		Host.tap(publish, "请选择");
		ListView types = (ListView) shown(R.id.list_dialog).findViewById(R.id.list_dialog);
		assertEquals(3, types.getAdapter().getCount());
		// Item 1 of the 3 types is "维修", whose category, 102, is the one stored below.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		assertEquals("维修", Host.text(publish, R.id.type_tv));
		assertEquals(View.GONE, publish.findViewById(R.id.mark_type_tv).getVisibility());

		Host.tap(publish, "北京");
		CityListActivity cities = Host.follow(publish);
		ListView lv = (ListView) cities.findViewById(R.id.lv);
		// The city list's item 1 is "上海"; choosing it returns to the publish screen and sets its
		// city.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals("上海", Host.text(publish, R.id.city_tv));

		String[] refusals = { "请输入店铺名称或者联系人名称", "请输入地址", "请输入联系电话", "请输入最低服务价格" };
		int[] fields = { R.id.name_et, R.id.address_et, R.id.tel_et, R.id.price_et };
		// Each pass taps before typing field i, so pass i sees the refusal for field i; for
		// example, pass 0 gets the name prompt and then types "值0" into name_et.
		for (int i = 0; i < fields.length; i++) {
			Host.tap(publish, "发布");
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			type(publish, fields[i], "值" + i);
		}
		Dialog done = submit(publish);
		assertEquals("恭喜!", ((TextView) done.findViewById(R.id.title_tv)).getText().toString());
		// The new row is found as id 15, one past the 14 services that the other tests count.
		JSONObject added = service(server, "15");
		assertEquals("新服务", added.getString("title"));
		assertEquals("102", added.getString("catid"));
		assertEquals("上海", added.getString("thecity"));
		assertEquals("1", added.getString("userid"));

		// The dialog button opens the user's list again, where the new service is the fourth and
		// last row.
		done.findViewById(R.id.dialog_btn).performClick();
		PublishServiceListActivity listed = Host.follow(publish);
		assertEquals(4, Host.rows(list(listed)));
		assertEquals("新服务", title(list(listed), 3));
	}

	@Test
	public void publishingIsRefusedByTheServerWithoutAUser() throws Exception {
		// No user id is saved here, so the server refuses the publish even though every field is
		// filled, and the table keeps its 14 rows.
		PublishServiceActivity publish = Robolectric.buildActivity(PublishServiceActivity.class).setup().get();
		Host.tap(publish, "请选择");
		ListView types = (ListView) shown(R.id.list_dialog).findViewById(R.id.list_dialog);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		for (int id : new int[] { R.id.title_et, R.id.name_et, R.id.address_et, R.id.tel_et, R.id.price_et }) {
			type(publish, id, "x");
		}
		Dialog failed = submit(publish);
		assertEquals("未能成功发布服务!", ((TextView) failed.findViewById(R.id.dialog_txt)).getText().toString());
		assertEquals(14, server.table("services").size());
	}

	@Test
	public void myServicesEditSelectAllDeleteCallAndDetails() throws Exception {
		// User 1's services are opened from the launcher's "发布的服务" control.
		IApplication.getInstance().saveValue("userid", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.tap(main, "发布的服务");
		final PublishServiceListActivity mine = Host.follow(main);
		final LikeNeteasePull2RefreshListView lv = list(mine);
		assertEquals("家政服务2", title(lv, 0));
		// Check boxes stay hidden until editing starts.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.choose).getVisibility());

		row(lv, 0).findViewById(R.id.left_lin).performClick();
		assertEquals(ServiceDetailsActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		row(lv, 0).findViewById(R.id.tel_lin).performClick();
		// Opening details is immediate, but dialing waits on a reply, so only the call is polled.
		Host.await(() -> shadowOf(mine).peekNextStartedActivity() != null);
		assertEquals("tel:13800000002", shadowOf(mine).getNextStartedActivity().getDataString());

		Host.tap(mine, "编辑");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.choose).getVisibility());
		// A row checked before a refresh is no longer chosen after it.
		row(lv, 0).findViewById(R.id.choose).performClick();
		// A different adapter object marks the refresh as handled; the delete after it then
		// reports that nothing is chosen.
		final ListAdapter before = lv.getAdapter();
		Host.pull(lv);
		Host.await(() -> lv.getAdapter() != before);
		Host.tap(mine, "删除");
		assertEquals("您尚未选择要删除的商品", ShadowToast.getTextOfLatestToast());
		Host.tap(mine, "全选");
		// "全选" checks every row, here including the third and last.
		assertTrue(((CheckBox) row(lv, 2).findViewById(R.id.choose)).isChecked());
		Host.tap(mine, "删除");
		Host.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && Host.rows(lv) == 0);
		// Idling the main looper runs what the reply handler posted before the list's visibility
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, lv.getVisibility());
		// Removing user 1's 3 services leaves 11 of the 14.
		assertEquals(11, server.table("services").size());
	}
}
