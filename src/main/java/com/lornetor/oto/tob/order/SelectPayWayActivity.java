/*
 * Shows the order amount and lets the user choose a payment route. The order data arrives as
 * Intent extras from startAction and is passed on either through static fields on
 * WXPayEntryActivity or through PayActivity.startaction. Either choice finishes this screen, so
 * going back from the payment screen does not return here.
 */
package com.lornetor.oto.tob.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.usercenter.PayActivity;
import com.lornetor.oto.tob.wxapi.WXPayEntryActivity;

/**
 * 选择支付方式：微信支付（结果回到 WXPayEntryActivity）或网页支付（PayActivity）
 */
public class SelectPayWayActivity extends BaseActivity implements View.OnClickListener {
	private int orderId;
	private String orderNo;
	private float money;
	private String productName;
	private String link;
	private TextView order_money_textview;

	/**
	 * Puts the order into extras that onCreate reads back, so the keys must match those reads.
	 */
	public static void startAction(Context context, int orderId, String orderNo, float money,
			String productName, String link) {
		Intent intent = new Intent(context, SelectPayWayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("money", money);
		intent.putExtra("productName", productName);
		intent.putExtra("link", link);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Missing extras default to 0 for orderId and money and to null for the strings.
		orderId = intent.getIntExtra("orderId", 0);
		orderNo = intent.getStringExtra("orderNo");
		money = intent.getFloatExtra("money", 0);
		productName = intent.getStringExtra("productName");
		link = intent.getStringExtra("link");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pay_way_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择支付方式");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		order_money_textview = (TextView) findViewById(R.id.order_money_textview);
		// The float is formatted through getPointTwo, e.g. 12.5 shows as ￥12.50.
		order_money_textview.setText("￥" + StringModel.getPointTwo(money));
		findViewById(R.id.select_weixin).setOnClickListener(this);
		findViewById(R.id.select_zhifubao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.select_weixin:// 微信支付：微信处理完回到 WXPayEntryActivity，由它显示结果
			// Hands the order over through static fields rather than extras; they stay set after
			// this screen finishes until the next choice overwrites them.
			WXPayEntryActivity.orderId = orderId;
			WXPayEntryActivity.money = money;
			WXPayEntryActivity.orderNumber = orderNo;
			// orderNo fills both orderNumber and orderCode.
			WXPayEntryActivity.orderCode = orderNo;
			WXPayEntryActivity.link = link;
			WXPayEntryActivity.productname = productName;
			startActivity(new Intent(this, WXPayEntryActivity.class));
			// Finishing right after starting removes this screen from the back stack.
			finish();
			break;
		case R.id.select_zhifubao:// 网页支付
			PayActivity.startaction(this, orderId, orderNo, link, money, productName);
			finish();
			break;
		default:
			break;
		}
	}
}
