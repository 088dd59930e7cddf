/*
 * Shows the current user's published services in a pull-to-refresh list, fetched a page at a time
 * through HttpFactory. Every reply comes back to onFinish, which dispatches on the tag passed with
 * the request: "list", "more", "telCount" or "del". An edit mode, toggled by goRight, shows a
 * checkbox in each row and a bottom bar. The selection is held twice: in pitchOnMap by position,
 * and as the choosed flag on each bean. Deleting sends the selected ids in one request and reloads
 * page 1 on success. Tapping a row's phone area asks the server to count the call and dials only
 * after it replies 1.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.brilavio.templte.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishServiceListActivity extends BaseActivity {

	private LinearLayout title_right_tu_1; // 搜索

	private ImageView img;// 发布

	private LinearLayout title_right_tu_2;

	private LinearLayout title_right_tv_lin;

	private TextView title_right_tv;

	private MCResource res;

	/**
	 * page is 1-based; refreshList resets it to 1 and each load-more increments it before the
	 * request, so the second request asks for page 2 with 10 rows. A failed load-more steps it back.
	 */
	private int page = 1, pagesize = 10;

	private List<ServiceBean> mList = new ArrayList<ServiceBean>();

	private LikeNeteasePull2RefreshListView lv;

	private ServiceListAdapter mListViewAdapter;

	private String city = "";

	private TextView title_tv;
	
	private RelativeLayout rl;
	
	private String userid;
	
	/**
	 * True is normal mode with checkboxes hidden; the adapter reads it in getView on each redraw.
	 */
	public boolean isShow = true;
	
	/**
	 * Drives the select-all text colour, and is reset to false whenever a list loads, rows are
	 * appended, a row is toggled by hand or a delete succeeds.
	 */
	private boolean isChooseAll = false;
	
	private TextView check_all_tv;
	
	private TextView delete_tv;
	
	/**
	 * Keyed by list position, not by id, so entries stay valid only until the list is replaced or
	 * reordered; a new list empties it.
	 */
	private Map<Integer, ServiceBean>  pitchOnMap = new HashMap<Integer, ServiceBean>();
	
	/**
	 * Comma-joined ids of the selected rows, rebuilt on each delete.
	 */
	private String ids = "";
	
	/**
	 * Phone number of the row whose call button was tapped last, kept until the "telCount" reply
	 * arrives; a second tap before then overwrites it.
	 */
	public String tel;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_publish_service_list"));
		userid = IApplication.getInstance().getStrValue("userid");
	}

	@Override
	protected void initView() {

		title_right_tu_1 = (LinearLayout) findViewById(res
				.getViewId("title_search_lin"));

		img = (ImageView) findViewById(res.getViewId("title_right_img"));
		img.setBackgroundDrawable(res.getDrawable("title_release"));

		title_right_tu_2 = (LinearLayout) findViewById(res
				.getViewId("title_right_lin"));

		// Initially search is hidden and release shown; onFinish swaps these depending on whether
		// the list came back with rows.
		title_right_tu_1.setVisibility(View.GONE);

		title_right_tu_2.setVisibility(View.VISIBLE);
		
		title_right_tv_lin = (LinearLayout) findViewById(res.getViewId("title_right_tv_lin"));
		
		title_right_tv = (TextView) findViewById(res.getViewId("title_right_tv"));
		title_right_tv.setText("编辑");
		
		rl = (RelativeLayout) findViewById(res.getViewId("rl"));
		
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("发布的服务");
		
		check_all_tv = (TextView) findViewById(res.getViewId("check_all_tv"));
		TextPaint tp = check_all_tv.getPaint(); 
		tp.setFakeBoldText(true); 
		
		delete_tv = (TextView) findViewById(res.getViewId("delete_tv"));
		TextPaint tp1 = delete_tv.getPaint(); 
		tp1.setFakeBoldText(true); 

		lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh and load-more suppress the request dialog; onFinish turns it back on
				// after any response.
				is_alert_request_dialog = false;
				refreshList();
				// Load-more stays off during a refresh; the "list" reply turns it back on only for
				// a full page.
				lv.setCanLoadMore(false);
			}

		});

		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				// The page is advanced before the request, and a failed "more" reply steps it back
				// so a retry asks for the same page.
				page++;
				loadMoreList();
			}

		});
	}

	/**
	 * 搜索
	 * 
	 * @param v
	 */
	public void goSearch(View v) {
		Intent intent = new Intent(this, PublishServiceActivity.class);
		startActivity(intent);
	}

	/**
	 * 发布
	 * 
	 * @param v
	 */
	public void goRelease(View v) {
		Intent intent = new Intent(this, PublishServiceActivity.class);
		startActivity(intent);
	}

	@Override
	protected void setOnClickListener() {

	}

	/**
	 * 编辑
	 */
	public void goRight(View v) {
		// notifyDataSetChanged makes getView re-read isShow, so every row's checkbox appears or
		// hides together.
		if (isShow) {
			rl.setVisibility(View.VISIBLE);
			title_right_tv.setText("完成");
			isShow = false;
			mListViewAdapter.notifyDataSetChanged();
		}else {
			rl.setVisibility(View.GONE);
			title_right_tv.setText("编辑");
			isShow = true;
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 全选
	 * @param v
	 */
	public void chooseAll(View v) {
		// Turning select-all on marks every bean choosed and puts each position in pitchOnMap, so
		// with 12 loaded rows the keys are 0 to 11; turning it off clears both.
		if (isChooseAll) {
			check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
			isChooseAll = false;
			mListViewAdapter.setChooseAll(isChooseAll);
			pitchOnMap.clear();
		}else {
			check_all_tv.setTextColor(Color.parseColor("#ff2e65"));
			isChooseAll = true;
			mListViewAdapter.setChooseAll(isChooseAll);
			pitchOnMap.clear();
			for (int i = 0; i < mList.size(); i++) {
				ServiceBean sBean = mList.get(i);
				pitchOnMap.put(i, sBean);
			}
		}
	}
	
	/**
	 * 删除
	 * @param v
	 */
	public void delChoosedItem(View v) {
		// Two selected rows with ids 7 and 9 give "7,9," and the substring drops the last comma to
		// send "7,9"; id order follows HashMap iteration. "54" is the same value
		// ServiceDetailsActivity sends as modelid.
		if (pitchOnMap.size() > 0) {
			ids = "";
			for (Map.Entry<Integer, ServiceBean> entry : pitchOnMap.entrySet()) {
				ServiceBean sBean = entry.getValue();
				ids += sBean.getId()+",";
			}
			ids = ids.substring(0, ids.length()-1);
			request = HttpFactory.delService(this, this, "publish_del", userid,"54", ids, "del");
			request.setDebug(true);
		}else {
			alertToast("您尚未选择要删除的商品");
		}
	}
	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	private void refreshList() {
		// Tagged "list", so the reply replaces the list instead of appending.
		page = 1;
		request = HttpFactory.getPublishServeList(this, this, "publish_list", userid, city, page + "",
				pagesize + "", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		// Tagged "more" and asks for the page that onLoadMore already incremented.
		request = HttpFactory.getPublishServeList(this, this, "publish_list", userid,city, page + "",
				pagesize + "", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<ServiceBean>();
				// A body of at most six characters is taken as an empty result here and in the
				// "more" branch.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, ServiceBean.class);
					// More than 9 rows means a full page of pagesize 10, so another page may
					// exist: 10 rows enable load-more, 7 do not.
					if (mList.size() > 9) {
						lv.setCanLoadMore(true);
					} else {
						lv.setCanLoadMore(false);
					}
					lv.setVisibility(View.VISIBLE);
					title_right_tv_lin.setVisibility(View.VISIBLE);
					// With data, release is hidden (INVISIBLE keeps its space) and search and edit
					// show; an empty result does the reverse and also closes the edit bar.
					title_right_tu_2.setVisibility(View.INVISIBLE);
					title_right_tu_1.setVisibility(View.VISIBLE);
				} else {
					lv.setCanLoadMore(false);
					lv.setVisibility(View.GONE);
					
					rl.setVisibility(View.GONE);
					title_right_tv_lin.setVisibility(View.GONE);
					title_right_tu_2.setVisibility(View.VISIBLE);
					title_right_tu_1.setVisibility(View.GONE);
				}
				// A new adapter is built every time, which drops checkbox state, so the selection
				// goes with it.
				mListViewAdapter = new ServiceListAdapter(mList, this);
				pitchOnMap.clear();
				lv.setAdapter(mListViewAdapter);
				lv.onRefreshComplete();
				isChooseAll = false;
				check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
			} else if ("more".equals(threadName)) {
				// Appended rows are parsed by hand with org.json, copying seven fields; a missing
				// key throws JSONException, handled like an empty page, while rows parsed before
				// it stay in mList.
				if (respond.length() > 6) {
					try {
						JSONArray array = new JSONArray(respond);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							ServiceBean bean = new ServiceBean();
							bean.setId(jo.getString("id"));
							bean.setTitle(jo.getString("title"));
							bean.setShopname(jo.getString("shopname"));
							bean.setMoney(jo.getString("money"));
							bean.setTel(jo.getString("tel"));
							bean.setTelcount(jo.getString("telcount"));
							bean.setCatid(jo.getString("catid"));
							// New rows arrive unselected, so select-all can no longer be shown as
							// on.
							isChooseAll = false;
							check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
							mList.add(bean);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						alertToast("没有更多数据");
						lv.setCanLoadMore(false);
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					}
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}else if ("telCount".equals(threadName)) {
				// A reply of 1 means the call was counted; only then is the stored number dialled
				// with ACTION_CALL.
				if (Integer.parseInt(respond) == 1) {
					if (!TextUtils.isEmpty(tel)) {
						startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + tel)));
					}else {
						alertToast("暂无联系电话");
					}
				}else {
					alertToast("拨打失败,请重试");
				}
			}else if ("del".equals(threadName)) {
				// On success the selection is cleared and page 1 reloaded; edit mode stays as it
				// was.
				if (Integer.parseInt(respond) == 1) {
					alertToast("删除成功");
					ids = "";
					pitchOnMap.clear();
					refreshList();
					isChooseAll = false;
					check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
				}else {
					alertToast("删除失败,请重试");
				}
			}
		} else if ("list".equals(threadName)) {
			lv.onRefreshComplete();
		} else if ("more".equals(threadName)) {
			page--;
			lv.onLoadMoreComplete();
		}
		// Runs after every reply, success or not, so the next user-started request shows its
		// dialog again.
		is_alert_request_dialog = true;
	}

	/**
	 * Inner, not static, so its row listeners read and write the activity's isShow, pitchOnMap,
	 * check_all_tv, tel and request.
	 */
	public class ServiceListAdapter extends BaseAdapter {

		private List<ServiceBean> list;

		private Context context;

		private LayoutInflater inflater;

		/**
		 * Shared scratch field, overwritten on each getView call and used only within it.
		 */
		private ServiceBean bean;

		public ServiceListAdapter(List<ServiceBean> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}/**
		 * 全选
		 * @param isChooseAll
		 */
		public void setChooseAll(boolean isChooseAll){
			// Sets the flag on each bean and redraws, so checkboxes follow the beans, not the map.
			for (int i = 0; i < list.size(); i++) {
				ServiceBean sBean = list.get(i);
				sBean.setChoosed(isChooseAll);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; the row code reads list.get(position) directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused, so each row
			// binds its own listeners to its final position.
			View view = inflater.inflate(R.layout.item_publish_service_list,
					null);

			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
			TextView company_tv = (TextView) view
					.findViewById(R.id.company_tv);
			TextView telcount_tv = (TextView) view
					.findViewById(R.id.telcount_tv);
			LinearLayout left_lin = (LinearLayout) view
					.findViewById(R.id.left_lin);
			LinearLayout tel_lin = (LinearLayout) view
					.findViewById(R.id.tel_lin);
			final CheckBox choose = (CheckBox) view.findViewById(R.id.choose);
			
			
			bean = list.get(position);
			// Checkbox state is restored from the bean because rows are rebuilt on each redraw.
			choose.setChecked(bean.isChoosed());
			title_tv.setText(bean.getTitle());
			company_tv.setText(bean.getShopname());
			telcount_tv.setText(bean.getTelcount()+"次");
			money_tv.setText(bean.getMoney());
			if (isShow) {
				choose.setVisibility(View.GONE);
			}else {
				choose.setVisibility(View.VISIBLE);
			}
			
			choose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Bean flag and map change together, keyed by position; any manual toggle
					// shows select-all as off, even if every row ends up checked.
					ServiceBean sBean = list.get(position);
					sBean.setChoosed(choose.isChecked());
					if (choose.isChecked()) {//如果被选择了的话
						pitchOnMap.put(position, sBean);
					}else {
						pitchOnMap.remove(position);
					}
					check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
					isChooseAll = false;
				}
			});
			
			left_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ServiceBean sb = list.get(position);
					Intent intent = new Intent(context,
							ServiceDetailsActivity.class);
					// The whole bean goes as the Serializable extra "sb", which
					// ServiceDetailsActivity reads back when it starts.
					intent.putExtra("sb", sb);
					startActivity(intent);
				}
			});
			
			tel_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ServiceBean cb = list.get(position);
					// Stored before the request so the "telCount" reply in onFinish knows which
					// number to dial.
					tel = cb.getTel();
					String id = cb.getId();
					request = HttpFactory.addTelCount(
							PublishServiceListActivity.this, PublishServiceListActivity.this,
							"addtelnum", id, "telCount");
					request.setDebug(true);
				}
			});

			return view;
		}

	}

}
