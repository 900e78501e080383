/*
 * Runs identity certification for a business user: it fetches the stored certification record,
 * then shows an editable submit form, a pending-review notice, or a read-only view with an option
 * to change identity type, depending on the saved auth status (0, 1, 2 or 3). Every network call
 * goes through setRequestParams, which picks the endpoint from the shared flags type,
 * isupdateCount, isGetIndetityTypeList and isGetEntLicenseList plus the stored status; onResponse
 * reads the same flags to decide how to parse the reply and what to request next. For status 0 the
 * replies chain: auth info, then license types (which become radio buttons), then identity types.
 * A submit first asks the server through IS_PROVIDER_TYPE_EXIST whether it may proceed, then
 * validates the form and posts it. A camera or gallery photo is downscaled, written to the cache,
 * uploaded on a worker thread, and the returned URL is kept in imgPath for the submit.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.album.AlbumBit;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AuthInfoBean;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.bean.IdentityTypeModel;
import com.lornetor.oto.tob.bean.IndustryBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.ChooseIdentityTypeDialog;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.StringUtils;
import com.lornetor.oto.tob.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证页面
 *
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener, ChooseIdentityTypeDialog.OnAlertSelectId, RadioGroup.OnCheckedChangeListener {
	/**
	 * Passed to setRequestParams on every request; the base-class check it goes through decides
	 * whether any request is sent at all.
	 */
	private final String className = "com.lornetor.oto.tob.usercenter.AuthActivity";
	/**
	 * Used as the Volley request tag, so onStop can cancel every request this screen queued in one
	 * call.
	 */
	private final String TAG = "AuthActivity";
	
	private RelativeLayout warning;
	private LinearLayout normal, bottom_layout, ll_add_view_reminder, ll_add_view;
	private RelativeLayout rl_choose_industry;
	private TextView confirm_btn, tv_industry , bottom_tip, warn_text;
	private TextView tv_zhizhao_name, tv_zhizhao_num, tv_person_name, tv_phone_num, tv_industry_tip;
	private RadioGroup rg_license_type;
	private TextView tv_license_type;
	private EditText et_zhizhao_name, et_zhizhao_num, et_person_name, et_phone_num;
	private ImageView zhizhao_pic, warn_img;
	
	/**
	 * Comma-joined industry ids sent as industryIds, filled either from infobean in showmianView
	 * or from the ChooseIndustry result; industries 12 and 15 give "12,15".
	 */
	private String uploadindustryIdlist , industryNameList;

	/**
	 * Parsed from the GETAUTHINFO reply and null until it arrives; showDuringVerify, showfixagain,
	 * the status-3 submit and the edit-mode check all read it, so they must run after that reply.
	 */
	AuthInfoBean infobean;

	private RelativeLayout rl_choose_identity_type;
	private TextView tv_identity_type;//显示选中类型
	private TextView tv_identity_type_tip;//输入框提示
	
	private LinearLayout ll_certificate_photos_add;//照片添加的LinearLayout
	private TextView tv_zhizhao_pic_title;//证照标题
	private Dialog dia;
	
	/**
	 * Taken from the launching intent; it selects the identity-type change mode for status 3 and
	 * decides which fields feed the IS_PROVIDER_TYPE_EXIST check.
	 */
	private boolean isEdit; // yes或no
	private String fileName;// 保存的照片名
	private String cameraPhotoPath;//照相的图片路径
	private CustomDialog dialog;// 自定义dialog
	// 身份类型名称与身份类型Code的对应
	public static Map<String, String> maps=new HashMap<String, String>();

	/**
	 * Puts no isEdit extra on the intent, so the screen opens in its non-edit mode.
	 */
	public static void startAction(Context context){
		Intent intent = new Intent(context, AuthActivity.class);
		context.startActivity(intent);
	}

	/**
	 * init must run before the first request because the response handlers write into the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lornetor.oto.tob.R.layout.shengfen_rz_layout);
		// Reads isEdit from the intent extras; without an isEdit extra it reads as false.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit) {
			titleText.setText("修改身份类型");
		}
		else {
			titleText.setText("身份认证");
		}
		init();
		// type 0 with isupdateCount still false makes setRequestParams choose GETAUTHINFO for this
		// first call.
		type = 0;
		// Starts from the stored auth status number; in edit mode it is replaced by the server's
		// hasIdentityCount when the count check reply arrives.
		updateCount= DataSaveModel.getIsPassident(this);
		setRequestParams(className);
	}

	/**
	 * Runs after the auth info reply has been parsed. For any non-zero status it joins the
	 * industries into id and name lists: (12,"餐饮") and (15,"零售") become "12,15" and "餐饮,零售", and
	 * deleteCharAt drops the trailing comma. It then picks the view for the status.
	 */
	private void showmianView() {
		String status = DataSaveModel.getIsPassident(this)+"";
		if (!status.equals("0")) {
			StringBuffer idsb = new StringBuffer();
			StringBuffer namesb = new StringBuffer();
			// Guards deleteCharAt(length - 1), which would throw on an empty buffer; with no
			// industries both lists keep their earlier values.
			if (infobean.getIndustryInfo().size() > 0) {
				for (IndustryBean bean : infobean.getIndustryInfo()) {
					idsb.append(bean.getIndustryId());
					idsb.append(",");
					namesb.append(bean.getIndustryName());
					namesb.append(",");
				}
				uploadindustryIdlist = idsb.deleteCharAt(idsb.length() - 1).toString();
				industryNameList = namesb.deleteCharAt(namesb.length() - 1).toString();
			}
		}
		// 0
		if (status.equals("0")) {
			// The flag makes setRequestParams send GET_ENTLICENSE_LIST, whose reply builds the
			// license radio buttons for the form that showNOauth prepares.
			isGetEntLicenseList=true;
			setRequestParams(className);
			showNOauth();
		}
		// 1
		else if(status.equals("1")){
			// Statuses 1 and 3 share showDuringVerify, which tells them apart inside.
			showDuringVerify();
		}
		// 3
		else if (status.equals("3")) {
			showDuringVerify();
		}
		// 2
		else if (status.equals("2")) {
			// Status 2 only wires the submit button here; the first submit's check reply calls
			// showfixagain to refill the form.
			confirm_btn.setOnClickListener(this);
		}
	}

	/**
	 * 初始化页面的控件
	 */
	private void init() {
		// Only looks up views and wires a few listeners; the rest are wired per status in
		// showNOauth, showDuringVerify and showfixagain.
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		// Passing this as the listener routes the dialog's take_phpto, local_pic and cancel
		// buttons to onClick(View).
		dialog = new CustomDialog(this, this);
		warning = (RelativeLayout) findViewById(R.id.warning);
		rl_choose_industry = (RelativeLayout) findViewById(R.id.rl_choose_industry);
		normal = (LinearLayout) findViewById(R.id.normal);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		bottom_tip = (TextView) findViewById(R.id.bottom_tip);
		warn_text = (TextView) findViewById(R.id.warn_text);
		tv_zhizhao_name = (TextView) findViewById(R.id.tv_zhizhao_name);
		tv_zhizhao_num = (TextView) findViewById(R.id.tv_zhizhao_num);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		zhizhao_pic = (ImageView) findViewById(R.id.zhizhao_pic);
		warn_img = (ImageView) findViewById(R.id.warn_img);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		tv_industry_tip = (TextView) findViewById(R.id.tv_industry_tip);
		
		et_zhizhao_name = (EditText) findViewById(R.id.et_zhizhao_name);
		et_zhizhao_num = (EditText) findViewById(R.id.et_zhizhao_num);
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		rl_choose_identity_type = (RelativeLayout) findViewById(R.id.rl_choose_identity_type);
		tv_identity_type = (TextView) findViewById(R.id.tv_identity_type);
		tv_identity_type_tip = (TextView) findViewById(R.id.tv_identity_type_tip);
		rg_license_type = (RadioGroup) findViewById(R.id.rg_license_type);
		tv_license_type = (TextView) findViewById(R.id.tv_license_type);
		tv_zhizhao_pic_title = (TextView) findViewById(R.id.tv_zhizhao_pic_title);
		// The license radio buttons are added later by getViewRedio; their checks arrive in
		// onCheckedChanged.
		rg_license_type.setOnCheckedChangeListener(this);
		rl_choose_identity_type.setOnClickListener(this);
		//证照类型提示
		ll_add_view_reminder = (LinearLayout) findViewById(R.id.ll_add_view_reminder);
		ll_add_view = (LinearLayout) findViewById(R.id.ll_add_view);
		//照片添加区
		ll_certificate_photos_add = (LinearLayout) findViewById(R.id.ll_certificate_photos_add);
		//电话号码字数限制
		et_phone_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
	}

	/**
	 * Works in two stages. The first block picks a URL and parameters from type and the stored
	 * status: GETAUTHINFO, IDENTITY_AUTH for status 0, or MODIFY_IDENTITY_AUTH for status 3. The
	 * second block can then override the URL in priority order: identity type list, license list
	 * (status 0 only), the IS_PROVIDER_TYPE_EXIST check, and otherwise the first choice. Example:
	 * status 0, type 1, no flags set sends the form to IDENTITY_AUTH.
	 */
	@Override
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className)) {
			return false;
		}
		String url = "";
		Map<String, String> params=new HashMap<String, String>();
		// 获取身份认证信息接口
		if (type == 0&&!isupdateCount) {
			params.put("user_id", DataSaveModel.getUserId(this));
			url = Urls.GETAUTHINFO;
		// 编辑申请
		} else if (DataSaveModel.getIsPassident(this) == 0){
			if (!isupdateCount){
			url = Urls.IDENTITY_AUTH;
			params.put("user_id", DataSaveModel.getUserId(this));//运营者id
			params.put("business_name", et_zhizhao_name.getText().toString().trim());//商户、企业名称
			params.put("business_number", et_zhizhao_num.getText().toString().trim());//营业执照代码
			params.put("business_img_url",imgPath);//上传的图片的路径
			params.put("contact_name", et_person_name.getText().toString().trim());//联系人姓名
			params.put("contact_mobile", et_phone_num.getText().toString().trim());//联系号码
			params.put("industryIds", uploadindustryIdlist);//所在行业id
			params.put("providerTypeCode",chooseLicense);//身份类型Code
			params.put("licenseType",licenseName);//证件类型
			params.put("licenseTypeId",licenseTypeId);//证件类型Code
			}
		} else if (DataSaveModel.getIsPassident(this) == 3){
			//修改身份类型
			url = Urls.MODIFY_IDENTITY_AUTH;
			// A status-3 change resends the stored record from infobean and changes only the
			// identity code chooseLicense and the industry list.
			params.put("user_id", DataSaveModel.getUserId(this));//运营者id
			params.put("business_name", infobean.getBuness_name());//商户、企业名称
			params.put("business_number", infobean.getBusiness_number());//营业执照代码
			params.put("business_img_url",infobean.getBusiness_img_url());//上传的图片的路径
			params.put("contact_name", infobean.getContact_name());//联系人姓名
			params.put("contact_mobile", infobean.getContact_mobile());//联系号码
			params.put("industryIds", uploadindustryIdlist);//所在行业id
			params.put("providerTypeCode",chooseLicense);//身份类型Code
			params.put("licenseType",infobean.getLicenseType());//证件类型
			params.put("licenseTypeId",infobean.getLicenseTypeId());//证件类型Code
		}
		// Checked first, so an identity-list fetch wins even while isGetEntLicenseList is still
		// set, as it is when getViewRedio calls in.
		if (isGetIndetityTypeList){
			//获取身份类型 选择的
			url = Urls.GET_INDETITY_TYPE_LIST;
			MyLog.e(MyLog.TAG,"请求编辑身份认证---》"+ url);
		JsonObjectPostRequest request=new JsonObjectPostRequest(url,this,this);
		MyApplication.mApp.addToRequestQueue(request,TAG);
		}else if (DataSaveModel.getIsPassident(this) == 0&&isGetEntLicenseList){
			//获取证照类型
			url = Urls.GET_ENTLICENSE_LIST;
			MyLog.e(MyLog.TAG,"请求编辑身份认证---》"+ url);
			JsonObjectPostRequest request=new JsonObjectPostRequest(url,this,this);
			MyApplication.mApp.addToRequestQueue(request,TAG);
		}else if (isupdateCount){
			//是否允许修改
			url = Urls.IS_PROVIDER_TYPE_EXIST;
			params.put("providerTypeCode",chooseLicense);//身份类型Code
			if (isEdit){
				params.put("businessLicenseNO",infobean.getBusiness_number());//营业执照号
				params.put("providerTypeName",tv_identity_type.getText().toString().trim());//身份类型名称
			}else {
				params.put("businessLicenseNO",et_zhizhao_num.getText().toString().trim());//营业执照号
				params.put("providerTypeName",tv_identity_type_tip.getText().toString().trim());//身份类型名称
			}
			Util.logRequestMapParameters("请求编辑身份认证---》"+ url, params);
			JsonObjectPostRequest request=new JsonObjectPostRequest(url,params,this,this);
			MyApplication.mApp.addToRequestQueue(request,TAG);
		}else {
		Util.logRequestMapParameters("请求编辑身份认证---》"+ url, params);
		JsonObjectPostRequest request=new JsonObjectPostRequest(url,params,this,this);
		MyApplication.mApp.addToRequestQueue(request,TAG);
		}
		return true;
	}

	/**
	 * Cancelling by TAG stops queued replies from being delivered to this screen after it stops; a
	 * request still pending at that point is dropped.
	 */
	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
	/**
	 * Builds the same IS_PROVIDER_TYPE_EXIST request as the isupdateCount branch, but with the
	 * full stored record. Its success reply is only logged, and errors go to this activity's error
	 * listener. Needs infobean to be loaded.
	 */
	private void reqCount() {
		Map<String, String> params=new HashMap<String, String>();
		String url = Urls.IS_PROVIDER_TYPE_EXIST;
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("business_name", infobean.getBuness_name());//商户、企业名称
		params.put("business_number", infobean.getBusiness_number());//营业执照代码
		params.put("business_img_url",infobean.getBusiness_img_url());//上传的图片的路径
		params.put("contact_name", infobean.getContact_name());//联系人姓名
		params.put("contact_mobile", infobean.getContact_mobile());//联系号码
		params.put("industryIds", uploadindustryIdlist);//所在行业id
		params.put("providerTypeCode",chooseLicense);//身份类型Code
		params.put("licenseType",infobean.getLicenseType());//证件类型
		params.put("licenseTypeId",infobean.getLicenseTypeId());//证件类型Code
		params.put("providerTypeCode",chooseLicense);//身份类型Code
		if (isEdit){
			params.put("businessLicenseNO",infobean.getBusiness_number());//营业执照号
			params.put("providerTypeName",tv_identity_type.getText().toString().trim());//身份类型名称
		}else {
			params.put("businessLicenseNO",et_zhizhao_num.getText().toString().trim());//营业执照号
			params.put("providerTypeName",tv_identity_type_tip.getText().toString().trim());//身份类型名称
		}
		JsonObjectPostRequest request=new JsonObjectPostRequest(url,params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MyLog.e(MyLog.TAG,"请求编辑身份认证次数---》"+ response.toString());

			}
		},this);
		MyApplication.mApp.addToRequestQueue(request,TAG);
	}
	/**
	 * One handler for every request on the screen; it tells replies apart by the flags that were
	 * set when the request went out. The submit button is re-enabled first. A non-200 reply only
	 * shows errormsg and leaves every flag as it was.
	 */
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG,"身份验证的数据返回-->" +	response.toString());
		controlSubmitButtonAuth(confirm_btn, true);
		try {
			if(response.getInt("status")!=200){
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}else{
				// 成功后
				// 获取认证信息
				if (type == 0&&!isGetIndetityTypeList&&!isGetEntLicenseList&&!isupdateCount) { // 获取认证信息
					int status = response.getJSONObject("stdclass").getInt("auth_status");
					//保存认证的状态
					DataSaveModel.saveIsPassident(this, status);
					infobean = mGson.fromJson(TransformControl.getListjson(response.toString()), AuthInfoBean.class);
					showmianView();
					// 提交认证信息
				} else if (type == 1&&!isGetIndetityTypeList&&!isupdateCount&&!isGetEntLicenseList) {
					//保存用户身份类型
					DataSaveModel.saveAuthorinfoName(this, maps.get(chooseLicense));
					// Marks the user as type "B" before addOrUpdateSuccess closes the screen.
					DataSaveModel.saveUserType(this, "B");
					addOrUpdateSuccess(response);
				}
				//获取选择身份类型
				if (isGetIndetityTypeList) {
					 // identitys is rebuilt on each fetch, but maps and chooseLicenseList are only
					 // added to, so names from earlier fetches stay; a repeated name overwrites
					 // its code in maps.
					 JSONArray array= TransformControl.getListJsonArray(response);
					identitys.clear();
					for(int i=0;i<array.length();i++){
						IdentityTypeModel indentityInfo = new IdentityTypeModel();
						MyLog.e(MyLog.TAG,"身份类型："+array.getJSONObject(i).getString("providerTypeName"));
							maps.put(array.getJSONObject(i).getString("providerTypeName"),array.getJSONObject(i).getString("providerTypeCode"));
						chooseLicenseList.add(array.getJSONObject(i).getString("providerTypeName"));
						indentityInfo.setTypeName(array.getJSONObject(i).getString("providerTypeName"));
						indentityInfo.setTypeId(array.getJSONObject(i).getString("providerTypeCode"));
						identitys.add(indentityInfo);
						}
					// Cleared so that later replies are not parsed as identity lists.
					isGetIndetityTypeList = false;
				}
				//获取证照类型
				if (DataSaveModel.getIsPassident(this) == 0&&isGetEntLicenseList) {
					// Names map to their ids for onCheckedChanged. getViewRedio then sets
					// isGetIndetityTypeList and requests the identity list, so status 0 loads auth
					// info, then license types, then identity types.
					JSONArray item= TransformControl.getListJsonArray(response);
					for(int i=0;i<item.length();i++) {
						LicenseTypeMaps.put(item.getJSONObject(i).getString("licenseName"),item.getJSONObject(i).getString("licenseTypeId"));
						LicenseTypeList.add(item.getJSONObject(i).getString("licenseName"));
					}
					getViewRedio(LicenseTypeList);
				}
				// Reply to the submit check. In edit mode, hasIdentityCount sets the confirm text,
				// and onClick(confrim_btn) enforces the limit. Otherwise an empty msg allows the
				// submit and a non-empty msg is shown in a dialog.
				if (isupdateCount){
					isupdateCount = false;
					if(isEdit) {
						//取得修改次数
						updateCount = response.getJSONObject("stdclass").getJSONObject("list").getInt("hasIdentityCount");
						// Example: hasIdentityCount 2 shows "您已经修改2次…", and confirming passes
						// because 2 < 3; a count of 3 leads to the refusal toast.
						if (updateCount > 0) {
							dia = ConfirmModel.CancelDialog("您已经修改"+updateCount+"次，确定要继续修改吗？",
									"一个账户只能修改3次身份类型！", this, this);
						} else {
							dia = ConfirmModel.CancelDialog("一位用户只能修改3次身份类型！",
									"确定要继续修改么？", this, this);
						}
					}else {
						if (TextUtils.isEmpty(response.getJSONObject("stdclass").getJSONObject("list").getString("msg"))) {
							// type 1 makes the setRequestParams call from uploadTianjia send the
							// form and makes its reply take the submit branch.
							type = 1;
							if (DataSaveModel.getIsPassident(this) == 0) {
								uploadTianjia();
							}
							if (DataSaveModel.getIsPassident(this) == 2) {
								// In status 2 the first allowed submit only opens the editable
								// form through showfixagain; the next one validates and sends.
								if (isfirst) {
									showfixagain();
									isfirst = false;
								} else {
									uploadTianjia();
								}
							}
						}else {
							// The dialog's confirm and cancel buttons come back to onClick(View).
							dia = ConfirmModel.CancelDialog(
									response.getJSONObject("stdclass").getJSONObject("list").getString("msg"), this, this);
						}
					}
					isupdateCount = false;
				}
				// Cleared after getViewRedio has already queued the identity list request, so that
				// request's reply is not read as a license list.
				isGetEntLicenseList = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reached from onResponse after status 200 was checked there, so the success branch runs.
	 * Saving status 3 sends the next visit to showDuringVerify.
	 */
	public void addOrUpdateSuccess(JSONObject jsonObject) throws JSONException {
		if(jsonObject.getInt("status") == 200) {
			DataSaveModel.saveIsPassident(this, 3);
			DataSaveModel.saveAuthorinfoName(this, authorinfoName);
			ToastModel.showToastInCenter("提交成功");
			finish();
			return;
		}
		ToastModel.showToastInCenter("提交失败，请稍后再试");
	}
	/**
	 * 显示审核中的状态
	 */
	private void showDuringVerify() {
		// Needs infobean. Status 1 shows only the warning panel. Status 3 either prepares the
		// identity-type change (isEdit) or a read-only view. Both then hide the edit fields and
		// fill the text views from the stored record.
		rl_choose_industry.setClickable(false);
		if (DataSaveModel.getIsPassident(this)==1){
			warning.setVisibility(View.VISIBLE);
			normal.setVisibility(View.GONE);
			warn_img.setBackgroundResource(R.drawable.btn_shenhezhong);
			warn_text.setText("审核周期3—5个工作日");
			//认证页面的标题栏显示为"身份认证审核中"
			titleText.setText("身份认证审核中");
		}
		else {//3
			// Requests the identity types so the choice dialog has entries; the watcher on
			// tv_identity_type enables submit once a type is shown.
			if (isEdit) {//修改身份
				//判断身份 判断是否需要修改次数
				isGetIndetityTypeList = true;
				tv_person_name.setVisibility(View.GONE);
				tv_phone_num.setVisibility(View.GONE);
				ll_add_view.setVisibility(View.GONE);
				bottom_tip.setText("如果您要变更证照，需要重新注册一个新用户。");
				// Opaque red in ARGB.
				bottom_tip.setTextColor(0XFFFF0000);
				bottom_layout.setVisibility(View.VISIBLE);
				tv_zhizhao_pic_title.setVisibility(View.VISIBLE);
				ll_certificate_photos_add.setGravity(Gravity.NO_GRAVITY);
				tv_identity_type.addTextChangedListener(new MytextWatcher());
				confirm_btn.setText("提交");
				confirm_btn.setOnClickListener(this);
				setRequestParams(className);
			}else {
			// In read-only mode the identity type row no longer opens the choice dialog.
			isGetIndetityTypeList = false;
			rl_choose_identity_type.setClickable(false);
				ll_add_view.setVisibility(View.VISIBLE);
				tv_person_name.setVisibility(View.VISIBLE);
				tv_phone_num.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.INVISIBLE);
			tv_zhizhao_pic_title.setVisibility(View.GONE);
			ll_certificate_photos_add.setGravity(Gravity.CENTER);
			}
			warning.setVisibility(View.GONE);
			normal.setVisibility(View.VISIBLE);
			// This icon opens ShowDimensionCodeActivity.
			clickIcon.setVisibility(View.VISIBLE);
			ll_add_view_reminder.setVisibility(View.GONE);
			clickIcon.setBackgroundResource(R.drawable.erweima);
			clickIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AuthActivity.this, ShowDimensionCodeActivity.class);
					startActivity(intent);
				}
			});
		}
		et_zhizhao_name.setVisibility(View.GONE);
		et_zhizhao_num.setVisibility(View.GONE);
		et_person_name.setVisibility(View.GONE);
		et_phone_num.setVisibility(View.GONE);
		tv_industry_tip.setVisibility(View.INVISIBLE);
		
		tv_zhizhao_name.setVisibility(View.VISIBLE);
		tv_zhizhao_num.setVisibility(View.VISIBLE);
		zhizhao_pic.setClickable(false);
		// 营业执照
		try {
			// Only an exception thrown by the displayImage call itself falls back to the default
			// picture.
			MyApplication.mApp.getImageLoader().displayImage(infobean.getBusiness_img_url(), zhizhao_pic);
		} catch (Exception e) {
			zhizhao_pic.setImageResource(R.drawable.moren_img);
		}

		// 商户企业名称
		tv_zhizhao_name.setText(infobean.getBuness_name());
		// 营业执照代码
		tv_zhizhao_num.setText(infobean.getBusiness_number());
		// 联系人姓名
		tv_person_name.setText(infobean.getContact_name());
		// 联系号码
		tv_phone_num.setText(infobean.getContact_mobile());
		// 所在行业
		tv_industry.setText(industryNameList);
		//身份类型
		tv_identity_type_tip.setVisibility(View.GONE);
		tv_identity_type.setVisibility(View.VISIBLE);
		//显示身份证类型 如果infobean返回的是空 不显示
		if(!TextUtils.isEmpty(infobean.getProviderTypeName())) {
			tv_identity_type.setText("" + infobean.getProviderTypeName());
		}
		rg_license_type.setVisibility(View.GONE);
		tv_license_type.setVisibility(View.VISIBLE);
		//证件类型
		tv_license_type.setText(infobean.getLicenseType());
		//添加之前填写的数据
		et_person_name.setText(infobean.getContact_name());
		et_phone_num.setText(infobean.getContact_mobile());
	}
	/**
	 * 未认证的状态
	 */
	private void showNOauth() {
		// Prepares the editable status-0 form. Each field gets its own MytextWatcher, so any edit
		// re-evaluates the whole form.
		warning.setVisibility(View.GONE);
		//认证页面的标题栏显示为"身份认证"
		titleText.setText("身份认证");
		zhizhao_pic.setClickable(true);
		rl_choose_industry.setClickable(true);
		//未认证的状态
		// 商户企业名称
		et_zhizhao_name.addTextChangedListener(new MytextWatcher());
		// 营业执照代码
		et_zhizhao_num.addTextChangedListener(new MytextWatcher());
		// 联系人姓名
		et_person_name.addTextChangedListener(new MytextWatcher());
		// 联系号码
		et_phone_num.addTextChangedListener(new MytextWatcher());
		tv_identity_type.addTextChangedListener(new MytextWatcher());
		tv_identity_type_tip.addTextChangedListener(new MytextWatcher());
		confirm_btn.setText("提交");
		zhizhao_pic.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		rl_choose_industry.setOnClickListener(this);
		rl_choose_identity_type.setOnClickListener(this);
		bottom_tip.setTextColor(Color.parseColor("#A5A5A6"));
		tv_zhizhao_pic_title.setVisibility(View.GONE);
		ll_certificate_photos_add.setGravity(Gravity.CENTER);
		// Stays unclickable until MytextWatcher finds name, number, contact, phone and identity
		// type all filled.
		confirm_btn.setClickable(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Handles both view clicks and the buttons of the photo dialog and the confirm dialog.
		switch (v.getId()) {
		case R.id.confirm_btn: // 提交认证信息
			// The flag makes setRequestParams send the IS_PROVIDER_TYPE_EXIST check first; the
			// button stays disabled until onResponse re-enables it.
			isupdateCount = true;
			controlSubmitButtonAuth(confirm_btn,false);
			setRequestParams(className);
			break;
		case R.id.cancel: // 取消按钮
			dialog.dismiss();
			break;
		case R.id.take_phpto: // 从照相机获取图片
			goCamera();
			dialog.cancel();
			break;
		case R.id.local_pic: // 从本地获取图片
			goPick();
			dialog.cancel();
			break;
		case R.id.top_ibtn: // 返回
			finish();
			break;
		case R.id.zhizhao_pic: // 营业执照
			dialog.getdialogTitle().setText("设置照片");
			dialog.show();
			break;
		case R.id.rl_choose_industry:
			Intent intent=new Intent(AuthActivity.this,ChooseIndustry.class);
			// The chosen industries come back in onActivityResult under request code 101.
			startActivityForResult(intent, 101);
			break;
			//选择身份类型
			case R.id.rl_choose_identity_type:
				// The chosen name comes back through onClick(String).
				ChooseIdentityTypeDialog.showAlert(this, this,maps,identitys);
				break;
		}

		// confrim_btn belongs to the dialog that onResponse stored in dia after the count check.
		if(v.getId()==R.id.confrim_btn){
			dia.dismiss();
			/**
			 * 修改次数不能超过3次
			 */
			if(updateCount<3){//运营者可以进行申请
				// In edit mode the status is 3, so neither branch below runs; isupdateCount is
				// cleared and setRequestParams then sends MODIFY_IDENTITY_AUTH with type 1, and
				// its reply takes the submit branch.
				type = 1;
				if (DataSaveModel.getIsPassident(this) == 0) {
					uploadTianjia();
				}
				if (DataSaveModel.getIsPassident(this) == 2) {
					if (isfirst) {
						showfixagain();
						isfirst = false;
					} else {
						uploadTianjia();
					}
				}
				isupdateCount = false;
				if(isEdit)
				setRequestParams(className);
			}else{
				ToastModel.showToastInCenter("您已经修改了3次,不能再进行修改了!");
			}
		}else if(v.getId()==R.id.cancel_btn ){
			dia.dismiss();
		}
	}


	/** 去照相机 **/
	public void goCamera() {
		// The file name uses the current millisecond count; a count of 123456 gives
		// Pinshap_rz/123456.jpg under external storage.
		String state = Environment.getExternalStorageState();
		// 系统当前时间为文件名
		fileName = "Pinshap_rz/" + System.currentTimeMillis() + ".jpg";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 传递照相机拍照所得的数据
			Intent toCarmeraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 取得外接 SD卡的路径
			File PHOTO_DIR = Environment.getExternalStorageDirectory();
			// 取得SD卡文件目录
			File file = new File(PHOTO_DIR, fileName);
			// mkdir creates only the single parent folder the camera writes into.
			if (!file.exists()) {
				file.getParentFile().mkdir();
			}
			Uri imageUri = Uri.fromFile(file);
			// 保证图片的绝对路径
			cameraPhotoPath = file.getAbsolutePath();
			// 可使照相机储存的文件路径为自己设定的路径
			toCarmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// The result is handled under request code 1001.
			startActivityForResult(toCarmeraIntent, 1001);
		} else {
			ToastModel.showToastInCenter("请确认插入SD卡");
		}
	}

	/**
	 * Used only in the status-2 flow: true until the refill form has been shown once.
	 */
	private boolean isfirst = true;

	/**
	 * 0 means fetch the certification record; 1 means the next request and reply are a submit.
	 */
	private int type = 0;

	/**
	 * Identity type code picked in the dialog and sent as providerTypeCode.
	 */
	private String chooseLicense = "";//点击弹出框获取的id
	//选择身份类型
	private boolean isGetIndetityTypeList = false;
	//身份类型集合
	private List<String> chooseLicenseList = new ArrayList<>();
	/**
	 * Set in showmianView for status 0 and cleared at the end of every successful reply.
	 */
	private boolean isGetEntLicenseList = false;
	//证照类型
	private Map<String, String> LicenseTypeMaps = new HashMap<>();
	//证照类型集合
	private List<String> LicenseTypeList = new ArrayList<>();
	//证照类型
	private String licenseName = "";
	//证照id
	private String licenseTypeId = "";
	//修改次数
	private int updateCount = 0;
	//验证次数
	private boolean isupdateCount = false;

	/**
	 * Status-2 refill: swaps the read-only texts for edit fields prefilled from infobean and makes
	 * the industry row and the photo clickable again.
	 */
	private void showfixagain() {
		warning.setVisibility(View.GONE);
		normal.setVisibility(View.VISIBLE);
		confirm_btn.setText("提交");
		zhizhao_pic.setClickable(true);
		tv_industry_tip.setVisibility(View.INVISIBLE);
		tv_industry.setVisibility(View.VISIBLE);
		tv_person_name.setVisibility(View.GONE);
		tv_phone_num.setVisibility(View.GONE);
		tv_zhizhao_name.setVisibility(View.GONE);
		tv_zhizhao_num.setVisibility(View.GONE);
		
		et_person_name.setVisibility(View.VISIBLE);
		et_phone_num.setVisibility(View.VISIBLE);
		et_zhizhao_name.setVisibility(View.VISIBLE);
		et_zhizhao_num.setVisibility(View.VISIBLE);
		
		et_person_name.setText(infobean.getContact_name());
		et_phone_num.setText(infobean.getContact_mobile());
		et_zhizhao_name.setText(infobean.getBuness_name());
		et_zhizhao_num.setText(infobean.getBusiness_number());
		
		tv_industry.setVisibility(View.INVISIBLE);
		tv_industry_tip.setVisibility(View.VISIBLE);
		// uploadTianjia checks tv_industry_tip for a chosen industry, so showing the stored names
		// here lets them pass that check.
		tv_industry_tip.setText(industryNameList);
		
		rl_choose_industry.setClickable(true);
		rl_choose_industry.setOnClickListener(this);
		zhizhao_pic.setOnClickListener(this);

	}

	/**
	 * Null until a photo upload succeeds; uploadTianjia refuses to submit while it is empty, and
	 * it is sent as business_img_url.
	 */
	private String imgPath = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the views with the upload result from the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				HttpRes result = (HttpRes) msg.obj;
				JSONObject object=new JSONObject(result.getJson());
				int status = result.getStateCode();
				if (status == 200) {
					JSONObject jsonObject= TransformControl.getStdclassJson(object);
					imgPath = jsonObject.getString("img_url");
					// When the upload succeeded, the returned URL is also saved through
					// DataSaveModel.
					if (imgPath == null) {
						ToastModel.showToastInCenter("上传图片失败");
						mMyProgressDialog.dismiss();
					} else {
						// 保存上传的图片的地址，提交数据的时候使用
							DataSaveModel.saveAuthImgUrl(AuthActivity.this, imgPath);
					}
				} else {
					// A non-200 code is turned into a message by VolleyResponseHelper.
					ToastModel.showToastInCenter(VolleyResponseHelper.getMessage(status,AuthActivity.this));
				}
			} catch (Exception e) {
				// Also catches the case where the upload threw: msg.obj is then null and
				// result.getJson() fails here.
				ToastModel.showToastInCenter("上传图片失败");
			}

		}
	};

	private void uploadTianjia() {
		// Checks run in order and only the first failure is shown. Example: licenseName "身份证" with
		// number "123" passes the earlier checks, then fails isCard. Only when every check passes
		// does setRequestParams send the form.
		if (TextUtils.isEmpty(licenseName)) {
			ToastModel.showToastInCenter("请选择证照类型");
		}
		else if (TextUtils.isEmpty(et_zhizhao_name.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入" + licenseName + "名称");
		}
		// 营业执照代码
		else if (TextUtils.isEmpty(et_zhizhao_num.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入" + licenseName + "注册号码");
		}
		// 联系人姓名
		else if (TextUtils.isEmpty(et_person_name.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入联系人名");
		}
		// 联系号码
		else if (TextUtils.isEmpty(et_phone_num.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入联系人电话");
		}
		//营业执照照片
		else if (StringModel.isEmpty(imgPath)) {
			// Empty until the handler has stored a successful upload URL.
			ToastModel.showToastInCenter(licenseName+"图片上传失败,请稍后再试");
		}
		else if (!StringModel.isPhoneNum(et_phone_num.getText().toString().trim())) {
			ToastModel.showToastInCenter("您输入的号码不正确，请再输一次");
		}
		//所在行业
		else if (StringModel.isEmpty(tv_industry_tip.getText().toString())) {
			ToastModel.showToastInCenter("请选择所属行业！");
			
			
		}
		else if (StringUtils.isNull(et_zhizhao_num.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入"+licenseName+"号码");
			//身份证号码
		} else if (licenseName.equals("身份证")
				&& !StringModel.isCard(et_zhizhao_num.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入正确的身份证号码");
		}
		else {
			setRequestParams(className);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				tv_industry_tip.setVisibility(View.VISIBLE);
				tv_industry.setVisibility(View.INVISIBLE);
				uploadindustryIdlist = data.getStringExtra("industryId");
				industryNameList = data.getStringExtra("industryName");
					tv_industry_tip.setText(industryNameList);
				break;
			case 1001: //照相机
				// AlbumBit.arr is a static list reached through the class; clearing it makes the
				// new photo index 0.
				AlbumBit.arr.clear();
				if (!StringModel.isEmpty(cameraPhotoPath)) {
					if (!AlbumBit.arr.contains(cameraPhotoPath)) {
						AlbumBit.arr.add(cameraPhotoPath);
						setImageViewSrc(zhizhao_pic, AlbumBit.arr.get(0));
						try {
							// saveBitmap shrinks the photo, writes it to the cache and starts the
							// upload.
							saveBitmap(AlbumBit.arr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 1002: //本地
				// Relies on the gallery returning a content URI in the result data.
				MyLog.e("test",data.getData().toString()+".....");
				Uri mUri = Uri.parse(data.getData().toString());
				// A URI that cannot be resolved to a file path stops here with a failure toast.
				String path = getRealFilePath(this, mUri);
				if (StringModel.isEmpty(path)) {
					ToastModel.showToastInCenter("上传图片失败");
					break;
				}
	               setImageViewSrc(zhizhao_pic, path);
				List<String> pathlist = new ArrayList<>();
				pathlist.clear();
				pathlist.add(path);
				try {
					saveBitmap(pathlist);
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}
	}
	public static String getRealFilePath( final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}

		/** 去选择本地图片 **/
	public void goPick() {
		// Opens the image picker; the choice comes back under request code 1002.
		Intent intent1 = new Intent(Intent.ACTION_PICK, null);
		intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent1, 1002);
	}

	public void setImageViewSrc(ImageView imageView, String path) {
		if (StringModel.isNotEmpty(path)) {
			// 条件1：网络图片
				if(path.indexOf("http:/")!=-1){
					try {
						MyApplication.mApp.getImageLoader().displayImage(path,imageView);
					} catch (Exception e) {
						imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.moren_img));
						e.printStackTrace();
					}
				}
			// 条件2：资源id
			else if (path.indexOf("/") == -1) {
				int res = Integer.parseInt(path);
				imageView.setImageDrawable(getResources().getDrawable(res));
			}
			// 条件3：本地图片路径
			else {
				try {
					MyApplication.mApp.getImageLoader().displayImage("file://" + path,imageView);
				} catch (Exception e) {
					e.printStackTrace();
					imageView.setImageDrawable(getResources().getDrawable( R.drawable.moren_img));
				}
			}
		}
	}

	/**
	 * Each local path is downscaled and written as PNG to a new file in the cache directory. PNG is lossless,
	 * so the quality 60 is ignored. Entries naming the add-button drawable or containing "http:/"
	 * are skipped.
	 */
	public void saveBitmap(List<String> paths) throws IOException {
		// Only the file written last reaches upLoadData; both callers pass a single path, so that
		// file is the photo.
		File mfile = null;
		for (int i = 0; i < paths.size(); i++) {
			if (!paths.get(i).contains(String.valueOf(R.drawable.btn_add))&&paths.get(i).indexOf("http:/")==-1) {
				Bitmap mBitmap = AlbumBit.revitionImageSize(paths.get(i));
				// Logs the bitmap size in bytes: 1000 row bytes times 800 rows prints 800000pp.
				System.out.println(mBitmap.getRowBytes() * mBitmap.getHeight() + "pp");
				// Named by the current millisecond count, so each save gets a new file in the app
				// cache.
				mfile = new File(getCacheDir(), System.currentTimeMillis() + ".png");
				mfile.createNewFile();
				FileOutputStream out = new FileOutputStream(mfile);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
				out.flush();
				out.close();
				if (!mfile.exists()) {
					mfile.mkdir();
				}
			}
		}
		upLoadData(mfile);
	}
	
	/**
	 * Runs on a worker thread because the upload is a blocking network call; the result reaches
	 * the main thread through mHandler, which does not look at what.
	 */
	private void upLoadData( final File file) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = Message.obtain();
				message.what = 0;
				try {
					// If the upload throws, obj stays null and the handler's catch shows the
					// failure toast.
					message.obj = HttpUtil.postUploadFileZip(Urls.UPLOAD_ONE_PICTURE, file);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mHandler.sendMessage(message);
			};
		}.start();
	}
	@Override
	public void onClick(String whichButton) {
		authorinfoName = whichButton;
		chooseLicense = maps.get(whichButton);
		if(DataSaveModel.getIsPassident(this)==0){
			tv_identity_type_tip.setText(whichButton);
		}else {
			tv_identity_type.setText(whichButton);
		}
	}
	/**
	 * @return void 返回类型 选择监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio ids are list indexes set in getViewRedio, so this lookup finds the checked
		// button.
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(radioButtonId);
		et_zhizhao_name.setText("");
		licenseName = rb.getText().toString();
		// The id comes from the map filled by the license list reply and is sent as licenseTypeId.
		licenseTypeId = LicenseTypeMaps.get(rb.getText().toString());
		// An ID card allows 18 characters of text input and filters special characters through
		// NickGS; any other license allows 15 digits. setFilters replaces the earlier filter
		// rather than adding to it.
		if (licenseName.equals("身份证")) {
			et_zhizhao_name.setHint("请填写身份证姓名");
			et_zhizhao_num.setHint("请填写18位身份证号码");
			et_zhizhao_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			et_zhizhao_num.setInputType(InputType.TYPE_CLASS_TEXT);
			et_zhizhao_num.addTextChangedListener(new NickGS(et_zhizhao_num));
		} else {
			et_zhizhao_name.setHint("请填写" + licenseName + "名称");
			et_zhizhao_num.setHint("请填写" + licenseName + "注册号码");
			et_zhizhao_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			et_zhizhao_num.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
			}

	private Drawable changeDrawableLet(int d){
		// The bounds make the drawable draw at 5 by 5 pixels wherever it is used as a compound
		// drawable.
		Drawable drawable = getResources().getDrawable(d);
		drawable.setBounds(0, 0, 5, 5);
		return drawable;
	}
	/**
	 * @return void 返回类型  得到单选按钮 设置之类
	 */
	private void getViewRedio(List<String> list){
		// Adds one equal-weight RadioButton per license name, with id equal to its index, followed
		// by a 1-pixel-wide divider; since list.size() - i is at least 1 inside the loop, the last
		// button gets a divider too.
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			RadioButton radio = new RadioButton(this);
			radio.setId(i);
			radio.setText(list.get(i));
			radio.setTextColor(Color.parseColor("#969696"));
			radio.setTextSize(15);
			radio.setLayoutParams(params);
			radio.setButtonDrawable(R.drawable.radio_btn);

			rg_license_type.addView(radio);
			if (!(list.size() - i < 1)) {
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(p);
				imageView.setBackground(getResources().getDrawable(R.color.line_bg));
				rg_license_type.addView(imageView);
			}
		}
		// Continues the status-0 loading chain with the identity type list.
		isGetIndetityTypeList = true;
		setRequestParams(className);
	}

	/**
	 * Rebuilt from each identity list reply and handed to the choice dialog.
	 */
	private ArrayList<IdentityTypeModel> identitys = new ArrayList<>();
	/**
	 * Identity type name from the dialog, saved by addOrUpdateSuccess.
	 */
	private String authorinfoName ="";
	/**
	 * Recomputes the submit button state from every field whenever any watched field changes. It
	 * enables submit when name, number, contact, phone and identity tip are all non-empty, or in
	 * edit mode once an identity type is shown. Example: four fields filled but an empty tip keeps
	 * it disabled.
	 */
	private class MytextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String zhizhao_name = et_zhizhao_name.getText().toString().trim();
			String zhizhao_num = et_zhizhao_num.getText().toString().trim();
			String person_name = et_person_name.getText().toString().trim();
			String phone_num = et_phone_num.getText().toString().trim();
			String identity_type = tv_identity_type.getText().toString().trim();
			String identity_type_tip= tv_identity_type_tip.getText().toString().trim();
			// In edit mode, once a type is shown the placeholder tip is hidden.
			if (!identity_type.isEmpty()&&isEdit){
				tv_identity_type_tip.setVisibility(View.GONE);
			}
			if ((!zhizhao_name.isEmpty() && !zhizhao_num.isEmpty() && !person_name.isEmpty() && !phone_num.isEmpty() &&!identity_type_tip.isEmpty()) || (!identity_type.isEmpty()&&isEdit)) {
				confirm_btn.setBackgroundResource(com.lornetor.oto.tob.R.drawable.rz_btn_focus_shape);
				confirm_btn.setClickable(true);
			} else {
				confirm_btn.setBackgroundResource(com.lornetor.oto.tob.R.drawable.rz_btn_unfocus_shape);
				confirm_btn.setClickable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * When StringModel.isSpecial flags the trimmed text, the last character is removed and the
	 * cursor moves to the end. Because setText fires this watcher again, removal repeats until the
	 * check passes or the text is empty.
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
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (StringModel.isSpecial(editText.getText().toString().trim())) { //特殊字符
				int selEndIndex = Selection.getSelectionEnd(editText.getText()); //记录光标位置
				if (TextUtils.isEmpty(editText.getText().toString())) { //是否为空
					Selection.setSelection(editText.getText(), selEndIndex); //将光标设置会原先光标的位置
				} else {
					String newStr = editText.getText().toString().substring(0, editText.getText().toString().length() - 1);
					editText.setText(newStr); //显示改变后的字符
					int selEndIndex1 = editText.getText().length(); //记录改变之后光标的位置
					Selection.setSelection(editText.getText(), selEndIndex1); //将改变后的光标位置设置为修改后的光标位置
				}
			}
		}
	}

	/**
	 * Left empty; identity choices arrive through onClick(String).
	 */
	@Override
	public void OnDialogItemClick(Object obj) {

	}
}
