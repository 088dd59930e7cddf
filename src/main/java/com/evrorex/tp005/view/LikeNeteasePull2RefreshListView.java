/*
 * Tracks a pull in onTouchEvent through DONE, PULL, RELEASE and REFRESHING, sliding the head in by
 * changing its top padding. It calls the refresh listener when released past the head's height,
 * and the owner must call onRefreshComplete to hide the head again. Load-more is fired by a footer
 * tap or by an idle scroll ending on the last row. The loading flag and canLoadMore guard it, and
 * onLoadMoreComplete clears it.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavio.templte.R;

/**
 * A list with pull to refresh at its head and a load-more footer. Pulling the head down past its
 * height and letting go refreshes; scrolling to the end, or tapping the footer, loads more while
 * load-more is on.
 */
public class LikeNeteasePull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final View head;
	private final TextView headTips;
	private final ProgressBar headProgress;
	private final View footer;
	private final TextView footerText;
	private final View footerProgress;
	private final int headHeight;
	private int state = DONE;
	/**
	 * -1 means the current gesture did not start with the list at its top, so moves are ignored.
	 */
	private float startY = -1;
	private boolean canLoadMore;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public LikeNeteasePull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		head = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		headTips = (TextView) head.findViewById(R.id.head_tipsTextView);
		headProgress = (ProgressBar) head.findViewById(R.id.head_progressBar);
		// Unspecified specs give the head's natural height before any layout, which is needed to
		// hide it.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		// A top padding of minus its height keeps the head out of sight.
		head.setPadding(0, -headHeight, 0, 0);
		addHeaderView(head, null, false);

		View footerView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		footer = footerView.findViewById(R.id.load_more_rl);
		footerText = (TextView) footerView.findViewById(R.id.load_more);
		footerProgress = footerView.findViewById(R.id.pull_to_refresh_progress);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer stays hidden until the owner turns load-more on.
		setCanLoadMore(false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footer.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// Halving makes the finger travel twice the distance. With headHeight 100, a 250
				// px drag gives 125, so the state is RELEASE with padding 25.
				float pulled = (event.getY() - startY) / 2;
				if (pulled > 0) {
					state = pulled >= headHeight ? RELEASE : PULL;
					headTips.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
					head.setPadding(0, (int) pulled - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE && refreshListener != null) {
				state = REFRESHING;
				head.setPadding(0, 0, 0, 0);
				headTips.setText("正在刷新...");
				headProgress.setVisibility(View.VISIBLE);
				refreshListener.onRefresh();
			} else if (state == PULL) {
				onRefreshComplete();
			}
			break;
		}
		// The list still gets the event, so ordinary scrolling keeps working.
		return super.onTouchEvent(event);
	}

	public void onRefreshComplete() {
		state = DONE;
		head.setPadding(0, -headHeight, 0, 0);
		headTips.setText("下拉刷新");
		headProgress.setVisibility(View.GONE);
	}

	private void loadMore() {
		// A running refresh or an unfinished load blocks another load, so each onLoadMore waits
		// for onLoadMoreComplete.
		if (canLoadMore && !loading && state != REFRESHING && loadMoreListener != null) {
			loading = true;
			footerText.setText("正在加载...");
			footerProgress.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		loading = false;
		footerText.setText("加载更多");
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the head and footer rows, so this fires when the footer row is the
		// last visible one.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
