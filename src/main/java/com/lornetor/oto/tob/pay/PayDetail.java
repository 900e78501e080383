/*
 * Shows a payment detail screen. It sets the pay_detail layout, titles the page and binds the
 * image, tip, order number, amount and two action text views. It registers this activity as the
 * click listener for the back icon and both action views, but onClick has no handled cases yet.
 */
package com.lornetor.oto.tob.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

/**
 * 支付详情
 */
public class PayDetail extends BaseActivity implements View.OnClickListener {
	
	private ImageView pay_detail_img ;
	private TextView pay_tip ;
	private TextView orderNo ;
	private TextView pay_money ;
	private TextView checkOrder ;
	private TextView gobackToMain ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_detail);
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("支付详情");
		
		backIcon.setOnClickListener(this);
		// backIcon gets the click listener while iv_back gets the drawable; both views come from
		// BaseActivity.
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		pay_detail_img = (ImageView) findViewById(R.id.pay_detail_img);
		pay_tip = (TextView) findViewById(R.id.pay_tip);
		orderNo = (TextView) findViewById(R.id.orderNo);
		pay_money = (TextView) findViewById(R.id.pay_money);
		checkOrder = (TextView) findViewById(R.id.checkOrder);
		gobackToMain = (TextView) findViewById(R.id.gobackToMain);
		
		checkOrder.setOnClickListener(this);
		gobackToMain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
