/*
 * Checks the comment text, then sends it with goodsid and catid from the intent plus the stored
 * user id and name. On a reply of "1" it raises Constant.comment and tells one detail screen to
 * update its count before closing.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

/**
 * Sends a comment on "goodsid" in "catid"; on success the detail screen it came from counts one
 * more.
 */
public class CommentAcytivity extends BaseActivity {

	private MCResource res;
	private EditText editText;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_comment"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("发表评论");
		editText = (EditText) findViewById(res.getViewId("editText"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void goBack(View v) {
		finish();
	}

	public void send(View v) {
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			alertToast("请输入评论内容");
			return;
		}
		// Both user values come from IApplication and are null if no login ever saved them.
		request = HttpFactory.comment(this, this, getIntent().getStringExtra("goodsid"),
				getIntent().getStringExtra("catid"), IApplication.getInstance().getStrValue("userid"),
				IApplication.getInstance().getStrValue("username"), content, "comment");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Only the "comment" thread is handled here; a failed reply only loses its dialog through
		// the base call.
		if (success && "comment".equals(threadName)) {
			if ("1".equals(respond)) {
				alertToast("评论成功");
				Constant.comment++;
				String from = getIntent().getStringExtra("from");
				// An explicit "from" extra wins over Constant.from. For example, with no extra and
				// Constant.from set to "service", ServiceDetailsActivity is updated; any other
				// value, including "information" or an empty string, goes to
				// InformationDetailActivity.
				if ("service".equals(from == null ? Constant.from : from)) {
					ServiceDetailsActivity.setComment();
				} else {
					InformationDetailActivity.setComment();
				}
				finish();
			} else {
				alertToast("评论失败,请重试");
			}
		}
	}
}
