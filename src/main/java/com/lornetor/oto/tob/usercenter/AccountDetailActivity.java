/*
 * Shows one account entry passed in by startAction as a serializable AccountDetail plus an int
 * type. onCreate sets the layout, reads the extras with getData and fills the views with
 * setDataView; the text views it fills are looked up in initView, and the title view comes from
 * BaseActivity. The type only picks the title: 1 to 4 have their own titles and any other value,
 * including the default 0 when the extra is missing, shows "余额".
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AccountDetail;
import com.lornetor.oto.tob.model.StringModel;

/**账户详情
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener{
	private int type;
	private AccountDetail detail;
	private TextView accountTextView,statusName,originTextView,timeTextView;
	/**跳转到本页面的静态方法*/
	public static void startAction(Context mContext,AccountDetail detail,int type){
		Intent intent=new Intent(mContext,AccountDetailActivity.class);
		intent.putExtra("detail", detail);
		intent.putExtra("type", type);
		mContext.startActivity(intent);
	}
	/**
	 * 得到传过来的数据
	 */
	public void getData(){
		if(getIntent()!=null){
			type=getIntent().getIntExtra("type", 0);
			detail=(AccountDetail) getIntent().getSerializableExtra("detail");
		}
	}
	
	/**
	 * 设置数据到视图
	 */
	public void setDataView() {
		switch (type) {
		case 1:
			titleText.setText("收入");
			break;
		case 2:
			titleText.setText("充值");
			break;
		case 3:
			titleText.setText("提现");
			break;
		case 4:
			titleText.setText("支出");
			break;
		default:
			titleText.setText("余额");
			break;
		}
		// The amount is shown with a "¥" prefix, formatted by StringModel.getPointTwo.
		accountTextView.setText("¥"+StringModel.getPointTwo(detail.getAmount()));
		originTextView.setText(detail.getTradeTypeName());
		timeTextView.setText(detail.getCreateTime());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_detail_layout);
		getData();
		setDataView();
	}
	@Override
	protected void initView() {
		super.initView();
		// The back icon is wired here; onClick finishes the screen when R.id.top_ibtn is clicked.
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		accountTextView=(TextView) findViewById(R.id.account_text);
		originTextView=(TextView) findViewById(R.id.origin_value_text);
		timeTextView=(TextView) findViewById(R.id.time_value_text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		default:
			break;
		}
	}
}
