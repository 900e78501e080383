/*
 * Shows the details of an agent application that has already been made. initView builds the
 * ApplyedAgent display helper without a handler. initData, called from onCreate after
 * setContentView, hands that helper the AlreadyAppliedModel from the AppliedModel extra, so
 * initView must already have run. The back button finishes the screen.
 */
package com.lornetor.oto.tob.usercenter.myproxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AlreadyAppliedModel;
import com.lornetor.oto.tob.usercenter.myproxy.viewdisplay.ApplyedAgent;

/**
 * 申请成功的代理信息页
 *
 */
public class ApplyedAgentActivity extends BaseActivity implements View.OnClickListener {
	
	private AlreadyAppliedModel appliedModel = null;
	
	private ApplyedAgent applyedAgent = null;
	
	public static void startAction(Context mContext, Bundle extras){
		Intent intent = new Intent(mContext, ApplyedAgentActivity.class);
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_applyedagent_main);
		
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		titleText.setText("申请代理");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		View rootView = findViewById(R.id.llapplyedRootView);
		applyedAgent = new ApplyedAgent(this, null, rootView);
	}
	
	private void initData() {
		// The intent must carry extras; a missing AppliedModel yields null, which is passed on as
		// is.
		appliedModel = (AlreadyAppliedModel)getIntent().getExtras().getSerializable("AppliedModel");
		
		applyedAgent.displayApplyedAgentData(appliedModel);
	}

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
