/*
 * Opens the news section from the launcher and finds each category page in the pager by the title
 * of its first article, because the pager's child order is not relied on. The tests cover tabs
 * filled from categories, ten-row pages that turn load-more on, and replies that arrive after the
 * visible tab has changed. They also cover failed requests ending their spinners, paging to the
 * end, pull refresh, the auto-advancing banner and its timer, and an article's details, collect
 * and share. Everything runs against the content server Host restarts before each test.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilavio.templte.R;
import com.evrorex.tp005.activity.InformationActivity;
import com.evrorex.tp005.activity.InformationDetailActivity;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.util.AddServiceCollect;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** The launcher, the news section, article details, collect and share. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Kept so tests can add or remove rows in the server's articles table.
	 */
	private ContentServer server;
	private ActivityController<InformationActivity> screen;
	private InformationActivity news;

	@Before
	public void openNews() throws Exception {
		server = Host.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.tap(main, "资讯");
		// The news screen is built from the intent the launcher started, as a user's tap would
		// open it.
		screen = Robolectric.buildActivity(InformationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		news = screen.get();
		// Waiting for the 民生 page means categories are loaded and at least two pages hold rows.
		Host.await(() -> page("民生") != null);
	}

	/** The page list whose first row's title starts with the category name. */
	private LikeNeteasePull2RefreshListView page(String category) {
		ViewGroup pager = (ViewGroup) news.findViewById(R.id.viewpagerLayout);
		for (int i = 0; i < pager.getChildCount(); i++) {
			LikeNeteasePull2RefreshListView lv = (LikeNeteasePull2RefreshListView) pager.getChildAt(i);
			ListAdapter rows = lv.getAdapter();
			// More adapter rows than the head and footer means the page holds at least one
			// article.
			if (rows != null && rows.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()
					&& title(lv, 0).startsWith(category)) {
				return lv;
			}
		}
		return null;
	}

	private static String title(LikeNeteasePull2RefreshListView lv, int row) {
		// Offsets by the header count because the adapter's first position is the pull head.
		return ((CommonListBean) lv.getAdapter().getItem(lv.getHeaderViewsCount() + row)).getTitle();
	}

	private static boolean canLoadMore(LikeNeteasePull2RefreshListView lv) {
		// The footer's visibility follows setCanLoadMore, so it shows whether load-more is on.
		return lv.findViewById(R.id.load_more_rl).getVisibility() == View.VISIBLE;
	}

	@Test
	public void launcherOpensEachSection() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The two arrays line up, so each launcher control is checked against the screen it should
		// start.
		String[] controls = { "资讯", "生活服务", "附近", "发布的服务", "设置" };
		String[] screens = { "InformationActivity", "ServiceListActivity", "NearbyActivity",
				"PublishServiceListActivity", "SetActivity" };
		for (int i = 0; i < controls.length; i++) {
			Host.tap(main, controls[i]);
			assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
		}
	}

	@Test
	public void categoriesFillTheTabsAndTheFirstArticlesListUnderTheBanner() throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("民生", ((TextView) tabs.getChildAt(1)).getText().toString());
		LikeNeteasePull2RefreshListView first = page("本地新闻");
		assertEquals(10, Host.rows(first));
		assertEquals("本地新闻第1条", title(first, 0));
		// A full page of ten turns load-more on; the three rows of 民生 leave it off.
		assertTrue(canLoadMore(first));
		assertTrue(!canLoadMore(page("民生")));
		final TextView caption = (TextView) news.findViewById(R.id.name_tv);
		final ViewPager banner = (ViewPager) news.findViewById(R.id.vp);
		assertEquals(2, banner.getAdapter().getCount());
		assertTrue(banner.getHeight() > caption.getHeight());
		// The banner advances on its own timer, so the test waits for the second item and its
		// caption.
		Host.await(() -> banner.getCurrentItem() == 1 && "便民服务上线".equals(caption.getText().toString()));
		// Closing the screen stops the banner's timer.
		Field timer = InformationActivity.class.getDeclaredField("scheduledExecutor");
		timer.setAccessible(true);
		screen.destroy();
		assertTrue(((ExecutorService) timer.get(news)).isShutdown());
	}

	private static String tips(LikeNeteasePull2RefreshListView lv, int id) {
		return ((TextView) lv.findViewById(id)).getText().toString();
	}

	@Test
	public void repliesReachThePageThatAskedWhenTheTabChangesBeforeTheyCome() throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		final LikeNeteasePull2RefreshListView first = page("本地新闻");
		final ListAdapter before = first.getAdapter();
		// The pull starts a refresh, and the tab changes before its reply is handled.
		Host.pull(first);
		tabs.getChildAt(2).performClick();
		// The refresh reply still replaces the first page's adapter even though another tab is
		// showing.
		Host.await(() -> first.getAdapter() != before && page("便民") != null);
		// The head is back to its resting text, so the refresh spinner ended.
		assertEquals("下拉刷新", tips(first, R.id.head_tipsTextView));
		assertEquals(1, Host.rows(page("便民")));

		tabs.getChildAt(0).performClick();
		final LikeNeteasePull2RefreshListView again = page("本地新闻");
		// A load-more on 本地新闻, again followed at once by a tab change.
		again.findViewById(R.id.load_more_rl).performClick();
		tabs.getChildAt(2).performClick();
		// 12 is the 10 first rows plus the 2 of the next page, appended to the page that asked.
		Host.await(() -> Host.rows(again) == 12 && page("便民") != null);
		assertEquals("加载更多", tips(again, R.id.load_more));
		assertEquals(1, Host.rows(page("便民")));
	}

	@Test
	public void aFailedPullOrLoadMoreEndsItsSpinner() throws Exception {
		final LikeNeteasePull2RefreshListView first = page("本地新闻");
		// A row that the server cannot read makes it drop the connection, as when it is unreachable.
		server.table("articles").add("unreadable");
		Host.pull(first);
		// A failed refresh must still reset the head, or the list would stay stuck refreshing.
		Host.await(() -> "下拉刷新".equals(tips(first, R.id.head_tipsTextView)));
		first.findViewById(R.id.load_more_rl).performClick();
		Host.await(() -> "加载更多".equals(tips(first, R.id.load_more)));
		server.table("articles").remove("unreadable");
		first.findViewById(R.id.load_more_rl).performClick();
		// With the bad row gone, the same tap loads the 2 remaining rows onto the 10.
		Host.await(() -> Host.rows(first) == 12);
	}

	@Test
	public void loadMoreAppendsToItsOwnCategoryAfterATabVisitUntilTheEndAndPullRefreshes() throws Exception {
		// Load more straight away, with 民生 fetched beside 本地新闻: the rows go to 本地新闻 alone.
		final LikeNeteasePull2RefreshListView first = page("本地新闻");
		first.findViewById(R.id.load_more_rl).performClick();
		// 15 is 本地新闻's 12 rows plus 民生's 3, so both replies have been handled.
		Host.await(() -> Host.rows(first) + Host.rows(page("民生")) == 15);
		assertEquals(12, Host.rows(first));
		assertEquals("本地新闻第11条", title(first, 10));
		assertEquals("本地新闻第12条", title(first, 11));
		assertEquals(3, Host.rows(page("民生")));

		// After a visit to 便民, load more on 本地新闻 asks for the page after the 12 rows it holds.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		Host.await(() -> page("便民") != null);
		assertEquals(1, Host.rows(page("便民")));
		tabs.getChildAt(0).performClick();
		Host.await(() -> page("本地新闻") == first);
		// A third page is empty, so the app shows a toast, adds no rows and turns load-more off.
		first.findViewById(R.id.load_more_rl).performClick();
		Host.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, Host.rows(first));
		assertEquals("本地新闻第12条", title(first, 11));
		assertTrue(!canLoadMore(first));

		// Back at the top of the list, a pull refreshes it.
		first.smoothScrollToPosition(0);
		Host.await(() -> first.getFirstVisiblePosition() == 0);
		final ListAdapter before = first.getAdapter();
		Host.pull(first);
		// The refresh replaces the 12 rows with a fresh first page of 10.
		Host.await(() -> first.getAdapter() != before && Host.rows(first) == 10);
	}

	private InformationDetailActivity openFirstArticle() throws Exception {
		LikeNeteasePull2RefreshListView first = page("本地新闻");
		// A click on the first article row, which sits after the head.
		first.getAdapter().getView(first.getHeaderViewsCount(), null, first).performClick();
		final InformationDetailActivity detail = Host.follow(news);
		// Details come from a server request, so the test waits until the title is filled.
		Host.await(() -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
		return detail;
	}

	@Test
	public void aRowOpensItsDetails() throws Exception {
		InformationDetailActivity detail = openFirstArticle();
		assertEquals("本地新闻第1条", Host.text(detail, R.id.title_tv));
		assertEquals("2026-11-01 09:00", Host.text(detail, R.id.date_tv));
		assertEquals("2条评论>>", Host.text(detail, R.id.comment_tv));
		assertEquals("本地新闻第1条的正文。", Host.text(detail, R.id.description_tv));
	}

	@Test
	public void collectAsksForLoginThenStoresTheArticle() throws Exception {
		InformationDetailActivity detail = openFirstArticle();
		Host.tap(detail, "收藏");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尚未登录,请先登录", shadowOf(ask).getMessage().toString());
		// The positive button opens the login screen.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		IApplication.getInstance().saveValue("isLogion", true);
		Host.tap(detail, "收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The collected article is stored under "collection" in the format AddServiceCollect reads
		// back.
		List<?> stored = AddServiceCollect.string2List(IApplication.getInstance().getStrValue("collection"));
		assertEquals("1", ((CommonListBean) stored.get(0)).getId());
	}

	@Test
	public void shareHandsTitleDescriptionAndPageToTheShareSheet() throws Exception {
		InformationDetailActivity detail = openFirstArticle();
		Host.tap(detail, "分享");
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		// The share sheet is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text is the title, ": ", the summary, then the article's page address. Passing text
		// as the message shows the actual value if the check fails.
		assertTrue(text, text.startsWith("本地新闻第1条: 本地新闻第1条的摘要http://localhost:18080/show/1/1"));
		assertEquals(Constant.appName, send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
