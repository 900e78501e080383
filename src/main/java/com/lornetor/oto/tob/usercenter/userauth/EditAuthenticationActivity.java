/*
 * Runs the identity-authentication form: the user uploads a licence image, picks a licence type,
 * one or more industries and an identity type, fills in names and phone, and submits. On start,
 * two POST requests fetch the identity types for the picker dialog and the licence types, which
 * become radio buttons. When the activity comes back from a rejected application, that earlier
 * data refills the form once its licence type is matched. The image upload reports back through
 * the Handler. Submission is checked field by field, sent as a signed JSON request, and a business
 * error 1000 lets the user confirm and resend it with merging enabled.
 */
package com.lornetor.oto.tob.usercenter.userauth;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.bean.IdentityTypeModel;
import com.lornetor.oto.tob.bean.UserAuthModel;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.ChooseIdentityTypeDialog;
import com.lornetor.oto.tob.custom.ChooseIdentityTypeDialog.OnAlertSelectId;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.ChooseIndustry;
import com.lornetor.oto.tob.usercenter.RZ_detailActivity;
import com.lornetor.oto.tob.usercenter.myproxy.ApplyAgentActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EditAuthenticationActivity extends BaseActivity implements
		OnClickListener, OnAlertSelectId, OnCheckedChangeListener {

	private final String TAG = EditAuthenticationActivity.class.getName();
	// 从审核不通过或重新上传过来的数据
	private int fromType = 0;
	private RadioGroup rgLicenseType;
	private LinearLayout llAddLicense, llChooseIndustry, llContact,
			llExplanation, llIndustryType, llUploadToast;
	private EditText etLicenseName, etLicenseNo, etContactName,
			etContactPhoneNo;
	private TextView tvIndustry, tvIndustryType, tvSubmit, tvAddUploadImg,
			tvAddUploadImgToast;
	private SelectAndUploadImg selectUploadImg;
	private ImageView ivAddLicense;

	/**
	 * Licence types from the server; each radio button's view id is its index in this list, which
	 * onCheckedChanged relies on.
	 */
	private ArrayList<IdentityTypeModel> licenseLists = new ArrayList<IdentityTypeModel>();
	String licenseTypeName = null;
	String licenseTypeId = null;
	/**
	 * Identity types offered by ChooseIdentityTypeDialog; stays empty until requestIdentitys gets
	 * a 200 status.
	 */
	private ArrayList<IdentityTypeModel> identitys = new ArrayList<IdentityTypeModel>();
	/**
	 * Set by the dialog callback or rebuilt from userAuth; doSubmitAuth refuses to send while it
	 * is null, so setRequestParams can read its type id.
	 */
	private IdentityTypeModel identitySelected = null;
	private UserAuthModel userAuth = null;// 审核不通过、重新上传用户本地数据获取。

	// 必要上传数据
	private String imgPath = null;
	/**
	 * Comes either from ChooseIndustry's result extras or from the earlier application; submission
	 * needs both it and industryNameList.
	 */
	private String uploadindustryIdlist;
	private String industryNameList;
	/**
	 * Request code for ChooseIndustry; it is different from the 1001 and 1002 codes used for the
	 * camera and album.
	 */
	private final int REQUESTCODE_TAG = 101;
	/**
	 * Confirm dialog built in onResponse for error 1000; its cancel_btn and confrim_btn clicks
	 * come back through onClick.
	 */
	private Dialog msgDialog = null;
	/**
	 * Filled only when fromType is 2 and passed on to ApplyAgentActivity after a successful
	 * submit.
	 */
	private String projectId = null;
	private String providerUserId = null;

	private Handler mHandler = new Handler() {

		// what 0 carries the HttpRes of the image upload; what 1012 only switches the area to
		// image mode. Both presumably come from SelectAndUploadImg, which holds this handler.
		public void handleMessage(Message msg) {
			if (0 == msg.what) {
				try {
					HttpRes result = (HttpRes) msg.obj;
					JSONObject object = new JSONObject(result.getJson());
					MyLog.e(MyLog.TAG, "身份认证 上传图片返回：" + object.toString());
					int status = result.getStateCode();
					// On status 200 the URL is read from the standard JSON body and also saved
					// through DataSaveModel; any other status shows the message mapped from the
					// status code.
					if (200 == status) {
						JSONObject jsonObject = TransformControl
								.getStdclassJson(object);
						imgPath = jsonObject.getString("img_url");
						if (imgPath == null) {
							ToastModel.showToastInCenter("上传图片失败");
							mMyProgressDialog.dismiss();
						} else {
							DataSaveModel.saveAuthImgUrl(
									EditAuthenticationActivity.this, imgPath);
						}

					} else {
						ToastModel.showToastInCenter(VolleyResponseHelper
								.getMessage(status,
										EditAuthenticationActivity.this));
					}
				} catch (Exception e) {
					// Parsing failures, such as a missing img_url key, end here, and imgPath keeps
					// its earlier value.
					ToastModel.showToastInCenter("上传图片失败");

				}
			} else if (1012 == msg.what) {
				MyLog.d(MyLog.TAG, "修改图片显示------");
				showUploadType(false);
			}

		};

	};

	/**
	 * The bundle must carry an int "fromType"; 1 also needs a serializable "authModel", and 2
	 * needs "ProjectId" and "ProviderUserId".
	 */
	public static void startAction(Context context, Bundle bundle) {
		Intent intent = new Intent(context, EditAuthenticationActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editauth_main);
		initData();
	}

	/**
	 * Writes to tvAddUploadImg, so it depends on initView having bound the views first.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		fromType = bundle.getInt("fromType");
		// fromType 1 reuses a rejected application, shows the image area and waits until the
		// licence types arrive to fill the form. Any other value starts empty and shows the upload
		// hint.
		if (1 == fromType) {
			tvAddUploadImg.setText("重新上传");
			userAuth = (UserAuthModel) bundle.getSerializable("authModel");// 从签约不通过过来获取上次签约数据
			showUploadType(false);
		} else {
			tvAddUploadImg.setText("上传");
			showUploadType(true);
		}
		titleText.setText("身份认证");
		requestIdentitys();
		requestLicenseType();
		selectUploadImg = new SelectAndUploadImg(EditAuthenticationActivity.this,
				mHandler, llAddLicense, ivAddLicense);

		// Only the fromType 2 flow needs these ids; onResponse hands them to ApplyAgentActivity.
		if(fromType == 2)
		{
			projectId = getIntent().getStringExtra("ProjectId");
			providerUserId = getIntent().getExtras().getString("ProviderUserId");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		llAddLicense = (LinearLayout) findViewById(R.id.llAddLicense);
		llChooseIndustry = (LinearLayout) findViewById(R.id.llChooseIndustry);
		llContact = (LinearLayout) findViewById(R.id.llContact);
		llExplanation = (LinearLayout) findViewById(R.id.llExplanation);
		llIndustryType = (LinearLayout) findViewById(R.id.llIndustryType);
		rgLicenseType = (RadioGroup) findViewById(R.id.rgLicenseType);
		etLicenseName = (EditText) findViewById(R.id.etLicenseName);
		etLicenseNo = (EditText) findViewById(R.id.etLicenseNo);
		etContactName = (EditText) findViewById(R.id.etContactName);
		etContactPhoneNo = (EditText) findViewById(R.id.etContactPhoneNo);
		tvIndustry = (TextView) findViewById(R.id.tvIndustry);
		tvIndustryType = (TextView) findViewById(R.id.tvIndustryType);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvAddUploadImg = (TextView) findViewById(R.id.tvAddUploadImg);
		tvAddUploadImgToast = (TextView) findViewById(R.id.tvAddUploadImgToast);
		llUploadToast = (LinearLayout) findViewById(R.id.llUploadToast);
		ivAddLicense = (ImageView) findViewById(R.id.ivAddLicense);

		// Licence-type radio buttons are added later by getViewRedio; the listener set here still
		// fires for them because it belongs to the group.
		rgLicenseType.setOnCheckedChangeListener(this);
		tvSubmit.setOnClickListener(this);
		llAddLicense.setOnClickListener(this);
		llChooseIndustry.setOnClickListener(this);
		llIndustryType.setOnClickListener(this);
	}

	/**
	 * true shows only the hint text; false hides it and shows the image and the upload-hint
	 * layout.
	 */
	private void showUploadType(boolean isToast) {
		if (isToast) {
			tvAddUploadImgToast.setVisibility(View.VISIBLE);
			llUploadToast.setVisibility(View.GONE);
			ivAddLicense.setVisibility(View.GONE);
		} else {
			tvAddUploadImgToast.setVisibility(View.GONE);
			llUploadToast.setVisibility(View.VISIBLE);
			ivAddLicense.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llChooseIndustry:
			Intent intent = new Intent(this, ChooseIndustry.class);
			startActivityForResult(intent, REQUESTCODE_TAG);
			break;
		case R.id.llIndustryType:
			ChooseIdentityTypeDialog.showAlert(
					EditAuthenticationActivity.this, this,
					new HashMap<String, String>(),
					identitys);
			break;
		case R.id.tvSubmit:
			doSubmitAuth(false);
			break;
		// cancel_btn and confrim_btn belong to msgDialog, so these cases only happen after an
		// error-1000 response has created it.
		case R.id.cancel_btn:
			msgDialog.dismiss();
			break;
		case R.id.confrim_btn:
			msgDialog.dismiss();
			// A resend with agreeToMerge true makes setRequestParams send IsAgreeToMerge as true.
			doSubmitAuth(true);
			break;
		case R.id.top_ibtn:
			finish();
			break;
		}

	}

	/**
	 * Checks fields in form order and stops at the first missing one with its own toast. So with
	 * no image and no name, only the image message appears.
	 */
	private void doSubmitAuth(boolean agreeToMerge) {
		if (TextUtils.isEmpty(imgPath)) {
			ToastModel.showToastInCenter("请您上传证照图片。");
			return;
		} else if (TextUtils.isEmpty(licenseTypeId)
				|| TextUtils.isEmpty(licenseTypeName)) {
			ToastModel.showToastInCenter("请您选择证照类型。");
			return;
		}

		String licenseName = etLicenseName.getText().toString().trim();
		if (TextUtils.isEmpty(licenseName)) {
			ToastModel.showToastInCenter("请您填写证照名称。");
			return;
		}
		String licenseNo = etLicenseNo.getText().toString().trim();
		if (TextUtils.isEmpty(licenseNo)) {
			ToastModel.showToastInCenter("请您填写证照编号。");
			return;
		}

		if (TextUtils.isEmpty(uploadindustryIdlist)
				|| TextUtils.isEmpty(industryNameList)) {
			ToastModel.showToastInCenter("请您选择所属行业。");
			return;
		}
		if (identitySelected == null) {
			ToastModel.showToastInCenter("请您选择身份类型。");
			return;
		}
		String contactName = etContactName.getText().toString().trim();
		if (TextUtils.isEmpty(contactName)) {
			ToastModel.showToastInCenter("请您填写联系人姓名。");
			return;
		}
		String contactPhoneNo = etContactPhoneNo.getText().toString().trim();
		if (TextUtils.isEmpty(contactPhoneNo)) {
			ToastModel.showToastInCenter("请您填写联系人手机号。");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ProviderName", licenseName);
		params.put("Linkman", contactName);
		params.put("Mobile", contactPhoneNo);
		params.put("BusinessLicenseNO", licenseNo);
		// Only the presence of this key is read later; the licence number is just a non-null
		// placeholder value.
		if (agreeToMerge) {
			params.put("IsAgreeToMerge", licenseNo);
		}
		setRequestParams(TAG, params);
	}

	@Override
	public boolean setRequestParams(String className,
			HashMap<String, String> params) {

		// Builds and queues the request only when the base class accepts the parameters. The
		// boolean result tells the caller whether a request went out.
		if (super.setRequestParams(className, params)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("appKey", RequestConfig.APP_KEY);
				obj.put("version", versionCode);
				obj.put("timeStamp", currentTime);
				// Uses versionCode and currentTime from the base class together with signRequest;
				// these presumably belong together, so they should be set before signing.
				obj.put("sign", signRequest(this));
				obj.put("UserId", DataSaveModel.getUserId(this));

				obj.put("AppVersion", "3.3");
				obj.put("ProviderName", params.get("ProviderName"));
				obj.put("Linkman", params.get("Linkman"));
				obj.put("Mobile", params.get("Mobile"));
				obj.put("BusinessLicenseNO", params.get("BusinessLicenseNO"));
				obj.put("BusinessLicensePic", imgPath);
				obj.put("IndustryIds", uploadindustryIdlist);
				obj.put("ProviderTypeCode", identitySelected.getTypeId());
				obj.put("LicenseTypeId", licenseTypeId);
				obj.put("LicenseType", licenseTypeName); // 证照类型名称
				// true means the business scope is merged and the application is sent; false keeps
				// the old non-merged handling.
				if (params.get("IsAgreeToMerge") != null) {
					obj.put("IsAgreeToMerge", true); // 经营范围的合并与分离：true
														// 进行合并并提交申请；false
														// 按照以前的方法不合并；
				} else {
					obj.put("IsAgreeToMerge", false); // 经营范围的合并与分离：true
														// 进行合并并提交申请；false
														// 按照以前的方法不合并；
				}

				JsonStrPostRequest request = new JsonStrPostRequest(this,
						Urls.API_USER_AUTH_SUBMIT_V3_3, obj, this, this);
				MyApplication.mApp.addToRequestQueue(request, TAG);
				// The submit button stays disabled until onResponse enables it again, which blocks
				// double submission while the request is in flight.
				controlSubmitButton(tvSubmit, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;

	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		mMyProgressDialog.dismiss();
		controlSubmitButton(tvSubmit, true);
		try {
			// Success needs isBizSuccess plus both providerApplyId and ispassident in the nested
			// data string. Success without those keys leaves the user on the form.
			if (response.getBoolean("isBizSuccess")) {
				JSONObject obj = new JSONObject(response.getString("data"));
				if (obj.has("providerApplyId") && obj.has("ispassident")) {
					// Stores application status 1 locally before leaving the page.
					DataSaveModel.saveIsPassident(this, 1); // 本地保存申请状态
					ToastModel.showToastInCenter("提交成功");
					// The project flow goes on to the agent application with Authed false. Every
					// other flow opens the authentication detail page with fromType 0.
					if (fromType == 2)
					{
						Bundle bundle = new Bundle();
						bundle.putBoolean("Authed", false);
						bundle.putString("ProjectId", projectId);
						bundle.putSerializable("ProviderUserId", providerUserId);
						ApplyAgentActivity.startAction(this,bundle);	
					}
					else
					{
						Intent intent = new Intent(this, RZ_detailActivity.class);
						intent.putExtra("fromType", 0);
						startActivity(intent);
					}						
					finish();
				}
			} else {
			    // errCode can come back as the string "null", so it is checked as text before
			    // being read as an int. Code 1000 asks for confirmation; anything else just shows
			    // bizErrorMsg.
			    if("null".equals(response.getString("errCode"))==false){
				    if(1000 == response.getInt("errCode")){
				    	msgDialog = ConfirmModel.CancelDialog(response.getString("bizErrorMsg"), "确定要继续吗？", this, this);
				    }else{
				    	ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
		 	 	    }
			    }else{
				   ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
			    }
				
			}
		} catch (Exception e) {
			MyLog.e(MyLog.TAG, e.getMessage());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Camera (1001) and album (1002) results go to
		// SelectAndUploadImg, and REQUESTCODE_TAG stores the chosen industries.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				// from camera
				selectUploadImg.returnFromTakePhoto();
				break;
			case 1002:
				// from album
				selectUploadImg.returnFromTakePick(data);
				break;

			case REQUESTCODE_TAG: {
				uploadindustryIdlist = data.getStringExtra("industryId");
				industryNameList = data.getStringExtra("industryName");
				tvIndustry.setText(industryNameList);
				break;
			}
			}
		}
	}

	boolean isFirstChangeType = true;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Only toggles the flag; the checks below do not read it.
		if (userAuth != null & isFirstChangeType) {
			isFirstChangeType = false;
		} else {
			isFirstChangeType = true;
		}

		// Because getViewRedio gave each button its list index as id, the checked id doubles as
		// the index into licenseLists. For example, checking the third button gives id 2 and
		// licenseLists.get(2).
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(radioButtonId);
		licenseTypeName = rb.getText().toString();
		licenseTypeId = licenseLists.get(radioButtonId).getTypeId();
		// 配置限制数据格式
		if (licenseTypeName.equals("身份证")) {
			etLicenseName.setHint("请填写身份证姓名");
			etLicenseNo.setHint("请填写有效身份证号码");
			etLicenseNo.setFilters(new InputFilter[] { new LengthFilter(18) });
			etLicenseNo.setInputType(InputType.TYPE_CLASS_TEXT);
			// A new NickGS is added each time the ID-card type is chosen, and earlier watchers are
			// not removed.
			etLicenseNo.addTextChangedListener(new NickGS(etLicenseNo));
		} else {
			etLicenseName.setHint("请填写" + licenseTypeName + "名称");
			etLicenseNo.setHint("请填写" + licenseTypeName + "注册号码");
			etLicenseNo.setFilters(new InputFilter[] { new LengthFilter(25) });
			etLicenseNo.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Trims the ID-card number field whenever StringModel.isSpecial accepts its trimmed text.
	 */
	private class NickGS implements TextWatcher {
		private EditText editText = null;

		public NickGS(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// When the text matches, the last character is dropped and the cursor moved to the
			// end. For example, "1234" becomes "123" with the cursor at 3. setText calls this
			// watcher again, so trimming goes on until isSpecial rejects the text or the field is
			// empty.
			if (StringModel.isSpecial(editText.getText().toString().trim())) {
				int selEndIndex = Selection.getSelectionEnd(editText.getText());
				// An empty field only puts the selection back where it was.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					// 新输入的字符为空，则置为空
					Selection.setSelection(editText.getText(), selEndIndex);
				} else {
					String newStr = editText.getText().toString()
							.substring(0, editText.getText().toString().length() - 1);
					editText.setText(newStr);
					int selEndIndex1 = editText.getText().length();
					Selection.setSelection(editText.getText(), selEndIndex1);
				}
			}
		}

	}

	@Override
	public void onClick(String whichButton) {

	}

	/**
	 * Callback from ChooseIdentityTypeDialog. A null choice is ignored and keeps the previous
	 * selection.
	 */
	@Override
	public void OnDialogItemClick(Object obj) {
		if (obj != null) {
			identitySelected = (IdentityTypeModel) obj;
			tvIndustryType.setText(identitySelected.getTypeName());
		}
	}

	/**
	 * Fills the identity list only on status 200; an empty or null parse result leaves it cleared.
	 */
	private void requestIdentitys() {
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.GET_INDETITY_TYPE_LIST, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						MyLog.e(MyLog.TAG, "获取身份类型  返回数据-->"
								+ response.toString());
						try {
							if (200 != response.getInt("status")) {
								ToastModel.showToastInCenter(response.getString("errormsg"));
							} else {
								// Cleared only on success, so a failed response keeps the previous
								// entries.
								identitys.clear();

								ArrayList<IdentityTypeModel> arr = ReceJson
										.getInstance()
										.receUserIdentitys(
												response.getString("stdclass"));
								if (arr != null && arr.size() > 0) {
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

	/**
	 * Shows the progress dialog, which the response listener dismisses whatever the status.
	 */
	private void requestLicenseType() {

		mMyProgressDialog.show();
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.GET_ENTLICENSE_LIST, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						mMyProgressDialog.dismiss();
						MyLog.e(MyLog.TAG, "获取身份类型  返回数据-->"
								+ response.toString());
						try {
							if (200 != response.getInt("status")) {
								ToastModel.showToastInCenter(response.getString("errormsg"));
							} else {
								licenseLists.clear();

								ArrayList<IdentityTypeModel> arr = ReceJson
										.getInstance()
										.receUserLicenseType(
												response.getString("stdclass"));
								// Radio buttons are built only when at least one licence type came
								// back, so an empty list leaves the group empty and submission
								// blocked.
								if (arr != null && arr.size() > 0) {
									licenseLists.addAll(arr);
									getViewRedio();
								}
							}
						} catch (Exception e) {
							MyLog.e(MyLog.TAG, "异常认证" + e.getMessage());
						}
					}
				}, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
	}

	/**
	 * Adds one equal-weight radio button per licence type. If the earlier application's licence
	 * type id matches one, it refills the form and checks that button.
	 */
	private void getViewRedio() {
		int seletedIndex = -1;
		if (licenseLists != null && licenseLists.size() > 0) {
			for (int i = 0; i < licenseLists.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				RadioButton radio = new RadioButton(this);
				radio.setId(i);
				radio.setText(licenseLists.get(i).getTypeName());
				radio.setTextColor(Color.parseColor("#969696"));
				radio.setTextSize(15f);
				radio.setLayoutParams(params);
				radio.setButtonDrawable(R.drawable.radio_btn);
				// The comparison is string-based, so the stored licence type id is converted with
				// toString before matching the server's type id.
				if (userAuth != null) {
					if (userAuth.getLicenseTypeId().toString()
							.equals(licenseLists.get(i).getTypeId())) {
						seletedIndex = i;
						showTurnDownAuth();
					}
				}
				rgLicenseType.addView(radio);
			}
			if (seletedIndex != -1) {
				MyLog.d(MyLog.TAG, "证件个数--" + rgLicenseType.getChildCount());
				((RadioButton) rgLicenseType.getChildAt(seletedIndex))
						.setChecked(true);
				// Cleared so later licence-type lists do not refill the form again.
				userAuth = null;
			}
			// licenseTypeName is still null here unless a saved type was matched, so a fresh form
			// falls into the 25-character branch.
			if ("身份证".equals(licenseTypeName)) {
				etLicenseNo.setFilters(new InputFilter[] { new LengthFilter(18) });
				etLicenseNo.setInputType(InputType.TYPE_CLASS_TEXT);
				etLicenseNo.addTextChangedListener(new NickGS(etLicenseNo));
			} else {
				etLicenseNo.setFilters(new InputFilter[] { new LengthFilter(25) });
				etLicenseNo.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}
	}

	/**
	 * Copies the rejected application into every field and the in-memory selections, so submitting
	 * unchanged passes all of doSubmitAuth's checks.
	 */
	private void showTurnDownAuth() {
		etLicenseName.setText(userAuth.getProviderName());
		etLicenseNo.setText(userAuth.getBusinessLicenseNO());
		etContactName.setText(userAuth.getLinkman());
		etContactPhoneNo.setText(userAuth.getMobile());
		tvIndustry.setText(userAuth.getIndustryNames());
		tvIndustryType.setText(userAuth.getProviderTypeName());
		licenseTypeName = userAuth.getLicenseType();
		// Concatenating with "" turns the stored id into a string, the form in which licenseTypeId
		// is kept and sent.
		licenseTypeId = "" + userAuth.getLicenseTypeId();
		uploadindustryIdlist = userAuth.getIndustryIds();
		industryNameList = userAuth.getIndustryNames();
		identitySelected = new IdentityTypeModel();
		identitySelected.setTypeId(userAuth.getProviderTypeCode());
		identitySelected.setTypeName(userAuth.getProviderTypeName());
		imgPath = userAuth.getBusinessLicensePic();

		// Shows the previously uploaded image; imgPath already holds its URL, so no new upload is
		// needed to submit.
		selectUploadImg.showImgs(imgPath);
	}
}
