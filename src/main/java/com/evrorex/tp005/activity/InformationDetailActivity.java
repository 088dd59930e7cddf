/*
 * Shows one article's details from the list row passed in as "cb". processLogic requests the
 * article, and onFinish parses the reply into bean and fills the views. The click handlers act
 * only once bean or clb is set. Commenting and collecting first check the "isLogion" flag and
 * offer a login screen otherwise. The comment count is kept in a static field so setComment can
 * add Constant.comment to it, and onDestroy resets that counter.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.ShareContentCustomize;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.CommonListDetailsBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AddToCollection;
import com.evrorex.tp005.util.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class InformationDetailActivity extends BaseActivity {
	
	/**
	 * Null until the details reply is parsed. While it is null, sharing and the comment buttons do
	 * nothing.
	 */
	private CommonListDetailsBean bean;
	private TextView title_name_tv;
	private TextView title_tv;
	private TextView date_tv;
	/**
	 * Kept static so setComment can reach the screen without an instance. It refers to the view of
	 * the most recently created detail screen, until that screen closes.
	 */
	private static TextView comment_tv;
	private ImageView imgv;
	private TextView description_tv;
	private DisplayImageOptions options;
	private MCResource res;
	private String modelid = "";//要显示的网页标识
	private String id = "";
	private CommonListBean clb;//用来接收列表中recordlist的bean
	/**
	 * Set by setData. setComment parses it as an int, so setData must have run first.
	 */
	private static String commentCount;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_information_detail"));
		// With no extras, id and modelid stay "" and the details request is sent with those
		// values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			clb = (CommonListBean) bundle.getSerializable("cb");
			id = clb.getId();
			modelid = clb.getModelid();
		} 
		options = new DisplayImageOptions.Builder()
		.showStubImage(res.getDrawableId("load")) 
		.showImageOnFail(res.getDrawableId("load")) //错误
		.imageScaleType(ImageScaleType.EXACTLY)  
		.showImageForEmptyUri(res.getDrawableId("load"))  
		.cacheInMemory(true).cacheOnDisc(true) 
		.displayer(new FadeInBitmapDisplayer(300)). imageScaleType(ImageScaleType.EXACTLY)
		.build();
		Constant.from = "information";
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("详情");
		title_tv = (TextView) findViewById(res.getViewId("title_tv"));
		date_tv = (TextView) findViewById(res.getViewId("date_tv"));
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		imgv = (ImageView) findViewById(res.getViewId("imgv"));
		description_tv = (TextView) findViewById(res.getViewId("description_tv"));
	}

	@Override
	protected void setOnClickListener() {
		
	}


	@Override
	protected void processLogic() {
		// This is the only request, so onFinish does not check its thread name.
		request = HttpFactory.getInformationDetails(this, this, "article_show", modelid, id, "details");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean bSuccess, String response, String threadName) {
		super.onFinish(bSuccess, response, threadName);
		if (bSuccess) {
			// Replies of six characters or fewer leave the views empty and bean null.
			if (response.length() > 6) {
				bean = JSON.parseObject(response, CommonListDetailsBean.class);
				setData(bean);
			}
		}
	}

	/**
	 * The thumbnail goes through the application's shared ImageLoader, and only when the URL is
	 * non-empty.
	 */
	private void setData(CommonListDetailsBean bean) {
		commentCount = bean.getCommentcount();
		title_tv.setText(bean.getTitle());
		date_tv.setText(bean.getInputtime());
		comment_tv.setText(commentCount+"条评论>>");
		String thumb = bean.getThumb();
		if(!TextUtils.isEmpty(thumb)){
			IApplication.getInstance().imageLoader.displayImage(thumb, imgv, options);
		}
		description_tv.setText(bean.getContent());
	}
	
	/**
	 * Adds the comments counted since this screen opened. For example, commentCount "5" plus
	 * Constant.comment 2 shows "7条评论>>". When no detail screen is open, the text is not set.
	 */
	public static void setComment(){
		int i = Integer.parseInt(commentCount)+Constant.comment;
		if (comment_tv != null) {
			comment_tv.setText(i+"条评论>>");
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void share(View v) {
		if (bean != null) {
			share(true, null);
		}
	}
	
	public void goCommentList(View v) {
		if (bean != null) {
			// The comment list gets the article's commentid as "goodsid", while goComment passes
			// the article id under that key.
			Intent intent = new Intent(InformationDetailActivity.this, CommentListAcytivity.class);
			intent.putExtra("goodsid", bean.getCommentid());
			intent.putExtra("id", bean.getId());
			intent.putExtra("catid", bean.getCatid());
			startActivity(intent);
		}
	}
	
	public void goComment(View v) {
		if (bean != null) {
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				Intent intent = new Intent(InformationDetailActivity.this, CommentAcytivity.class);
				intent.putExtra("goodsid", bean.getId());
				intent.putExtra("catid", bean.getCatid());
				startActivity(intent);
			}else{
				showDialog("登录之后才能评论哦!");
			}
		}
	}
	
	public void collect(View v) {
		if (clb != null) {
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				// Copies the row's fields into a new bean and adds that copy to the collection.
				CommonListBean cb = new CommonListBean();
				cb.setDescription(clb.getDescription());
				cb.setId(clb.getId());
				cb.setModelid(clb.getModelid());
				cb.setThumb(clb.getThumb());
				cb.setTitle(clb.getTitle());
				cb.setJg(clb.getJg());
				cb.setDanwei(clb.getDanwei());
				AddToCollection atc = AddToCollection.getInstance();
				atc.add(this, cb);
				alertToast("收藏成功");
			}else{
				ToolUtils.showInfoDialog(this, "尚未登录,请先登录", "提示", "是",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(InformationDetailActivity.this, LoginActivity.class));
							}
						}, "否", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		}
	}
	
	/**
	 * Builds the share text from the title, description and URLs. The later setSilent call uses
	 * the argument, and a platform is set only when one is given.
	 */
	private void share(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		if (bean != null) {
			oks.setNotification(res.getDrawableId("ic_launcher"), Constant.appName);
			oks.setText(bean.getTitle() + ": " + bean.getDescription() + bean.getUrls() + " -- 来自: "+Constant.appName);
			oks.setImageUrl(bean.getThumb());
			
		}
		oks.setSilent(true);
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
	
	/**
	 * The dialog is shown before its window content is replaced, so the custom layout is not
	 * overwritten by the layout the dialog installs when first shown.
	 */
	private void showDialog(String message) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		// 确认按钮跳转到登录页面
		TextView content = (TextView) window.findViewById(res.getViewId("dialog_txt"));
		content.setText(message);
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("去登录");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(InformationDetailActivity.this, LoginActivity.class));
				dlg.cancel();
			}
		});

		LinearLayout cancel = (LinearLayout) window.findViewById(res.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Resets the counter so the next detail screen counts new comments from zero.
		Constant.comment = 0;
		// Lets the closed screen's views go, unless a newer detail screen holds the field now.
		if (comment_tv != null && comment_tv.getContext() == this) {
			comment_tv = null;
		}
		super.onDestroy();
	}
	
	
	
}
