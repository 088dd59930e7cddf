/*
 * Stand-in for an outside tab-strip widget that cannot be had here: a horizontal strip with one
 * tab per category name. Tapping a tab moves the ViewPager; buttonSelected(i) marks tab i.
 */
package com.duguang.baseanimation.ui.tab.scroll.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.bean.ClassBean;

import java.util.List;

public class PluginScrollView extends HorizontalScrollView {

	private final LinearLayout tabs;
	private ViewPager viewPager;

	public PluginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setTestList(List<ClassBean> list) {
		tabs.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(list.get(i).getCatname());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 12, 24, 12);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(position);
					}
					buttonSelected(position);
				}
			});
			tabs.addView(tab);
		}
		buttonSelected(0);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void buttonSelected(int index) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.parseColor("#ff2e65") : Color.parseColor("#333333"));
		}
		if (index >= 0 && index < tabs.getChildCount()) {
			smoothScrollTo(tabs.getChildAt(index).getLeft(), 0);
		}
	}
}
