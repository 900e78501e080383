/*
 * Drives the agent application form. The constructor resolves the views and wires the submit
 * button, and displayApplyAgentData fills the read-only project, account and license fields from
 * an AlreadyAppliedModel. A tap on submit validates the typed contact details. No request is made
 * in this class; a valid form becomes an APPLYAGENT_SUBMIT message posted to the Handler passed
 * in, for its receiver to act on.
 */
package com.lornetor.oto.tob.usercenter.myproxy.viewdisplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AlreadyAppliedModel;
import com.lornetor.oto.tob.bean.AuthenticationModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.usercenter.myproxy.ApplyAgentActivity;
import com.lornetor.oto.tob.utils.Util;

/**
 * @remark 我要代理（提交申请界面）
 * @remark displayApplyAgentData() 填充数据
 */
public class ApplyAgent {
	private Context mContext;
	private Handler mHandler;
	private View rootView;

	// prompt_project_data
	private TextView tvProjectName, tvUserNickName, tvLicenseTypeValue,
			tvLicenseNameValue, tvLicenseNo, tvLicenseUserType,tvIdentityType;
	private ImageView ivAddLicense;

	// to_complete_data
	private EditText etUserName, etUserPhone, etUserEmail, etBusinessExperience;

	private TextView tvProxySubmit;// 提交申请

	public ApplyAgent(Context con, Handler han, View view) {
		mContext = con;
		mHandler = han;
		rootView = view;

		initRootView();
	}

	private void initRootView() {
		// prompt_project_data
		ivAddLicense = (ImageView) rootView.findViewById(R.id.ivAddLicense);

		// to_complete_data
		etUserName = (EditText) rootView.findViewById(R.id.etUserName);
		etUserPhone = (EditText) rootView.findViewById(R.id.etUserPhone);
		etUserEmail = (EditText) rootView.findViewById(R.id.etUserEmail);
		etBusinessExperience = (EditText) rootView
				.findViewById(R.id.etBusinessExperience);
		
		tvProjectName = (TextView) rootView.findViewById(R.id.tvProjectName);
		tvUserNickName = (TextView) rootView.findViewById(R.id.tvUserNickName);
		tvLicenseTypeValue = (TextView) rootView
				.findViewById(R.id.tvLicenseTypeValue);
		tvLicenseNameValue = (TextView) rootView
				.findViewById(R.id.tvLicenseNameValue);
		tvLicenseNo = (TextView) rootView.findViewById(R.id.tvLicenseNo);
		tvLicenseUserType = (TextView) rootView
				.findViewById(R.id.tvLicenseUserType);
		tvIdentityType = (TextView) rootView
				.findViewById(R.id.tvIdentityType);
		
		

		// to_submit_agent
		tvProxySubmit = (TextView) rootView.findViewById(R.id.tvProxySubmit);
		// The listener is attached at construction, so submitting works even before
		// displayApplyAgentData has been called.
		tvProxySubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initToSubmitApply();
			}
		});

	}
	
	/**
	 * @remark 界面布局、填充数据
	 */
	public void displayApplyAgentData(AlreadyAppliedModel aapm) {
		// A null model leaves every field unchanged. A null license leaves only the four license
		// views, including the license image, unchanged, while the other fields are still set.
		if (aapm != null) {
			tvProjectName.setText(aapm.getProjectName());//项目名称
			tvUserNickName.setText(aapm.getUserName());//注册用户名
			tvLicenseUserType.setText(aapm.getIndustryNames());//主营行业
			
			tvIdentityType.setText(aapm.getProviderTypeName());//身份类型
			
			AuthenticationModel am = aapm.getLicense();
			if (am != null) {
				tvLicenseTypeValue.setText(am.getLicenseType());// 营业执照类型
				tvLicenseNameValue.setText(am.getProviderName());//营业执照名称
				tvLicenseNo.setText(am.getBusinessLicenseNO());//营业执照号码
				
				Util.imgLoading(mContext, am.getBusinessLicensePic(), ivAddLicense, R.drawable.moren_img);
			}
			
		}
	}


	/**
	 * 1、申请成为代理商，提交审核 请求
	 */
	private void initToSubmitApply() {
		// All four inputs are trimmed before validation and before they are put into the message.
		String userName = etUserName.getText().toString().trim();//真实姓名
		String userPhone = etUserPhone.getText().toString().trim();//电话号码
		String userEmail = etUserEmail.getText().toString().trim();//Email
		String userBe = etBusinessExperience.getText().toString().trim();//经营经验

		// Only name and phone are required, and they are checked in that order, so with both empty
		// only the name prompt shows. Email and experience may be empty and are sent as they are.
		if (StringModel.isEmpty(userName)) {
			ToastModel.showToastInCenter("请填写您的真实姓名。");
		} else if (StringModel.isEmpty(userPhone)) {
			ToastModel.showToastInCenter("请填写您的联系电话。");
		} else {
			Message msg = new Message();
			// message code for submitting the agent application
			msg.what = ApplyAgentActivity.APPLYAGENT_SUBMIT;
			// Message.getData creates the message's Bundle when it has none and returns that same
			// Bundle, so the puts below land in the message itself.
			Bundle bundle = msg.getData();
			// These four keys are the whole payload, and a receiver must read them by these exact
			// names.
			bundle.putString("userName", userName);
			bundle.putString("userPhone", userPhone);
			bundle.putString("userEmail", userEmail);
			bundle.putString("userBe", userBe);

			mHandler.sendMessage(msg);
		}
	}

	
}
