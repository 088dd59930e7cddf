/*
 * Reads the feedback text and sends it with the stored user id. A reply of "1" thanks the user and
 * closes the screen; any other reply keeps the screen open for another try.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

/**
 * Sends the user's feedback.
 */
public class AdviceFedback extends BaseActivity {

	private MCResource res;
	private EditText et_advice;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_advicefedback"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("意见反馈");
		et_advice = (EditText) findViewById(res.getViewId("et_advice"));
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
		// Trimming means text made only of spaces counts as empty and is refused with a toast, so
		// no request goes out.
		String advice = et_advice.getText().toString().trim();
		if (TextUtils.isEmpty(advice)) {
			alertToast("请输入反馈内容");
			return;
		}
		// The user id is null if no login ever saved it. The thread name "feedback" is how
		// onFinish picks out this reply.
		request = HttpFactory.feedback(this, this, IApplication.getInstance().getStrValue("userid"), advice,
				"feedback");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// Calling the base first dismisses the progress dialog for every reply, whether it
		// succeeded or not.
		super.onFinish(success, respond, threadName);
		if (success && "feedback".equals(threadName)) {
			if ("1".equals(respond)) {
				alertToast("感谢您的反馈");
				finish();
			} else {
				alertToast("提交失败,请重试");
			}
		}
	}
}
