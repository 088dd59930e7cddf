/*
 * Builds each request as an ordered map of form fields with "action" first, shows the calling
 * screen's progress dialog, then starts an HttpRequest against the address in R.string.site. Each
 * public method is a thin wrapper that only fixes which field names go out. Some take the action
 * from the caller and others fix it. The reply reaches the callback's onFinish with the given
 * threadName, which screens compare to tell their requests apart.
 */
package com.evrorex.tp005.network;

import android.content.Context;

import com.brilavio.templte.R;
import com.evrorex.tp005.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and starts the requests to the content server named by the string resource "site".
 * Each request carries its action and fields; the reply reaches the callback under threadName.
 */
public class HttpFactory {

	/**
	 * Reads namesAndValues as name and value pairs: ("action", "login", "username", "u") gives
	 * {action=login, username=u}. The count must be even, because an odd count makes
	 * namesAndValues[i + 1] index past the end.
	 */
	private static HttpRequest send(Context context, HttpRequest.Callback callback, String threadName,
			String... namesAndValues) {
		// LinkedHashMap keeps the fields in the order given. A repeated name keeps its first
		// position but takes its last value, and null values are allowed.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			fields.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		// Only screens get the dialog; any other callback gets none. The dialog is shown before
		// start, so it is already up when a reply comes to dismiss it.
		if (callback instanceof BaseActivity) {
			((BaseActivity) callback).showRequestDialog();
		}
		HttpRequest request = new HttpRequest(context.getString(R.string.site), fields, callback, threadName);
		// Started before it is returned, so callers only keep the object, as screens do in
		// BaseActivity.request, and may call setDebug on it.
		request.start();
		return request;
	}

	public static HttpRequest getCategoryByModel1(Context context, HttpRequest.Callback callback, String action,
			String threadName) {
		return send(context, callback, threadName, "action", action);
	}

	public static HttpRequest getSlide(Context context, HttpRequest.Callback callback, String action,
			String threadName) {
		return send(context, callback, threadName, "action", action);
	}

	public static HttpRequest getList(Context context, HttpRequest.Callback callback, String action, String catid,
			String modelid, String page, String pagesize, String threadName) {
		return send(context, callback, threadName, "action", action, "catid", catid, "modelid", modelid, "page",
				page, "pagesize", pagesize);
	}

	public static HttpRequest getInformationDetails(Context context, HttpRequest.Callback callback, String action,
			String modelid, String id, String threadName) {
		return send(context, callback, threadName, "action", action, "modelid", modelid, "id", id);
	}

	public static HttpRequest getServeList(Context context, HttpRequest.Callback callback, String action,
			String catid, String city, String page, String pagesize, String threadName) {
		return send(context, callback, threadName, "action", action, "catid", catid, "city", city, "page", page,
				"pagesize", pagesize);
	}

	public static HttpRequest addTelCount(Context context, HttpRequest.Callback callback, String action, String id,
			String threadName) {
		return send(context, callback, threadName, "action", action, "id", id);
	}

	public static HttpRequest getMainList(Context context, HttpRequest.Callback callback, String action,
			String threadName) {
		return send(context, callback, threadName, "action", action);
	}

	/**
	 * The action is fixed to "publish", and the city goes out as "thecity", the same name the
	 * detail bean uses.
	 */
	public static HttpRequest SubmitService(Context context, HttpRequest.Callback callback, String username,
			String userid, String title, String catid, String shopname, String city, String address, String tel,
			String money, String notice, String threadName) {
		return send(context, callback, threadName, "action", "publish", "username", username, "userid", userid,
				"title", title, "catid", catid, "shopname", shopname, "thecity", city, "address", address, "tel",
				tel, "money", money, "notice", notice);
	}

	public static HttpRequest getPublishServeList(Context context, HttpRequest.Callback callback, String action,
			String userid, String city, String page, String pagesize, String threadName) {
		return send(context, callback, threadName, "action", action, "userid", userid, "city", city, "page", page,
				"pagesize", pagesize);
	}

	/**
	 * "ids" is a single string, so callers decide how several ids are joined into it.
	 */
	public static HttpRequest delService(Context context, HttpRequest.Callback callback, String action,
			String userid, String modelid, String ids, String threadName) {
		return send(context, callback, threadName, "action", action, "userid", userid, "modelid", modelid, "ids",
				ids);
	}

	public static HttpRequest getNewVersion(Context context, HttpRequest.Callback callback, String version,
			String threadName) {
		// "version" is both the action and the name of the field that carries the version passed
		// in.
		return send(context, callback, threadName, "action", "version", "version", version);
	}

	/**
	 * The password is sent exactly as the caller passes it; nothing changes it here.
	 */
	public static HttpRequest login(Context context, HttpRequest.Callback callback, String username,
			String password, String threadName) {
		return send(context, callback, threadName, "action", "login", "username", username, "password", password);
	}

	public static HttpRequest getCommentList(Context context, HttpRequest.Callback callback, String goodsid,
			String id, String catid, String threadName) {
		return send(context, callback, threadName, "action", "comment_list", "goodsid", goodsid, "id", id, "catid",
				catid);
	}

	public static HttpRequest comment(Context context, HttpRequest.Callback callback, String goodsid, String catid,
			String userid, String username, String content, String threadName) {
		// The user id and name go out as passed, null included when no login ever stored them.
		return send(context, callback, threadName, "action", "comment", "goodsid", goodsid, "catid", catid, "userid",
				userid, "username", username, "content", content);
	}

	public static HttpRequest feedback(Context context, HttpRequest.Callback callback, String userid,
			String content, String threadName) {
		return send(context, callback, threadName, "action", "feedback", "userid", userid, "content", content);
	}
}
