/*
 * Requests the comment list once in processLogic. When the "list" reply arrives, it parses the
 * reply as a JSON array of objects into rows and shows them through a SimpleAdapter. Each row maps
 * username, content and inputtime to the name, content_tv and time views of item_comment.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of the article or service given by "goodsid", "id" and "catid".
 */
public class CommentListAcytivity extends BaseActivity {

	private MCResource res;
	private ListView lv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_comment_list"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("评论");
		lv = (ListView) findViewById(res.getViewId("lv"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		request = HttpFactory.getCommentList(this, this, getIntent().getStringExtra("goodsid"),
				getIntent().getStringExtra("id"), getIntent().getStringExtra("catid"), "list");
		request.setDebug(true);
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "list".equals(threadName)) {
			// Rows are collected before the adapter is set, so after a parse error the rows read
			// so far are still shown. A reply that is not a JSON array leaves an empty list.
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			try {
				JSONArray array = new JSONArray(respond);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					// getString throws if an object lacks the key. That ends the loop at that
					// object and drops it and every object after it.
					row.put("username", jo.getString("username"));
					row.put("content", jo.getString("content"));
					row.put("inputtime", jo.getString("inputtime"));
					rows.add(row);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The two arrays pair by index: the first key fills the first view id, the second key
			// the second, and so on.
			lv.setAdapter(new SimpleAdapter(this, rows, res.getLayoutId("item_comment"),
					new String[] { "username", "content", "inputtime" },
					new int[] { res.getViewId("name"), res.getViewId("content_tv"), res.getViewId("time") }));
		}
	}
}
