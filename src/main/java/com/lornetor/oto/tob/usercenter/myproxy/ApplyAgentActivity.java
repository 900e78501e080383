/*
 * Lets the user apply to become an agent for a project: the screen shows the agent data and
 * submits the filled-in form. initView builds the ApplyAgent display helper around mHandler, then
 * calls initApplyData. If the Authed extra is true, initApplyData shows the AlreadyAppliedModel
 * passed in the intent; otherwise it fetches that model with a type-1 request. A submit arrives as
 * an APPLYAGENT_SUBMIT message on mHandler and goes out as a type-2 request. setRequestParams
 * stores the type in requestType, and onResponse reads it to pick how to handle the reply, then
 * resets it to 0.
 */
package com.lornetor.oto.tob.usercenter.myproxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AlreadyAppliedModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.myproxy.viewdisplay.ApplyAgent;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请代理
 *
 */
public class ApplyAgentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message what-code that mHandler treats as a form submission; the form fields travel in the
	 * message's data Bundle.
	 */
	public static final int APPLYAGENT_SUBMIT = 624949;

	private final String TAG = ApplyAgentActivity.class.getName();
	/**
	 * Value of the Authed intent extra; when true the applied model comes with the intent and no
	 * fetch is made.
	 */
	private boolean isAuthed = false;
	
	/**
	 * Project and license data that a type-2 submit copies into its request; it comes from the
	 * intent or from a type-1 response, and is null until then.
	 */
	private AlreadyAppliedModel appliedModel = null;
	
	private ApplyAgent applyAgent = null;
	private View rootView = null;
	/**
	 * Type of the request in flight (1 fetch, 2 submit); set in setRequestParams and reset to 0 at
	 * the end of onResponse.
	 */
	private int requestType = 0;
	private String providerUserId = null;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == APPLYAGENT_SUBMIT){
				// A submit dereferences appliedModel and its license, so it is refused with a
				// toast until the agent data has loaded.
				if(appliedModel == null){
					ToastModel.showToastInCenter("代理信息尚未加载，无法提交。");
					return;
				}
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				Bundle bundle = msg.getData();
				paramsMap.put("userName", bundle.getString("userName"));
				paramsMap.put("userPhone", bundle.getString("userPhone"));
				paramsMap.put("userEmail", bundle.getString("userEmail"));
				paramsMap.put("userBe", bundle.getString("userBe"));
				// Sends setRequestParams down the submit branch; the bundle values are passed on
				// as they are, possibly null.
				paramsMap.put("requestType", "2");
				setRequestParams(ApplyAgentActivity.class.getName(), paramsMap);
			}
		};
	};
	
	public static void startAction(Context mContext, Bundle extras){
		Intent intent = new Intent(mContext, ApplyAgentActivity.class);
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_applyagent_main);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		titleText.setText("申请代理");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		rootView = findViewById(R.id.applyRootView);
		applyAgent = new ApplyAgent(ApplyAgentActivity.this, mHandler, rootView);
		
		initApplyData();
	}
	
	private void initApplyData() {
		// Both extras are read unconditionally, so the starting intent must carry a Bundle;
		// ProviderUserId is kept for the submit request.
		isAuthed = getIntent().getExtras().getBoolean("Authed");
		providerUserId = getIntent().getExtras().getString("ProviderUserId");
		if(isAuthed){
			appliedModel = (AlreadyAppliedModel)getIntent().getExtras().getSerializable("AppliedModel");
			applyAgent.displayApplyAgentData(appliedModel);
		}else{
			String projectId = getIntent().getStringExtra("ProjectId");
			
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("projectId", projectId);
			// Type 1 fetches the agent data; onResponse then fills appliedModel and displays it.
			paramsMap.put("requestType", "1");
			setRequestParams(ApplyAgentActivity.class.getName(), paramsMap);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			// Leaving would discard the unsent form, so back asks first. This activity is handed
			// to the dialog, and a confrim_btn click, handled in the case below, finishes it.
			ConfirmModel.CancelDialog("当前申请信息尚未提交，退出将无法保存，是否退出？", ApplyAgentActivity.this, this);
			
			break;
		case R.id.confrim_btn:
			finish();
			
			break;
		default:
			break;
		}
	}
	
	public boolean setRequestParams(String requestTAG, HashMap<String, String> paramsMap){
		// When the base class declines, no request is built or queued and false is returned.
		if(!super.setRequestParams(requestTAG, paramsMap)){
			return false;
		}
		
		JSONObject jrequest = new JSONObject();
		try {
			// Every request carries the app key, version, timestamp and signature ahead of its
			// type-specific fields.
			jrequest.put("appKey", RequestConfig.APP_KEY);
			jrequest.put("version", versionCode);
			jrequest.put("timeStamp", currentTime);
			jrequest.put("sign", signRequest(ApplyAgentActivity.this));
			
			JsonStrPostRequest jsonRequest = null;
			// Stored so onResponse knows which reply it is handling; Integer.parseInt throws
			// NumberFormatException on a missing or non-numeric type.
			requestType = Integer.parseInt(paramsMap.get("requestType"));
			
			if(paramsMap.get("requestType").equals("1")){
				jrequest.put("UserId", DataSaveModel.getUserId(this));
				jrequest.put("ProjectId", paramsMap.get("projectId"));
				
				jsonRequest = new JsonStrPostRequest(ApplyAgentActivity.this, Urls.API_APPLYEDAGENT_V3_6, jrequest, this, this);
			}else if(paramsMap.get("requestType").equals("2")){
				//ProjectId
				jrequest.put("ProjectId", appliedModel.getProjectId());
				//CurrentUserId
				jrequest.put("CurrentUserId", DataSaveModel.getUserId(this));
				//ProviderUserId
				jrequest.put("ProviderUserId", providerUserId);
				//UserName
				jrequest.put("UserName", paramsMap.get("userName"));
				//UserCall
				jrequest.put("UserCall", paramsMap.get("userPhone"));
				//UserEmail
				if(StringModel.isEmpty(paramsMap.get("userEmail"))){
					// An empty email is sent as an empty string; with org.json, putting a null
					// value would drop the key instead.
					jrequest.put("UserEmail", "");
				}else{
					jrequest.put("UserEmail", paramsMap.get("userEmail"));
				}
				//TradeAction
				if(StringModel.isEmpty(paramsMap.get("userBe"))){
					// Same handling as UserEmail: an empty trade value is sent as an empty string.
					jrequest.put("TradeAction", "");
				}else{
					jrequest.put("TradeAction", paramsMap.get("userBe"));
				}
				//AuthId
				jrequest.put("AuthId", appliedModel.getLicense().getProviderApplyID());
				//LicenseTypeId
				jrequest.put("LicenseTypeId", appliedModel.getLicense().getLicenseTypeId());
				//ProviderName
				jrequest.put("ProviderName", appliedModel.getLicense().getProviderName());
				//BusinessLicenseNO
				jrequest.put("BusinessLicenseNO", appliedModel.getLicense().getBusinessLicenseNO());
				//IndustryIds
				jrequest.put("IndustryIds", appliedModel.getLicense().getIndustryIds());
				//ProviderTypeCode
				jrequest.put("ProviderTypeCode", appliedModel.getLicense().getProviderTypeCode());
				//BusinessLicensePic
				jrequest.put("BusinessLicensePic", appliedModel.getLicense().getBusinessLicensePic());
				
				jsonRequest = new JsonStrPostRequest(ApplyAgentActivity.this, Urls.API_SAVEAPPLY_V3_6, jrequest, this, this);
			}
			
			// Queued under this class's name as the request tag.
			MyApplication.mApp.addToRequestQueue(jsonRequest, ApplyAgentActivity.class.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void onResponse(JSONObject jresponse) {
		super.onResponse(jresponse);
		
		// Dismissed on every reply, success or failure.
		mMyProgressDialog.dismiss();
		
		try {
			if(jresponse.getBoolean("isBizSuccess")){
				if(requestType == 1){//获取代理信息
					MyLog.d(MyLog.TAG, "获取申请的代理信息" + jresponse.toString());

					// If parsing yields null, appliedModel becomes null and mHandler refuses later
					// submits.
					appliedModel = ReceJson.getInstance().receAlreadyAppliedModel(jresponse.getString("data"));
					if(appliedModel != null){
						applyAgent.displayApplyAgentData(appliedModel);
					}
				}else if(requestType == 2){//提交申请代理信息
					MyLog.d(MyLog.TAG, "提交申请的代理信息" + jresponse.toString());

					ToastModel.showToastInCenter("申请代理成功。");
					
					// Listeners on the local broadcast manager learn that an application was made,
					// before this screen closes.
					MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("com.lornetor.oto.tob.agentapplyed"));
					
					finish();
				}
			}else{
				// When isBizSuccess is false, the server's bizErrorMsg is shown.
				ToastModel.showToastInCenter(jresponse.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			// A missing field or parse error is logged and the reply is dropped.
			MyLog.e(MyLog.TAG, e.getMessage());
		}
		
		// Reset after every reply so a stale type never applies to the next response.
		requestType = 0;
	}
}
