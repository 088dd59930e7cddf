/*
 * Builds a news screen with one swipeable list per category and a banner header on the first list.
 * processLogic asks for the banner slides and the category list. The category reply stores the
 * first category and requests its first rows ("list1"). That reply calls preInit, which builds the
 * pages, pager adapter and tab strip. Other pages fetch their rows whenever the pager builds them.
 * The fields lv, catid, modelid, catPosition, mList and mListviewAdapter are shared by all pages,
 * so they are re-pointed before each request and again on each reply. The slide reply loads the
 * banner images and starts a timer that advances the banner every few seconds through the handler.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.ListViewAdapter;
import com.evrorex.tp005.adapter.MyPagerAdapter;
import com.evrorex.tp005.bean.ClassBean;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.IndexSiteidBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnLoadMoreListener;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnRefreshListener;
import com.duguang.baseanimation.ui.tab.scroll.widget.PluginScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab screen for the news section. One page per category from the "news" response, with a rotating
 * banner above the first page's list. Requests are matched to responses by the thread name passed
 * to HttpFactory: "news", "list1", "slide", and "list_" and "more_" followed by the page's position.
 */
public class InformationActivity extends BaseActivity {
	
	/**
	 * Points at one page's list: the last one built in preInit, or the one getListView last
	 * picked. Every request, reply branch and listener acts on it, so it must be re-pointed to the
	 * right page before use.
	 */
	public LikeNeteasePull2RefreshListView lv;
	/**
	 * For a "more" reply it holds what the tapped page's adapter returns from getList(), and new
	 * rows are appended to it.
	 */
	private List<CommonListBean> mList = new ArrayList<CommonListBean>();
	/**
	 * Categories from the "news" reply, in response order, one pager page each. Each such reply
	 * replaces the list with a new one.
	 */
	private List<ClassBean> menuList = new ArrayList<ClassBean>();
	private ListViewAdapter mListviewAdapter;
	private LayoutInflater inflater;
	/**
	 * Shared by all the news pages. Each refresh resets it to 1. Load-more first sets it from the
	 * rows the tapped page holds, then increments it before sending, so 10 rows ask for page 2.
	 */
	private int page = 1;// 请求数据的页码
	/**
	 * Rows asked for per request. The literal 9 in the load-more checks matches this value of 10:
	 * a reply with a full page of rows enables load-more.
	 */
	private int pagesize = 10;
	private MCResource res;
	/**
	 * Category and model of the page the next request is for. The "news" reply sets them for page
	 * 0 and getParameter sets them for other pages.
	 */
	private String catid = "";
	private String modelid = "";
	/**
	 * Appended to the "list_" and "more_" thread names, so that onFinish can send the reply back
	 * to this page's list.
	 */
	private int catPosition;// its page in the pager

	@Override
	protected void setContentView() {
		// Layouts, views and drawables are looked up by name through res, which is why ids appear
		// as strings here.
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_tab_scrollview_main"));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//设置轮播图
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();  
		// The shared ImageLoader must be initialised here, before bannerDisplay asks it for
		// images.
		imageLoader = ImageLoader.getInstance();  
		imageLoader.init(config);
		// The "load" drawable shows while loading, on failure and for empty URIs. Images are
		// cached in memory and on disk, and fade in over 300 ms.
		options  = new DisplayImageOptions.Builder().showStubImage(res.getDrawableId("load")) 
				.showImageOnFail(res.getDrawableId("load")) //错误
				.imageScaleType(ImageScaleType.EXACTLY)  
				.showImageForEmptyUri(res.getDrawableId("load"))  
				.cacheInMemory(true).cacheOnDisc(true) 
				.displayer(new FadeInBitmapDisplayer(300)). imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
	}

	@Override
	public void initView() {
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("资讯");
		viewPager = (ViewPager) findViewById(res.getViewId("viewpagerLayout"));
		mPluginScrollView = (PluginScrollView) findViewById(res.getViewId("horizontalScrollView"));
		// Inflated with no parent so that preInit can later add it as a list header. Its inner
		// pager holds the banner.
		listview_top = inflater.inflate(res.getLayoutId("zixun_slide"), null);
		view_viewPager = (ViewPager) listview_top.findViewById(res.getViewId("vp"));
	}

	/**
	 * Called only from the "list1" reply, once menuList and mList1 are set. It inflates one page
	 * per category with load-more off. Only page 0 gets the banner header, and it is added before
	 * any adapter is set on that list, as older Android versions require. After the loop, lv
	 * points at the last page, so instantiateItem re-points it.
	 */
	private void preInit() {
		testList = new ArrayList<View>();
		// 添加须要显示的View
		for (int i = 0; i < menuList.size(); i++) {
			View view = inflater.inflate(res.getLayoutId("information_view"), null);
			lv = (LikeNeteasePull2RefreshListView) view.findViewById(res.getViewId("lv"));
			lv.setCanLoadMore(false); 
			if(i == 0){
				lv.addHeaderView(listview_top);
			}
			testList.add(view);
		}

		// The adapter holds the same menuList reference, so getParameter reads the same categories
		// by position.
		viewPagerAdapter = new ViewPagerAdapter();
		// 设置View适配器
		viewPagerAdapter.setList(testList);
		// 设置数据
		viewPagerAdapter.setMenuList(menuList);
		// 将View适配器绑定到ViewPager中
		viewPager.setAdapter(viewPagerAdapter);
		// 设置显示位置
		viewPager.setCurrentItem(0);
		// 初始化ScrollView
		mPluginScrollView.setTestList(menuList);
		// Giving the tab strip the same categories and pager keeps tab taps and swipes in step.
		mPluginScrollView.setViewPager(viewPager);
		postInit();
	}

	/**
	 * Adds the listener that moves the tab highlight to the page the user swipes to.
	 */
	private void postInit() {
		// 给ViewPager设置监听方法，用于监听ViewPager中当前View发生变化
		// 当显示View发生变化时，改变滑动条位置
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.d("k", "onPageSelected - " + arg0);
				mPluginScrollView.buttonSelected(arg0);
				viewPager.setCurrentItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.d("k", "onPageScrolled - " + arg0);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.d("k", "onPageScrollStateChanged - " + arg0);
			}
		});
	}

	@Override
	protected void setOnClickListener() {
	}

	/**
	 * Asks for page 1 of catid and modelid, tagged with catPosition. For example, "list_2" makes
	 * onFinish point lv at page 2's list before showing the rows.
	 */
	private void refreshList() {
		page = 1;
		request = HttpFactory.getList(this, this,
				"model_list", catid, modelid, page+"",
				pagesize+"", "list_" + catPosition);
		request.setDebug(true);
	}
	
	/**
	 * Asks for the first category's page 1 under "list1", which has no underscore and so is not
	 * routed to a list. The reply is kept in mList1 and then builds the pager.
	 */
	private void refreshList1() {
		page = 1;
		is_alert_request_dialog = false;
		request = HttpFactory.getList(this, this,
				"model_list", catid, modelid, page+"",
				pagesize+"", "list1");
		request.setDebug(true);
	}

	/**
	 * Increments page before sending, so the caller sets page to the number of pages already held.
	 */
	private void loadMoreList() {
		is_alert_request_dialog = false;
		page++;
		request = HttpFactory.getList(this, this,
				"model_list", catid, modelid, page+"",
				pagesize+"", "more_" + catPosition);
		request.setDebug(true);
	}

	@Override
	protected void processLogic() {
		// Both requests go out one after the other, and the request field ends up holding the
		// second. onFinish tells the replies apart only by thread name.
		request = HttpFactory.getSlide(this, this, "zixun_slide", "slide");
		request.setDebug(true);
		request = HttpFactory.getCategoryByModel1(this, this, "get_category_by_model", "news");
		request.setDebug(true);
	}

	/**
	 * Splits names like "more_3" at the underscore. That points lv at page 3's list and leaves
	 * "more" to choose the branch. "news", "slide" and "list1" have no underscore, so indexOf
	 * returns -1 and they keep their names.
	 */
	@Override
	public void onFinish(boolean bSuccess, String response, String threadName) {
		super.onFinish(bSuccess, response, threadName);
		int mark = threadName.indexOf('_');
		if (mark > 0) {
			// The reply goes to the page that asked, whichever page was built or selected since; a
			// "more" reply also takes back that page's rows and adapter.
			viewPagerAdapter.getListView(Integer.parseInt(threadName.substring(mark + 1)));
			threadName = threadName.substring(0, mark);
			if ("more".equals(threadName)) {
				mListviewAdapter = (ListViewAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
				mList = mListviewAdapter.getList();
			}
		}
		if (bSuccess) {
			if ("news".equals(threadName)) {
				menuList = new ArrayList<ClassBean>();
				// Replies of six characters or fewer are treated as holding no categories.
				if (response.length() > 6) {
					menuList = JSON.parseArray(response, ClassBean.class);
					// If no categories come back, no list request is sent and the pager is never
					// built. Only the first category is fetched here; the others are fetched when
					// their pages are built.
					if (menuList.size() > 0) {
						ClassBean cb = menuList.get(0);
						catid = cb.getCatid();
						modelid = cb.getModelid();
						refreshList1();
					}
				}
			} else if ("list".equals(threadName)) {
				mList = new ArrayList<CommonListBean>();
				if (response.length() > 6) {
					mList = JSON.parseArray(response, CommonListBean.class);
				}
				// For example, 10 rows enable load-more and 7 rows disable it.
				if (mList.size() > 9) {
					lv.setCanLoadMore(true); 
				} else {
					lv.setCanLoadMore(false); 
				}
				
				// The list replaces the adapter on lv, the page that asked for it.
				mListviewAdapter = new ListViewAdapter(mList, this);
				lv.setAdapter(mListviewAdapter);
				// Ends the pull-to-refresh state on the page that asked.
				lv.onRefreshComplete();
			} else if("more".equals(threadName)){
				if(response.length() > 6){
					try {
						// Appends rows in place to mList, the rows of the page whose footer was
						// tapped. If any key is missing, getString throws and the catch stops
						// further loading, showing the rows added before it.
						JSONArray array = new JSONArray(response);
						for(int i=0; i<array.length(); i++){
							JSONObject jo = (JSONObject) array.get(i);
							CommonListBean bean = new CommonListBean();
							bean.setId(jo.getString("id"));
							bean.setThumb(jo.getString("thumb"));
							bean.setTitle(jo.getString("title"));
							bean.setDescription(jo.getString("description"));
							bean.setModelid(jo.getString("modelid"));
							bean.setJg(jo.getString("jg"));
							bean.setDanwei(jo.getString("danwei"));
							mList.add(bean);
						}
						lv.onLoadMoreComplete();
						mListviewAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						alertToast("没有更多数据");
						lv.setCanLoadMore(false); 
						lv.onLoadMoreComplete();
						mListviewAdapter.notifyDataSetChanged();
					}
				}else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false); 
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			} else if ("list1".equals(threadName)) {
				// Kept until instantiateItem(0) shows these rows. preInit runs even when the reply
				// was short, leaving page 0 empty.
				mList1 = new ArrayList<CommonListBean>();
				if (response.length() > 6) {
					mList1 = JSON.parseArray(response, CommonListBean.class);
				}
				preInit();
			} else if ("slide".equals(threadName)) {
				mSiteiList = new ArrayList<IndexSiteidBean>();
				if (response.length() > 6) {
					mSiteiList = JSON.parseArray(response, IndexSiteidBean.class);
					// The banner and its timer start only when at least one slide came back.
					if(mSiteiList.size()>0){
						Log.d("name", mSiteiList.get(0).getName());
						bannerDisplay();
					}
				}
			}
		} else if ("list".equals(threadName)) {
			// On failure, only the refresh or load-more state of the routed list is ended. No rows
			// change.
			lv.onRefreshComplete();
		} else if ("more".equals(threadName)) {
			lv.onLoadMoreComplete();
		}

	}

	private ViewPager viewPager;
	private PluginScrollView mPluginScrollView;
	/**
	 * One inflated page per category, in menuList order.
	 */
	private List<View> testList;
	private ViewPagerAdapter viewPagerAdapter;
	private TextView title_name_tv;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private View listview_top;
	private List<CommonListBean> mList1;
	private ViewPager view_viewPager; 
	private MyPagerAdapter adapter; 
	private TextView name_tv;
	/**
	 * Index of the banner image on show. Both the timer handler and the banner's page listener
	 * write it.
	 */
	private int currentItem = 0;
	/**
	 * One view per slide, in mSiteiList order, so a single index picks both an image and its name.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();// ImageView对象集
	private List<IndexSiteidBean> mSiteiList; 
	
	// 负责管理ViewPager的视图
	public class ViewPagerAdapter extends PagerAdapter {
		// 这个List就是测试数据中的List
		protected List<View> mListViews;
		/**
		 * Set by getListView together with lv. instantiateItem adds this view to the pager and
		 * returns it.
		 */
		private View view_list;
		protected List<ClassBean> menuList;

		public void setList(List<View> listViews) {
			this.mListViews = listViews;
		}

		public void setMenuList(List<ClassBean> menuList) {
			this.menuList = menuList;
		}

		/**
		 * Removes the view from the pager but keeps it in mListViews. Building the page again
		 * reattaches the same list, and pages other than 0 fetch their rows again.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			Log.d("k", "destroyItem");
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
			Log.d("k", "finishUpdate");
		}

		// 返回要显示的View的数量
		@Override
		public int getCount() {
			Log.d("k", "getCount");
			// One page per category.
			return mListViews.size();
		}

		/**
		 * Page 0 shows the rows from mList1 without a request. Every other page asks for its page
		 * 1 each time it is built.
		 */
		@Override
		public Object instantiateItem(View collection, final int position) {
			getListView(position);
			// Load-more starts off until the row count or the reply decides.
			lv.setCanLoadMore(false); 
			if(position == 0){
				
				if (mList1.size() > 9) {
					lv.setCanLoadMore(true); 
				} else {
					lv.setCanLoadMore(false); 
				}
				
				mListviewAdapter = new ListViewAdapter(mList1, InformationActivity.this);
				lv.setAdapter(mListviewAdapter);
			}else{
				getParameter(position);
				refreshList();
			}
			// Each listener captures its own position and re-selects that page's list and category
			// before sending; load-more also re-selects that page's rows and adapter, which the
			// "more" reply appends to. The shared fields would otherwise point at whichever page
			// was built or fetched last.
			lv.setOnRefreshListener(new OnRefreshListener() {
				public void onRefresh() {
					getParameter(position);
					getListView(position);
					refreshList();
				}
			});
			lv.setOnLoadListener(new OnLoadMoreListener() {
				public void onLoadMore() {
					getParameter(position);
					getListView(position);
					// getAdapter returns the header wrapper, so the ListViewAdapter set by the
					// list reply is unwrapped to reach its rows.
					mListviewAdapter = (ListViewAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
					mList = mListviewAdapter.getList();
					// Rounds the row count up to whole pages. For example, 25 rows give (25+9)/10
					// = 3, so page 4 is sent; 0 rows give 0, so page 1 is sent.
					page = (mList.size() + pagesize - 1) / pagesize;
					loadMoreList();
				}
			});
			((ViewPager) collection).addView(view_list, 0);
			return view_list;
		}

		/**
		 * Picks the category and pager position that the next request and its reply tag use.
		 */
		private void getParameter(final int position) {
			ClassBean cb = menuList.get(position);
			catid = cb.getCatid();
			modelid =cb.getModelid();
			catPosition = position;
		}

		private void getListView(final int position) {
			view_list = mListViews.get(position);
			lv = (LikeNeteasePull2RefreshListView) view_list.findViewById(res.getViewId("lv"));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			Log.d("k", "isViewFromObject");
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			Log.d("k", "restoreState");
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores what it is given.
			Log.d("k", "saveState");
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			Log.d("k", "startUpdate");
		}

	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps to the first image. With 4 images, index 3 goes to (3+1)%4 = 0. Done here, on
			// the main thread, as onPageSelected is, so neither loses the other's change.
			currentItem = (currentItem + 1) % imageViews.size();  // +1表示向左轮播
			view_viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
			// imageViews and mSiteiList have one entry per slide, so the same index gives the
			// image and its name.
			name_tv.setText(mSiteiList.get(currentItem).getName());
		};
	};
	
	/**
	 * Appends one view per slide, loaded in the background with the shared options. The list is
	 * added to and never cleared.
	 */
	private void appendImg(){
		if(mSiteiList.size()>0){
			for(int i=0; i<mSiteiList.size();i++){
				ImageView  iv0 = new ImageView(this); 
				imageLoader.displayImage(mSiteiList.get(i).getPicurl(), iv0, options);
				imageViews.add(iv0);
			}
		}else {
			return;
		}
	}
	
	/**
	 * 轮播展示
	 */
    private void bannerDisplay(){
    	// Runs from the slide reply once slides exist. The caption view lives in the list header,
    	// not in the activity layout.
    	appendImg();
    	 name_tv = (TextView) listview_top.findViewById(res.getViewId("name_tv"));
    	 adapter = new MyPagerAdapter(this, imageViews, mSiteiList);
    	 view_viewPager.setAdapter(adapter);
    	 // A manual swipe updates the caption and currentItem, so the next timer tick carries on
    	 // from the page the user chose.
    	 view_viewPager.setOnPageChangeListener(new OnPageChangeListener() {  
    	        @Override  
    	        public void onPageSelected(int arg0) { 
    	            name_tv.setText(mSiteiList.get(arg0).getName());
    	            currentItem = arg0;
    	            // 切换选择  
    	        }

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}  
    	    });  
    	 
    	// The first tick comes after 3 s, and each later tick 3 s after the previous run ends. The
    	// task only posts a message, so the view changes happen on the handler's thread.
    	scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    	//每3秒钟切换一张图片  
    	scheduledExecutor.scheduleWithFixedDelay(  
    			new ViewPagerTask(),
    			3,  
    			3,  
    			TimeUnit.SECONDS  
    	);  
    } 
    /**
     * Set only by bannerDisplay, so it stays null when no slides arrived; onDestroy checks for
     * that.
     */
    private ScheduledExecutorService scheduledExecutor;

	@Override
	protected void onDestroy() {
		// The banner timer would otherwise run on and keep the closed screen in memory.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		super.onDestroy();
	}
    
    /**
	 * 轮播线程,执行轮播任务
	 */
	private class ViewPagerTask implements Runnable {  

	    @Override  
	    public void run() {  
	        // Queues an empty message to the handler, which advances the banner on the main
	        // thread.
	        handler.obtainMessage().sendToTarget(); // 通过Handler切换图片  
	    }  

	} 
}
