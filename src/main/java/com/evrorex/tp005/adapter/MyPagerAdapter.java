/*
 * Pages through a prepared list of ImageViews, one per slide. A view is added when the pager asks
 * for its page and removed when the pager drops it.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evrorex.tp005.bean.IndexSiteidBean;

import java.util.List;

/**
 * The banner's pages: one image per slide.
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public MyPagerAdapter(Context context, List<ImageView> imageViews, List<IndexSiteidBean> slides) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(imageViews.get(position));
		// The view itself serves as the page key, which is why isViewFromObject compares by
		// identity.
		return imageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
