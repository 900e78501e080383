/*
 * Shows the user's identity-verification record and arranges the screen for its audit status.
 * onCreate reads the "fromType" extra, applies its layout and then posts the info request. On
 * success the response is parsed, its audit status replaces fromType and is saved, and the layout
 * is applied again. Status 0 also fetches the identity-type list for a chooser dialog. Status 2
 * lets the user resubmit in EditAuthenticationActivity.
 */
package com.lornetor.oto.tob.usercenter.userauth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.IdentityTypeModel;
import com.lornetor.oto.tob.bean.UserAuthModel;
import com.lornetor.oto.tob.custom.ChooseIdentityTypeDialog;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.ShowDimensionCodeActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class UserAuthenticationActivity extends BaseActivity implements View.OnClickListener,ChooseIdentityTypeDialog.OnAlertSelectId,RadioGroup.OnCheckedChangeListener{

	/**
	 * Used both as the request-queue tag and as the urlSuffix passed to setRequestParams.
	 */
	private final String TAG = UserAuthenticationActivity.class.getName() ;
	
	private TextView tvMessage,tvLicenseType,tvLicenseName,tvLicenseNumber,tvIndustry,tvIndustryType,tvContactUser,tvContactPhoneNo,tvSubmit,tvUpdateUserTypeMsg;
	private LinearLayout llContact,llSubmit,llExplanation,llMessage,llIndustryType;
	private ImageView ivLicenseImg;
	private int fromType = 0 ; //  0  帐号认证;  1 审核中;  2 已驳回;   3 已通过
	/**
	 * Set to 1 only after the info request is queued, read by onResponse and reset to 0 after
	 * every response, so later responses are not taken as auth info.
	 */
	private int requestType = 0;  //1请求用户认证信息
	private UserAuthModel userAuth = null;
    
	/**
	 * Refilled in place with clear then addAll, so the same list handed to the chooser dialog is
	 * the one requestIdentitys updates.
	 */
	private ArrayList<IdentityTypeModel> identitys = new ArrayList<IdentityTypeModel>();
	private IdentityTypeModel identitySelected = null;
	
    /**
     * The bundle must carry an int "fromType" (0 to 3), since onCreate reads it from the extras.
     */
    public static void startAction(Context context, Bundle bunder) {
		Intent intent = new Intent(context, UserAuthenticationActivity.class);
		intent.putExtras(bunder);
		context.startActivity(intent);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userauthentication_main);
		
		// Bundle.getInt returns 0 when the key is missing, which selects the change-identity-type
		// layout.
		fromType = getIntent().getExtras().getInt("fromType");
		doFromType();
		initData() ;
	}
	
	/**
	 * Only toggles views and titles; values outside 0 to 3 change nothing. It uses views bound in
	 * initView, so initView must have run first. Case 0 also enables the industry-type chooser,
	 * shows the QR icon and fetches the identity types.
	 */
	private void doFromType() {
		MyLog.e(MyLog.TAG,"用户身份  驳回、审核中、已认证 ===fromType="+fromType) ;
		switch (fromType) {
		case 0: // 修改身份类型状态
			titleText.setText("修改身份类型");
			tvSubmit.setText("提交");
			llMessage.setVisibility(View.GONE);
			llExplanation.setVisibility(View.GONE);
			llContact.setVisibility(View.GONE);
			llSubmit.setVisibility(View.VISIBLE);
			tvUpdateUserTypeMsg.setVisibility(View.VISIBLE);
			llIndustryType.setOnClickListener(this);
			showTitleQRCode();
			
			requestIdentitys() ;
			break;

		case 1: // 审核中
			titleText.setText("身份认证审核中");
			tvMessage.setText(getResources().getString(R.string.text_userAuth_underReview_msg));
			llMessage.setVisibility(View.VISIBLE);
			llExplanation.setVisibility(View.GONE);
			llSubmit.setVisibility(View.GONE);
			llContact.setVisibility(View.VISIBLE);
			break;
		case 2:  // 驳回
			// tvMessage is left as it is here; showAuthResult then fills it with the rejection
			// reason.
			tvSubmit.setText("重新提交");
			titleText.setText("身份认证驳回");
			llMessage.setVisibility(View.VISIBLE);
			llExplanation.setVisibility(View.VISIBLE);
			llSubmit.setVisibility(View.VISIBLE);
			llContact.setVisibility(View.VISIBLE);
			break;
		 case 3: // 已认证
			titleText.setText("身份认证成功");
			llMessage.setVisibility(View.GONE);
			llExplanation.setVisibility(View.GONE);
			llSubmit.setVisibility(View.GONE);
			llContact.setVisibility(View.VISIBLE);
			showTitleQRCode();
			break;

		default:
			break;
		} 
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this) ;
		
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvLicenseType = (TextView) findViewById(R.id.tvLicenseType);
		tvLicenseName = (TextView) findViewById(R.id.tvLicenseName);
		tvLicenseNumber = (TextView) findViewById(R.id.tvLicenseNumber);
		tvIndustry = (TextView) findViewById(R.id.tvIndustry);
		tvIndustryType = (TextView) findViewById(R.id.tvIndustryType);
		tvContactUser = (TextView) findViewById(R.id.tvContactUser);
		tvContactPhoneNo = (TextView) findViewById(R.id.tvContactPhoneNo);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvUpdateUserTypeMsg = (TextView) findViewById(R.id.tvUpdateUserTypeMsg);
		
		ivLicenseImg = (ImageView) findViewById(R.id.ivLicenseImg);
		llSubmit = (LinearLayout) findViewById(R.id.llSubmit);
		llExplanation = (LinearLayout) findViewById(R.id.llExplanation);
		llMessage = (LinearLayout) findViewById(R.id.llMessage);
		llContact = (LinearLayout) findViewById(R.id.llContact);
		llIndustryType = (LinearLayout) findViewById(R.id.llIndustryType);
		
		tvSubmit.setOnClickListener(this);
	}
	
	 
	private void initData() {
		setRequestParams(TAG, null) ;
	} 
	
	@Override
	public boolean setRequestParams(String urlSuffix,HashMap<String, String> parMap) {
		if (!super.setRequestParams(urlSuffix, parMap)) {
			return false;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("appKey", RequestConfig.APP_KEY); // APP（客户端）识别码
			params.put("version", versionCode); // 版本号
			params.put("timeStamp", currentTime); // 当前时间戳
			params.put("sign",signRequest(this)); // 参数签名
			params.put("UserId", DataSaveModel.getUserId(this)); // 用户ID
			JsonStrPostRequest request = new JsonStrPostRequest(this,Urls.API_USER_AUTHINFORMATION_V3_3, params, this,this);
			MyApplication.mApp.addToRequestQueue(request,TAG);
			requestType = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}  
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Dismisses the progress dialog on every response. Only a successful business result while
		// requestType is 1 is parsed; a business failure shows bizErrorMsg.
		mMyProgressDialog.dismiss();
		try {
			if (response.getBoolean("isBizSuccess")) {
				if (1==requestType) {  // 1请求用户认证信息
					userAuth = ReceJson.getInstance().receUserAuthModel(response.getString("data"));
					showAuthResult() ;
				}
			} else {
				ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			MyLog.e(MyLog.TAG, e.getMessage());
		}
		requestType = 0 ;
	}
	
	private void showAuthResult(){
		if (userAuth!=null) {
			tvLicenseType.setText(userAuth.getLicenseType()); 
			tvLicenseName.setText(userAuth.getProviderName()); 
			tvLicenseNumber.setText(userAuth.getBusinessLicenseNO()); 
			tvIndustry.setText(userAuth.getIndustryNames()); 
			tvIndustryType.setText(userAuth.getProviderTypeName()); 
			tvContactUser.setText(userAuth.getLinkman()); 
			tvContactPhoneNo.setText(userAuth.getMobile()); 
			try {
				MyApplication.mApp.getImageLoader().displayImage(userAuth.getBusinessLicensePic(),ivLicenseImg);
			} catch (Exception e) {
				ivLicenseImg.setImageResource(R.drawable.moren_img);;
			}
			// The server's audit status overrides the status from the intent. It is saved, and the
			// layout is rebuilt for it.
			fromType = userAuth.getAuditStatus();
			DataSaveModel.saveIsPassident(getApplicationContext(), fromType);
			
			doFromType(); 
			if (2==fromType) { //驳回 
				// A rejected record shows its last audit comment, prefixed by "驳回原因：", in the
				// message area.
				tvMessage.setText("驳回原因："+userAuth.getLastAuditContent());
			} else if (fromType==0) { // 帐号认证
				llContact.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Uses its own listener and needs status 200; the list comes from "stdclass". A null or empty
	 * parse still leaves identitys cleared. Any other status shows errormsg.
	 */
	private void requestIdentitys() {
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GET_INDETITY_TYPE_LIST, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MyLog.e(MyLog.TAG, "获取身份类型 "+" 返回数据-->" + response.toString());
				try {
					if (response.getInt("status") != 200) {
						ToastModel.showToastInCenter(response.getString("errormsg"));
					} else {
						identitys.clear();
						ArrayList<IdentityTypeModel>	arr = ReceJson.getInstance().receUserIdentitys(response.getString("stdclass"));
						if (arr!=null && arr.size()>0) {
							identitys.addAll(arr);
						}
						
					}
				} catch (Exception e) {
					MyLog.e(MyLog.TAG, e.getMessage());
				}
			}
		}, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
	
	@Override
    public void onClick(View v) {
		if (v.getId() == R.id.llIndustryType ) {		// 业态
			// Opens the chooser over the current identitys list; the choice returns through
			// OnDialogItemClick.
			ChooseIdentityTypeDialog.showAlert(this, this, new HashMap(),identitys);
		} else if (v.getId() == R.id.tvSubmit) { // 提交
			if (fromType == 0) { // 修改身份状态
				MyLog.e(MyLog.TAG, "修改身份类型 ===提交.....");
			} else {
				// A rejected record opens the edit screen with fromType 1 and the serialized
				// userAuth, then closes this screen.
				if (2==fromType) { // 重新提交
					Bundle bundle = new Bundle();
					bundle.putInt("fromType", 1);
					bundle.putSerializable("authModel", userAuth);
					EditAuthenticationActivity.startAction(this, bundle);
					finish();
				}
			}
		} else if (v.getId() == R.id.top_ibtn) {
			finish();
		}
		
    }
	 
	@Override
	public void onClick(String whichButton) {
		
	}
	
	/**
	 * Shows the title-bar QR icon and makes it open ShowDimensionCodeActivity.
	 */
	private void showTitleQRCode() {
		clickIcon.setVisibility(View.VISIBLE);
		clickIcon.setBackgroundResource(R.drawable.erweima);
		clickIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAuthenticationActivity.this,
						ShowDimensionCodeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void OnDialogItemClick(Object obj) {
		// A null choice is ignored. Otherwise it is cast to IdentityTypeModel, kept in
		// identitySelected and its type name is shown.
		if (obj!=null) {
			identitySelected = (IdentityTypeModel) obj;
			tvIndustryType.setText(identitySelected.getTypeName());
		}
	}
	
}
