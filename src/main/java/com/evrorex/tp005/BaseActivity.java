package com.evrorex.tp005;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.evrorex.tp005.network.HttpRequest;

/**
 * Base of every screen: onCreate runs setContentView, initView, setOnClickListener and
 * processLogic in that order, and replies of HttpFactory requests come back to onFinish.
 */
public abstract class BaseActivity extends Activity implements HttpRequest.Callback {

	/** The last request sent by this screen. */
	protected HttpRequest request;
	/** While true, a progress dialog shows until the reply of the request comes back. */
	public boolean is_alert_request_dialog = true;
	private ProgressDialog requestDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView finds the views that setOnClickListener and processLogic
		// then use, and both need the layout set first.
		setContentView();
		initView();
		setOnClickListener();
		processLogic();
	}

	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void setOnClickListener();

	protected abstract void processLogic();

	/** Called by HttpFactory when a request of this screen starts. */
	public void showRequestDialog() {
		// A finishing screen gets no dialog, because its window may already be gone. The dialog is
		// made once and then reused.
		if (is_alert_request_dialog && !isFinishing()) {
			if (requestDialog == null) {
				requestDialog = new ProgressDialog(this);
				requestDialog.setMessage("加载中...");
			}
			requestDialog.show();
		}
	}

	@Override
	public void onFinish(boolean success, String response, String threadName) {
		// Subclasses call this first, so the dialog closes on every reply, whether it succeeded or
		// failed.
		if (requestDialog != null && requestDialog.isShowing()) {
			requestDialog.dismiss();
		}
	}

	public void alertToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
