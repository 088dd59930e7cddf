/*
 * Shows one service. It reads the ServiceBean passed as "sb", requests its details by id with
 * modelid "54", parses a long enough reply into cBean, and fills the text views and the WebView
 * from it. Share, comment-list and comment do nothing until cBean is set, while collect works from
 * the passed bean. Collect and comment need the "isLogion" flag; without it a dialog offers to
 * open login. The comment count is kept in static fields, so the static setComment can show it
 * plus Constant.comment, and onDestroy resets Constant.comment.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.ShareContentCustomize;
import com.evrorex.tp005.bean.CommonListDetailsBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AddServiceCollect;

public class ServiceDetailsActivity extends BaseActivity {

	private TextView title_name_tv;

	private WebView webview;

	private MCResource res;

	private TextView title_tv;

	private TextView date_tv;

	private TextView view_count_tv;

	private TextView city_tv;

	private TextView name_tv;

	private TextView price_tv;

	private TextView tel_tv;

	private TextView address_tv;

	private String url;

	private CommonListDetailsBean cBean;

	/**
	 * Static so the static setComment can reach the view from another screen; it points at the last
	 * opened details screen's view until that screen closes.
	 */
	private static TextView comment_count_tv;

	private ServiceBean sb;

	private String id = "";
	
	private String modelid = "54";
	
	private static String commentCount;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_service_details"));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sb = (ServiceBean) bundle.getSerializable("sb");
			// id stays "" when no extras came with the intent.
			id = sb.getId();
		}
		Constant.from = "service";
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("服务详情");

		title_tv = (TextView) findViewById(res.getViewId("title_tv"));
		date_tv = (TextView) findViewById(res.getViewId("date_tv"));
		view_count_tv = (TextView) findViewById(res.getViewId("view_count_tv"));
		comment_count_tv = (TextView) findViewById(res
				.getViewId("comment_count_tv"));
		city_tv = (TextView) findViewById(res.getViewId("city_tv"));
		name_tv = (TextView) findViewById(res.getViewId("name_tv"));
		price_tv = (TextView) findViewById(res.getViewId("price_tv"));
		tel_tv = (TextView) findViewById(res.getViewId("tel_tv"));
		address_tv = (TextView) findViewById(res.getViewId("address_tv"));
		webview = (WebView) findViewById(res.getViewId("webview"));

	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void processLogic() {
		// onFinish does not check the "details" tag, so any successful reply longer than six
		// characters is parsed as details.
		request = HttpFactory.getInformationDetails(this, this, "article_show",
				modelid, id, "details");
		request.setDebug(true);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}

	/**
	 * 评论列表
	 * 
	 * @param v
	 */
	public void goCommentList(View v) {
		if (cBean != null) {
			Intent intent = new Intent(this, CommentListAcytivity.class);
			// goodsid here is the comment id, while goComment sends the article id under the same
			// key.
			intent.putExtra("goodsid", cBean.getCommentid());
			intent.putExtra("id", cBean.getId());
			intent.putExtra("catid", cBean.getCatid());
			startActivity(intent);
		}
	}

	/**
	 * 分享
	 * 
	 * @param v
	 */
	public void share(View v) {
		if (cBean != null) {
			share(true, null);
		}
	}

	/**
	 * 收藏
	 * 
	 * @param v
	 */
	public void collect(View v) {
		if (sb != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {

				AddServiceCollect atc = AddServiceCollect.getInstance();
				// The toasts treat -1 as already collected, 0 as failure and 1 as success; other
				// values are ignored.
				int i = atc.add(this, sb);
				switch (i) {
				case -1:
					alertToast("已收藏过");
					break;
				case 0:
					alertToast("收藏失败,请重试");
					break;
				case 1:
					alertToast("收藏成功");
					break;

				default:
					break;
				}

			} else {
				showDialog("登录之后才能收藏哦!");
			}

		}
	}

	/**
	 * 发表评论
	 * 
	 * @param v
	 */
	public void goComment(View v) {
		if (cBean != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				Intent intent = new Intent(this, CommentAcytivity.class);
				intent.putExtra("goodsid", cBean.getId());
				intent.putExtra("catid", cBean.getCatid());
				intent.putExtra("from", "service");
				startActivity(intent);
			} else {
				showDialog("登录之后才能评论哦!");
			}
		}
	}

	private void share(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		// Without cBean the share has no text or image, but both callers check cBean first.
		if (cBean != null) {
			oks.setNotification(res.getDrawableId("ic_launcher"),
					Constant.appName);
			oks.setText(cBean.getTitle() + ": " + cBean.getDescription()
					+ cBean.getUrls() + " -- 来自: " + Constant.appName);
			oks.setImageUrl(cBean.getThumb());
		}
		// setSilent(silent) below overrides this call, so the parameter decides.
		oks.setSilent(true);

		oks.setShareContentCustomizeCallback(new ShareContentCustomize());

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);

		}
		oks.show(this);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if (respond.length() > 6) {
				cBean = JSON.parseObject(respond, CommonListDetailsBean.class);
				setData(cBean);
			}
		}
	}

	private void setData(CommonListDetailsBean bean) {
		// Kept as a string for setComment, which adds the locally counted comments to it.
		commentCount = bean.getCommentcount();
		title_tv.setText(bean.getTitle());
		date_tv.setText(bean.getInputtime());
		view_count_tv.setText("浏览"+bean.getViewcount()+"次");
		comment_count_tv.setText("共计"+commentCount+"条评论");
		city_tv.setText(bean.getThecity());
		name_tv.setText(bean.getShopname());
		price_tv.setText(bean.getMoney());
		tel_tv.setText(bean.getTel());
		address_tv.setText(bean.getAddress());
		// url only changes for a non-empty value, so it stays null and nothing loads until a reply
		// has a detail address.
		if (!TextUtils.isEmpty(bean.getUrls())) {
			url = bean.getUrls();
			System.out.println(bean.getUrls());
		}
		// 没有详情地址时不加载网页
		if (url != null) {
			webview.loadUrl(Utf8URLencode(url));
		}
		// The client keeps followed links inside this WebView instead of handing them off.
		webview.setWebViewClient(new HelloWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
	}

	public static void setComment() {
		// commentCount is set only by setData, so a details reply must have arrived first, or
		// parseInt fails on null; with "12" and Constant.comment 1 the text reads 共计13条评论.
		int i = Integer.parseInt(commentCount) +Constant.comment;
		if (comment_count_tv != null) {
			comment_count_tv.setText("共计"+i+"条评论");
		}
	}


	private void showDialog(String title) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText(title);
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("去登录");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceDetailsActivity.this,LoginActivity.class));
				dlg.cancel();
			}
		});
		LinearLayout cancel = (LinearLayout) window
				.findViewById(res.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Resets the shared counter so the next details screen starts its added count at zero.
		Constant.comment = 0;
		// Lets the closed screen's views go, unless a newer details screen holds the field now.
		if (comment_count_tv != null && comment_count_tv.getContext() == this) {
			comment_count_tv = null;
		}
		super.onDestroy();
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Loads the link in this same view and returns true to mark it handled.
			return true;
		}
	}

	/**
	 * Characters 0 to 255 (spaces and '%' included) are copied unchanged; every other char becomes
	 * its UTF-8 bytes as uppercase %XX escapes, so 中 (U+4E2D) becomes %E4%B8%AD.
	 */
	public String Utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0 && c <= 255) {
				result.append(c);
			} else {
				// Left empty if encoding throws, so that character is dropped.
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Java bytes are signed, so adding 256 maps -28 to 228, which is E4 in hex;
					// every byte here is at least 0x80, so the hex always has two digits.
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

}
