/*
 * Base dialog that lays out R.layout.dialog, leaves filling its list to subclasses and plays a
 * pop-in animation on its root layout. onCreate runs setContentView, then initList, which calls
 * the subclass's fillList, then anim, which starts a 1500 ms set of a Rotate3dAnimation and a
 * scale. show replays the same pair with a 400 ms duration each time the dialog is shown.
 */
package com.evrorex.tp005.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.bean.ClassBean;
import com.brilavio.templte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement fillList, which onCreate runs through initList to fill the dialog's list
 * and handle a tap on its rows.
 */
public abstract class MySearchDialog extends Dialog {

	public static TextView title;
	private String titletext;
	private String scontext;
	public static TextView imageitem;
	private Context context;
	private List<ClassBean> list = new ArrayList<ClassBean>();
	LinearLayout dialogLayout;
	private Animation animation_alpha;
	private Animation animation_rotate;
	private Animation animation_scale;
	private Animation animation_translate;
	private AnimationSet animationSet;

	public MySearchDialog(Context context, List<ClassBean> list) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.list = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog);
		initList();
		anim();
	}

	@Override
	public void show() {
		// super.show() goes first: on the first show it runs onCreate, which sets the content view
		// that findViewById needs to find the layout.
		super.show();
		dialogLayout = (LinearLayout) findViewById(R.id.myview);
		Rotate3dAnimation popDialogAnimation = new Rotate3dAnimation(90,
				0.0f, 400,500, 1000, false);
		popDialogAnimation.setDuration(400);
		// Passing true makes both animations share the set's interpolator.
		animationSet = new AnimationSet(true);
		// Grows from 20% to full width and from 10% to full height about a pivot at the layout's
		// horizontal centre, 20% down from its top.
		animation_scale = new ScaleAnimation(0.2f, 1.0f, 0.1f, 1.0f, // 动画：缩放
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.2f);
		animation_scale.setDuration(400);
		animationSet.addAnimation(popDialogAnimation);
		animationSet.addAnimation(animation_scale);
		dialogLayout.startAnimation(animationSet);
	}

	public void anim() {
		// Must run after setContentView, as onCreate orders it, or the lookup finds no layout to
		// animate.
		dialogLayout = (LinearLayout) findViewById(R.id.myview);
		Rotate3dAnimation popDialogAnimation = new Rotate3dAnimation(90,
				0.0f, 400,500, 1000, false);
		// This entry version lasts 1500 ms, against 400 ms for the one replayed in show.
		popDialogAnimation.setDuration(1500);
		animationSet = new AnimationSet(true);
		animation_scale = new ScaleAnimation(0.2f, 1.0f, 0.1f, 1.0f, // 动画：缩放
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.2f);
		animation_scale.setDuration(1500);
		animationSet.addAnimation(popDialogAnimation);
		animationSet.addAnimation(animation_scale);
		dialogLayout.startAnimation(animationSet);
	}

	// 填充列表
	protected void initList() {
		// Runs after setContentView, so subclasses can find the dialog's views when they fill
		// their rows.
		fillList();
	}
	protected abstract void fillList();

	@Override
	public String toString() {
		return "MyDialog";
	}
}
