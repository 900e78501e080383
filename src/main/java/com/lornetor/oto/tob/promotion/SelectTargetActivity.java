/*
 * Shows the three promotion targets, ticks the one passed in, and returns the one tapped. The
 * caller passes its current target code: 1 for consumers, 2 for all channels, 3 for own channels.
 * Tapping a row sets that code as "selectTarget" and its label as "tartgetStr", then closes with
 * RESULT_OK.
 */
package com.lornetor.oto.tob.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

/**
 * 选择推广渠道的列表
 *
 */
public class SelectTargetActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout qixiaqudao;
	private RelativeLayout allqudao;
	private RelativeLayout guke;
	private ImageView qudao_icon,allqudao_Icon,guke_Icon;
	/**
	 * -1 is used when no code was passed, and setIconVisibility then hides every tick.
	 */
	private int selectIndex = -1;	

	/**
	 * selectTarget is the current code, 1, 2 or 3, and the picked code comes back in
	 * onActivityResult under the same key.
	 */
	public static void startAction(final Activity context,int selectTarget, int requestCode) {
		Intent intent = new Intent(context, SelectTargetActivity.class);
		
		intent.putExtra("selectTarget", selectTarget);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_target_layout);
		if(getIntent()!=null) {
			selectIndex = getIntent().getIntExtra("selectTarget", -1);
		}
		// Uses the icon views that initView assigns, so it must run after setContentView.
		setIconVisibility();
	}

	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		titleText.setText("选择渠道");
		qixiaqudao = (RelativeLayout) findViewById(R.id.select_qixiaqudao);		//自有渠道
		allqudao = (RelativeLayout) findViewById(R.id.select_all_qudao);		//全部渠道
		guke = (RelativeLayout) findViewById(R.id.select_guke);		//消费者
		
		qudao_icon = (ImageView) findViewById(R.id.select_target_icon);
		allqudao_Icon = (ImageView) findViewById(R.id.select_all_qudao_icon);
		guke_Icon = (ImageView) findViewById(R.id.select_guke_icon);
		
		qixiaqudao.setOnClickListener(this);
		allqudao.setOnClickListener(this);
		guke.setOnClickListener(this);
	}
	
	//设置勾选按钮的隐藏与显示 
	public void setIconVisibility() {
		// Shows only the tick for the matching code and leaves the other icons as the layout set
		// them.
		switch (selectIndex) {
		case 1:
			guke_Icon.setVisibility(View.VISIBLE);
			break;
		case 2:
			allqudao_Icon.setVisibility(View.VISIBLE);
			break;
		case 3:
			qudao_icon.setVisibility(View.VISIBLE);
			break;
		// Any code outside 1 to 3 hides all three ticks.
		default:
			qudao_icon.setVisibility(View.GONE);
			allqudao_Icon.setVisibility(View.GONE);
			guke_Icon.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One intent serves whichever row is tapped; only the branch taken fills it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Closes without setting a result, so the caller receives RESULT_CANCELED.
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.select_all_qudao:		//全部渠道
			// Code 2 and its label; the caller reads both extras back.
			intent.putExtra("selectTarget", 2);
			intent.putExtra("tartgetStr", "全部渠道");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.select_qixiaqudao:		//自有
			intent.putExtra("selectTarget", 3);
			intent.putExtra("tartgetStr", "自有渠道");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.select_guke:		//消费者
			intent.putExtra("selectTarget", 1);
			intent.putExtra("tartgetStr", "消费者");
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
