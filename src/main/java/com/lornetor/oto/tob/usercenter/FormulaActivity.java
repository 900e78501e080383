/*
 * Static screen that shows the commission formula layout, titles it and closes on the back button.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

/**
 * 佣金计算公式说明
 */
public class FormulaActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts the screen with no extras; a non-activity Context would need FLAG_ACTIVITY_NEW_TASK
	 * on the intent.
	 */
	public static void startAction(Context context) {
		Intent intent = new Intent(context, FormulaActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formula_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("佣金公式");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_ibtn) {
			finish();
		}
	}
}
