/*
 * Shows the result of a payment from the values the caller passes to startAction: order id, order
 * number, link, amount, a result code and a product name. A result of 1 shows the success image
 * and text, and 2 shows failure; any other value leaves the views as the layout defines them.
 * setShow uses views bound in initView, so these must be bound before setContentView returns.
 * "Check order" opens MyOrderDetail with a MyOrderBean built from the same values. "Back to main"
 * opens NewHomeActivity, and each of these buttons closes this screen.
 */
package com.lornetor.oto.tob.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.usercenter.MyOrderDetail;
import com.lornetor.oto.tob.utils.MyLog;
import com.umeng.analytics.MobclickAgent;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled once by getIntentData. A missing numeric extra becomes 0, and a missing string
	 * becomes null.
	 */
	private int orderId;
	private String orderNoStr;
	private String link;
	private float money;
	private int result;
	private String productname;
	
	private ImageView pay_detail_img;
	private TextView pay_tip, orderNo, pay_money, checkOrder, gobackToMain;

	public static void startAction(Activity context,int orderId,String orderNo,String link, float money, int result, String productname){
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("link", link);
		intent.putExtra("money", money);
		intent.putExtra("result", result);
		intent.putExtra("productname", productname);
		context.startActivity(intent);
	}
	
	/**
	 * Runs before setContentView, and its keys must match the ones written in startAction.
	 */
	public void getIntentData() {
		Intent data = getIntent();
		orderId = data.getIntExtra("orderId", 0);
		orderNoStr = data.getStringExtra("orderNo");
		link = data.getStringExtra("link");
		money = data.getFloatExtra("money", 0);
		result = data.getIntExtra("result", 0);
		productname = data.getStringExtra("productname");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.pay_detail);
		setShow();
		MyLog.e(MyLog.TAG, "支付宝支付 ----  结果");
	}

	/**
	 * Order number and amount are filled only in the two known cases, with the amount formatted
	 * through StringModel.getPointTwo.
	 */
	public void setShow(){
		if (result == 1) {
			pay_detail_img.setBackgroundResource(R.drawable.chongzhichenggong);
			pay_tip.setText("恭喜您，支付成功！");
			orderNo.setText(orderNoStr);
			pay_money.setText(StringModel.getPointTwo(money));
		}else if(result == 2){
			pay_detail_img.setBackgroundResource(R.drawable.wujilu);
			pay_tip.setText("支付失败！");
			orderNo.setText(orderNoStr);
			pay_money.setText(StringModel.getPointTwo(money));
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("支付详情");
		backIcon.setOnClickListener(this);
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
		case R.id.top_ibtn://back
			MobclickAgent.onEvent(PayResultActivity.this, "pay_back");
			finish();
			break;
		case R.id.checkOrder://check order
			Intent intent = new Intent(PayResultActivity.this, MyOrderDetail.class);
			// CLEAR_TOP removes any activities above an existing MyOrderDetail in the task, so it
			// is not stacked twice.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isFromShouhuo", true);
			MyOrderBean bean = new MyOrderBean();
			bean.setOrderId(orderId);
			// Only result 1 counts as paid, with status 20. Every other value, including 0 from a
			// missing extra, falls to status 10 and also passes the amount and product name, so
			// the detail screen can offer payment again.
			if(result == 1){
				bean.setLink(link);
				bean.setStatus(20);
			}else{
				bean.setLink(link);
				bean.setStatus(10);
				bean.setMayPayPrice(money);
				bean.setLongName(productname);
			}
			intent.putExtra("myordebean", bean);
			startActivity(intent);
			// Finishing keeps the result page off the back stack once the user moves on.
			finish();
			break;
		case R.id.gobackToMain://go back main page
			Intent mainIntent = new Intent(PayResultActivity.this, NewHomeActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
			break;
		}
	}
}
