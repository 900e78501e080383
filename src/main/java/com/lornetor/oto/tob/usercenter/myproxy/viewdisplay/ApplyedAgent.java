/*
 * Shows the details of an agency application that is already in place. It uses the same project,
 * account and license views as the application form, but with plain TextViews where that form has
 * input fields. The constructor resolves the views once, and displayApplyedAgentData fills them
 * from an AlreadyAppliedModel and its license and agency-info sub-objects. No listener is attached
 * and no message is sent.
 */
package com.lornetor.oto.tob.usercenter.myproxy.viewdisplay;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AgencyProtoInfoModel;
import com.lornetor.oto.tob.bean.AlreadyAppliedModel;
import com.lornetor.oto.tob.bean.AuthenticationModel;
import com.lornetor.oto.tob.utils.Util;

/**
 * @remark 我已代理
 */
public class ApplyedAgent {
	private Context mContext;
	private Handler mHandler;
	private View rootView;
	
	//prompt_project_data
	private TextView tvProjectName, tvUserNickName, tvLicenseTypeValue,
			tvLicenseNameValue, tvLicenseNo, tvLicenseUserType,tvIdentityType;
	
	// to_complete_data
	private TextView tvUserName, tvUserPhone, tvUserEmail, tvBusinessExperience;
	
	private ImageView ivAddLicense;
	
	private TextView tvProxySubmit;
	
	public ApplyedAgent(Context con, Handler han, View view) {
		mContext = con;
		mHandler = han;
		rootView = view;
		
		initRootView();
	}
	
	/**
	 * Every lookup needs rootView to be non-null and its layout to define these ids.
	 */
	private void initRootView(){
		// prompt_project_data
		ivAddLicense = (ImageView) rootView.findViewById(R.id.ivAddLicense);
		
		//to_complete_data
		tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
		tvUserPhone = (TextView) rootView.findViewById(R.id.tvUserPhone);
		tvUserEmail = (TextView) rootView.findViewById(R.id.tvUserEmail);
		tvBusinessExperience = (TextView) rootView.findViewById(R.id.tvBusinessExperience);
		
		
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
		
	}
	
	/**
	 * @remark 界面布局、填充数据——已经代理
	 */
	public void displayApplyedAgentData(AlreadyAppliedModel aapm) {
		// A null model leaves the screen unchanged.
		if (aapm != null) {
			tvProjectName.setText(aapm.getProjectName());//项目名称
			tvUserNickName.setText(aapm.getUserName());//注册用户名
			tvLicenseUserType.setText(aapm.getIndustryNames());//主营行业
			
			tvIdentityType.setText(aapm.getProviderTypeName());//身份类型
			
			// The license and agency-info objects are checked separately. A missing license still
			// lets the contact fields fill, and a missing agency-info object still lets the
			// license fields fill.
			AuthenticationModel am = aapm.getLicense();
			if (am != null) {
				tvLicenseTypeValue.setText(am.getLicenseType());// 营业执照类型
				tvLicenseNameValue.setText(am.getProviderName());//营业执照名称
				tvLicenseNo.setText(am.getBusinessLicenseNO());//营业执照号码
				
				Util.imgLoading(mContext, am.getBusinessLicensePic(), ivAddLicense, R.drawable.moren_img);
			}
			
			// These four views show, as read-only text, the details that the application form
			// collects in its name, phone, email and experience inputs.
			AgencyProtoInfoModel apim = aapm.getAgencyProtoInfo();
			if (apim != null) {
				tvUserName.setText(apim.getUserName());//真实姓名
				tvUserPhone.setText(apim.getUserCall());//联系电话
				tvUserEmail.setText(apim.getUserEmail());//邮箱
				tvBusinessExperience.setText(apim.getTradeAction());//代理经验
			}
			
		}
	}
}
