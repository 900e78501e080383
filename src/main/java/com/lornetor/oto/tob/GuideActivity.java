/*
 * First-launch guide: one full-screen image page per drawable in pics is shown in a ViewPager, and
 * tapping the last page opens login and finishes this screen so back does not return to it.
 */
package com.lornetor.oto.tob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lornetor.oto.tob.adapter.MyViewPagerAdapter;
import com.lornetor.oto.tob.user.LoginActivity;

import java.util.ArrayList;

/**
 * 首次启动的引导页（WelComeActivity 已把首次启动标记置为 false），点击最后一页进入登录
 */
public class GuideActivity extends Activity {
	private ViewPager lead_pager;
	private ArrayList<View> views = new ArrayList<View>();
	private final int[] pics = { R.drawable.lead_one, R.drawable.lead_two, R.drawable.lead_three };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_layout);
		lead_pager = (ViewPager) findViewById(R.id.lead_pager);
		// One ImageView per drawable, so the page count follows pics; the last one, at index
		// pics.length - 1, gets the tap handler below.
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			// FIT_XY stretches each image to fill the page without keeping its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}
		// 最后一页：进入登录
		views.get(pics.length - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
		lead_pager.setAdapter(new MyViewPagerAdapter(views));
	}
}
