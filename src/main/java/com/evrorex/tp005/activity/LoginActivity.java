/*
 * Checks that both fields are filled and sends them under thread name "login". Any reply that
 * parses as a JSON object with userid and username counts as a successful login. The saved values
 * are what other screens read back through IApplication, such as the user id sent with feedback
 * and comments.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a user name and password; success stores isLogion, userid and username.
 */
public class LoginActivity extends BaseActivity {

	private MCResource res;
	private EditText username_et, password_et;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("login"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("登录");
		username_et = (EditText) findViewById(res.getViewId("et_login_username"));
		password_et = (EditText) findViewById(res.getViewId("et_login_pswd"));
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

	public void login(View v) {
		String username = username_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		// The name is checked first, so when both fields are empty only the name prompt shows.
		if (TextUtils.isEmpty(username)) {
			alertToast("请输入用户名");
		} else if (TextUtils.isEmpty(password)) {
			alertToast("请输入密码");
		} else {
			request = HttpFactory.login(this, this, username, password, "login");
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// A failed request shows no message here; the base call only hides the dialog.
		if (success && "login".equals(threadName)) {
			// A reply that is not a JSON object, or that lacks userid or username, throws and is
			// reported as a wrong name or password.
			try {
				JSONObject user = new JSONObject(respond);
				IApplication.getInstance().saveValue("isLogion", true);
				IApplication.getInstance().saveValue("userid", user.getString("userid"));
				IApplication.getInstance().saveValue("username", user.getString("username"));
				alertToast("登录成功");
				finish();
			} catch (JSONException e) {
				alertToast("用户名或密码错误");
			}
		}
	}
}
