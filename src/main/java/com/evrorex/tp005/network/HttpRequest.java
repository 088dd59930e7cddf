/*
 * Runs one form POST to site on this thread and hands success, body and thread name to the
 * callback through the shared main-thread handler, so callers can update views in onFinish. A
 * status below 400 counts as success. Any exception, whether while encoding, connecting or
 * reading, becomes a failure whose response is the exception's text. The constructor is
 * package-private, so requests are built inside this package and then started.
 */
package com.evrorex.tp005.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the content server: the fields go out as a UTF-8 form on this thread and the
 * reply body comes back to the callback on the main thread, under the thread's name.
 */
public class HttpRequest extends Thread {

	public interface Callback {
		void onFinish(boolean success, String response, String threadName);
	}

	/**
	 * Shared by every request and bound to the main looper, so each onFinish runs on the UI thread
	 * in the order the replies were posted.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final String site;
	private final Map<String, String> fields;
	private final Callback callback;
	/**
	 * Volatile because setDebug runs on another thread. It is only read after the reply, so
	 * setting it any time before then still logs.
	 */
	private volatile boolean debug;

	HttpRequest(String site, Map<String, String> fields, Callback callback, String threadName) {
		super(threadName);
		this.site = site;
		this.fields = fields;
		this.callback = callback;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public void run() {
		boolean success = false;
		String response = "";
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				// The '&' goes only between pairs. An empty map sends an empty body.
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as empty, so {"a"=null} becomes "a=".
				form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(site).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// On a 4xx or 5xx status the body comes from the error stream. That stream can be
			// null, which the loop below checks.
			success = connection.getResponseCode() < 400;
			InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			response = body.toString("UTF-8").trim();
			connection.disconnect();
		} catch (Exception e) {
			success = false;
			response = e.toString();
		}
		if (debug) {
			Log.d("HttpRequest", getName() + " " + site + "?" + form + " -> " + response);
		}
		// The anonymous Runnable needs final copies of the outcome.
		final boolean ok = success;
		final String reply = response;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// getName() here is the request thread's name, because it is called on the
				// enclosing HttpRequest, not on the main thread.
				callback.onFinish(ok, reply, getName());
			}
		});
	}
}
