/*
 * Drives the article and service detail screens, the comment list and writer, login and settings
 * against the content server Host starts before each test. It checks texts, toasts, dialogs,
 * started intents and stored values. The helpers open a detail screen and wait until the server's
 * reply fills its count view, then follow the comment list it started and wait for its adapter.
 * Expected texts and counts come from the server's seed data.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavio.templte.R;
import com.evrorex.tp005.activity.CommentAcytivity;
import com.evrorex.tp005.activity.CommentListAcytivity;
import com.evrorex.tp005.activity.InformationDetailActivity;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.activity.ServiceDetailsActivity;
import com.evrorex.tp005.activity.SetActivity;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.ServiceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Comment lists, writing a comment, login and logout. */
@RunWith(RobolectricTestRunner.class)
public class CommentLoginTest {

	@Before
	public void startServer() throws Exception {
		// Each test starts from the seed data with Constant.comment and Constant.tel reset, so
		// counts raised in one test do not carry over.
		Host.server();
	}

	/** The article details as its news row opens them. */
	private static ActivityController<InformationDetailActivity> article(String id) throws Exception {
		CommonListBean row = new CommonListBean();
		row.setId(id);
		row.setModelid("1");
		ActivityController<InformationDetailActivity> detail = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("cb", row)).setup();
		// The comment count is filled from the server reply, so an empty text means the reply has
		// not been handled yet.
		Host.await(() -> Host.text(detail.get(), R.id.comment_tv).length() > 0);
		return detail;
	}

	private static ActivityController<ServiceDetailsActivity> service(String id) throws Exception {
		ServiceBean row = new ServiceBean();
		row.setId(id);
		ActivityController<ServiceDetailsActivity> detail = Robolectric.buildActivity(ServiceDetailsActivity.class,
				new Intent().putExtra("sb", row)).setup();
		Host.await(() -> Host.text(detail.get(), R.id.comment_count_tv).length() > 0);
		return detail;
	}

	private static ListView comments(Activity detail) throws Exception {
		// Builds the comment list from the intent the detail screen last started, which carries
		// the item's id.
		final CommentListAcytivity list = Host.follow(detail);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		Host.await(() -> lv.getAdapter() != null);
		return lv;
	}

	private static String comment(ListView lv, int row) {
		// Asks the adapter for a fresh row view instead of relying on laid-out children, which
		// Robolectric may not have.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.content_tv)).getText().toString();
	}

	@Test
	public void commentListsOfAnArticleAndAService() throws Exception {
		InformationDetailActivity article = article("1").get();
		// The tap text must match the seeded count of two comments for article 1.
		Host.tap(article, "2条评论>>");
		ListView lv = comments(article);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("写得好", comment(lv, 0));

		ServiceDetailsActivity service = service("1").get();
		Host.tap(service, "共计1条评论");
		assertEquals("服务很周到", comment(comments(service), 0));
	}

	@Test
	public void writingACommentNeedsLoginAndTextAndRaisesTheCount() throws Exception {
		InformationDetailActivity detail = article("2").get();
		Host.tap(detail, "评论");
		// Without a stored login, the first tap shows this dialog instead of opening the writer.
		Dialog ask = ShadowDialog.getLatestDialog();
		TextView toLogin = (TextView) ask.getWindow().findViewById(R.id.dialog_btn);
		assertEquals("去登录", toLogin.getText().toString());
		toLogin.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Login state is written straight into preferences here, skipping the login screen.
		IApplication.getInstance().saveValue("isLogion", true);
		IApplication.getInstance().saveValue("username", "zhangsan");
		Host.tap(detail, "评论");
		final CommentAcytivity write = Host.follow(detail);
		// With empty text only a toast appears and nothing is sent.
		Host.tap(write, "发表");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.editText)).setText("很有用");
		Host.tap(write, "发表");
		// The writer finishes only after the server accepts the comment.
		Host.await(write::isFinishing);
		// Article 2 starts with no comments, so one new comment makes the count read 1.
		assertEquals("1条评论>>", Host.text(detail, R.id.comment_tv));
		Host.tap(detail, "1条评论>>");
		assertEquals("很有用", comment(comments(detail), 0));
	}

	@Test
	public void aCommentFromServiceDetailsRaisesTheServiceCount() throws Exception {
		IApplication.getInstance().saveValue("isLogion", true);
		ServiceDetailsActivity detail = service("1").get();
		Host.tap(detail, "评论");
		final CommentAcytivity write = Host.follow(detail);
		((EditText) write.findViewById(R.id.editText)).setText("好");
		Host.tap(write, "发表");
		Host.await(write::isFinishing);
		// Service 1 has one seeded comment, so the new one raises it to 2.
		assertEquals("共计2条评论", Host.text(detail, R.id.comment_count_tv));
	}

	@Test
	public void aClosedDetailScreenLetsGoOfItsCountView() throws Exception {
		article("1").destroy();
		service("1").destroy();
		for (Field view : new Field[] { InformationDetailActivity.class.getDeclaredField("comment_tv"),
				ServiceDetailsActivity.class.getDeclaredField("comment_count_tv") }) {
			view.setAccessible(true);
			// get(null) reads the static field, which the detail screen must null when it is
			// destroyed.
			assertNull(view.get(null));
		}
	}

	@Test
	public void loginRefusesBlankAndWrongThenStoresTheUserAndLogoutClearsIt() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.tap(login, "登录");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_login_username)).setText("zhangsan");
		Host.tap(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_login_pswd)).setText("654321");
		Host.tap(login, "登录");
		// The wrong password is only refused after the server replies, so the test waits for the
		// toast and the login flag stays false.
		Host.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(IApplication.getInstance().getBooleanValue("isLogion"));

		((EditText) login.findViewById(R.id.et_login_pswd)).setText("123456");
		Host.tap(login, "登录");
		Host.await(login::isFinishing);
		assertTrue(IApplication.getInstance().getBooleanValue("isLogion"));
		// The user id comes from the server's reply for this user.
		assertEquals("1", IApplication.getInstance().getStrValue("userid"));
		assertEquals("zhangsan", IApplication.getInstance().getStrValue("username"));

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		Host.tap(set, "退出登录");
		assertFalse(IApplication.getInstance().getBooleanValue("isLogion"));
		// Logout leaves userid as an empty string rather than removing it.
		assertEquals("", IApplication.getInstance().getStrValue("userid"));
	}
}
