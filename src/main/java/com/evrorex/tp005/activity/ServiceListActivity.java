/*
 * Shows a paged list of service entries for the category passed in the launching intent, with
 * pull-to-refresh, load-more, and a call button that dials only after the server records the call.
 * processLogic sends the first page request, and every reply comes back through onFinish, which
 * branches on the thread name given to the request. A "list" reply replaces the rows and adapter,
 * a "more" reply appends to the list the adapter already holds, and a "telCount" reply dials the
 * number in tel. The page counter and the is_alert_request_dialog flag are shared between the
 * listeners and onFinish.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.brilavio.templte.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务列表
 */
public class ServiceListActivity extends BaseActivity{

    private LikeNeteasePull2RefreshListView lv;
    private MCResource res;
    private ServiceListAdapter mListViewAdapter;
    /**
     * catid is read from the "catid" extra in initView and is sent with every list request, both
     * refresh and load-more.
     */
    private String catid,city;//栏目id ,城市
    /**
     * page is 1-based: refreshList resets it to 1, the load-more listener increments it, and a
     * failed "more" reply decrements it; both values are sent to the server as strings.
     */
    private int page = 1,pagesize = 10;//初始页码1,分页10条
    private TextView title_tv;
    /**
     * A "list" reply replaces this list. A "more" reply appends to it, and the adapter holds this
     * same reference, so notifyDataSetChanged is enough to show the appended rows.
     */
    private List<ServiceBean> mList = new ArrayList<ServiceBean>();
    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_service_list"));
    }

    @Override
    protected void initView() {
        lv = (LikeNeteasePull2RefreshListView)this.findViewById(res.getViewId("lv"));
        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The dialog flag is cleared so pull-to-refresh shows its own header instead of
                // the request dialog; onFinish sets it back to true after any response.
                is_alert_request_dialog = false;
                refreshList();
                // Load-more stays off during a refresh; the "list" reply turns it back on only
                // when a full page arrived.
                lv.setCanLoadMore(false);
            }

        });
        //加载更多数据
        lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                is_alert_request_dialog = false;
                // The page is incremented before the request; a failed load steps it back, an
                // empty one does not.
                page=page+1;
                loadMoreList();
            }
        });
        title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        //activity传递值
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, catid stays null and the title keeps the text from the layout.
        if(bundle != null){
            catid = bundle.getString("catid");
            title_tv.setText(bundle.getString("title"));
        }
    }

    @Override
    protected void setOnClickListener() {


    }
    public void goBack(View view){
        finish();
    }
    @Override
    protected void processLogic() {

        refreshList();
    }
    /**
     * Always asks for page 1 under the thread name "list", so its reply rebuilds the whole list in
     * onFinish.
     */
    private void refreshList(){
        page=1;
        request = HttpFactory.getServeList(this, this, "service_list", catid, city, page+"", pagesize+"", "list");
        request.setDebug(true);
    }
    //加载更多
    private void loadMoreList(){
        // Sends the page the load-more listener has already advanced, under the thread name
        // "more", so its reply is appended.
        request = HttpFactory.getServeList(this, this, "service_list", catid, city, page +"", pagesize+"", "more");
        request.setDebug(true);
    }
    @Override
    public void onFinish(boolean ok, String respond, String threadName) {
        super.onFinish(ok, respond, threadName);
        if(ok){
            if("list".equals(threadName)){
                mList = new ArrayList<ServiceBean>();
                // A reply of six characters or fewer is treated as carrying no rows, so an empty
                // adapter is set and a toast is shown.
                if(respond.length() > 6){
                    //jsonArray下标从0-9,判断数据个数<10则不予分页
                    mList= JSON.parseArray(respond,ServiceBean.class);
                    // With pagesize 10, a reply of 10 rows enables loading more; a reply of 7 rows
                    // means this was the last page.
                    if(mList.size() > 9){
                        lv.setCanLoadMore(true);
                    }else{
                        lv.setCanLoadMore(false);
                    }
                }else{
                    alertToast("没有数据");
                    lv.setCanLoadMore(false);
                }
                //listview刷新数据
                mListViewAdapter = new ServiceListAdapter(mList,this);
                lv.setAdapter(mListViewAdapter);
                lv.onRefreshComplete();
            }else if ("more".equals(threadName)) {
              //加载更多
                if(respond.length() > 6){
                    try {
                        // Fields are copied by hand with getString, so a missing key throws
                        // JSONException: the rows before it show and loading stops with "no more
                        // data".
                        JSONArray jsonArray = new JSONArray(respond);
                        for(int i=0;i < jsonArray.length();i++){
                            JSONObject jo  = (JSONObject) jsonArray.get(i);
                            ServiceBean sb = new ServiceBean();
                            sb.setId(jo.getString("id"));
                            sb.setTitle(jo.getString("title"));
                            sb.setShopname(jo.getString("shopname"));
                            sb.setMoney(jo.getString("money"));
                            sb.setTel(jo.getString("tel"));
                            sb.setTelcount(jo.getString("telcount"));
                            sb.setCatid(jo.getString("catid"));
                            mList.add(sb);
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

                }else{
                    alertToast("没有更多数据");
                    lv.setCanLoadMore(false);
                    lv.onLoadMoreComplete();
                }
                lv.onLoadMoreComplete();
            }else if("telCount".equals(threadName)){//拨打次数统计
                // The reply must parse as an integer: 1 means the count was recorded and the call
                // goes ahead, and any other number shows the retry toast.
                if(Integer.parseInt(respond) == 1){//统计成功后拨打电话
                    if(!TextUtils.isEmpty(tel)){
                        // ACTION_CALL dials at once without a confirmation screen, so the app
                        // needs the CALL_PHONE permission.
                        startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel)));
                    }else{
                        alertToast("暂无联系电话");
                    }
                }else{
                    alertToast("拨打失败,请重试");
                }

            }
        }else if("list".equals(threadName)){
            lv.onRefreshComplete();
        }else if("more".equals(threadName)){
            // Stepping back lets the next pull retry the same page: if page 3 fails, page returns
            // to 2 and the next load-more asks for 3 again.
            page=page-1;
            lv.onLoadMoreComplete();
        }
        // Reset after every reply, good or failed, so the next request started outside the list
        // gestures shows the dialog again.
        is_alert_request_dialog = true;
    }
    /**
     * Holds the number of the row whose call button was tapped last; it is read when the
     * "telCount" reply arrives.
     */
    public String tel;
    /**
     * 生活服务列表适配器
     */
    public class ServiceListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ServiceBean> list;
        private Context context;
        private ServiceBean bean;
        public ServiceListAdapter(List<ServiceBean> list,Context context){
            this.list = list;
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the ServiceBean at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is ignored, so the Holder
                // only groups this call's view lookups.
                Holder holder = new Holder();
                convertView = inflater.inflate(R.layout.item_service_list, null);
                holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
                holder.company_tv = (TextView) convertView.findViewById(R.id.company_tv);
                holder.telcount_tv = (TextView) convertView.findViewById(R.id.telcount_tv);
                holder.left_lin = (LinearLayout) convertView.findViewById(R.id.left_lin);
                holder.tel_lin = (LinearLayout) convertView.findViewById(R.id.tel_lin);
            // bean is overwritten for each row drawn, so the click handlers read
            // list.get(position) to act on their own row.
            bean = list.get(position);
            holder.title_tv.setText(bean.getTitle());
            holder.company_tv.setText(bean.getShopname());
            holder.telcount_tv.setText(bean.getTelcount()+"次");
            holder.money_tv.setText(bean.getMoney());
            holder.left_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceBean sb = list.get(position);
                    Intent intent = new Intent(context,ServiceDetailsActivity.class);
                    // The whole ServiceBean travels under the "sb" extra, so the detail screen
                    // receives the row without another request.
                    intent.putExtra("sb", sb);
                    startActivity(intent);
                }
            });
            holder.tel_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceBean cb = list.get(position);
                    // tel is stored before the count request and is used only once the "telCount"
                    // reply comes back as 1.
                    tel = cb.getTel();
                    String id = cb.getId();
                    request = HttpFactory.addTelCount(ServiceListActivity.this,ServiceListActivity.this, "addtelnum", id, "telCount");
                    request.setDebug(true);
                }
            });
            return convertView;
        }

        class Holder{
            LinearLayout left_lin;
            LinearLayout tel_lin;
            TextView title_tv;
            TextView company_tv;
            TextView telcount_tv;
            TextView money_tv;
        }
    }
}
