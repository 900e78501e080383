/*
 * Shows one bank card passed in by the caller and lets the user delete it, after a confirm dialog,
 * or make it the default card. Both actions set requestType and then call setRequestParams, which
 * picks the URL from it. onResponse reads the same field to choose its toast, and on status 200
 * returns RESULT_OK to the caller and closes. Requests queued under TAG are cancelled when the
 * screen stops.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MycardBean;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardDetail extends BaseActivity implements View.OnClickListener {
	private final String className = "com.lornetor.oto.tob.usercenter.MyBankCardDetail";
	/**
	 * Card read from the intent in onCreate; every shown field and the id sent to the server come
	 * from it.
	 */
	private MycardBean bean;
	
	private RoundImageView logo_img;
	private TextView bank_name,bank_num_and_type,bank_area, bank_branch,bankname_two,bank_cancel,bank_set_default;
	
	/**
	 * Must be set before setRequestParams, because both the URL and the success toast depend on
	 * it.
	 */
	private int requestType;//0--删除 1--默认
	
	/**
	 * Requests are queued under this tag, not under className, and onStop cancels them by it.
	 */
	private final String TAG = "MyBankCardDetail";

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("银行卡详情");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		bank_name=(TextView)findViewById(R.id.bank_name);
		bank_num_and_type=(TextView)findViewById(R.id.bank_num_and_type);
		bankname_two=(TextView)findViewById(R.id.bankname_two);
		bank_area=(TextView)findViewById(R.id.bank_area);
		bank_branch=(TextView)findViewById(R.id.bank_branch);
		bank_cancel=(TextView)findViewById(R.id.bank_cancel);
		bank_set_default=(TextView)findViewById(R.id.bank_set_default);
		logo_img=(RoundImageView)findViewById(R.id.logo_img);
		
		bank_cancel.setOnClickListener(this);
		bank_set_default.setOnClickListener(this);
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			// Any status other than 200 shows the server's errormsg and keeps the screen open.
			int errorCode = response.getInt("status");
			if (errorCode != 200){
				ToastModel.showToastInCenter(response.getString("errormsg"));
				return;
			}
			else{
				if (requestType == 0)
					ToastModel.showToastInCenter("删除成功");
				else 
					ToastModel.showToastInCenter("设置成功");
				// Lets the activity that opened this screen through startAction react to a
				// successful delete or default change.
				this.setResult(RESULT_OK);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean setRequestParams(String className) {
		//数据
		if (super.setRequestParams(className)) {
			Map<String, String> map = new HashMap<String, String>();
			// The card id is sent as text, so an id of 15 becomes "15".
			map.put("bankCardId", bean.getBankCardId() + "");
			String url = "";
			// requestType 0 deletes the card; any other value sets it as the default.
			if (requestType == 0)
				url = Urls.DELETE_USER_BANKCARD;
			else
				url = Urls.SET_DEFAULT_BANKCARD;
			
			JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
					url, map, this, this);
			MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest, TAG);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
	
	/**
	 * The card travels as a serializable extra, and the request code comes back with RESULT_OK
	 * after a successful action.
	 */
	public static void startAction(Activity mContext, MycardBean bean, int requestCode) {
		Intent intent = new Intent(mContext, MyBankCardDetail.class);
		intent.putExtra("MycardBean", bean);
		mContext.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_detail_layout);
		
		bean = (MycardBean) getIntent().getSerializableExtra("MycardBean");
		// If loading the logo throws, the default image is shown instead.
		try {
			MyApplication.mApp.getImageLoader().displayImage(bean.getBankLogoUrl(),logo_img);
		} catch (Exception e) {
			logo_img.setImageResource(R.drawable.moren_img);
		}
		
		bank_name.setText(bean.getBankName());
		String type = "";
		// Type 0 is labelled 储蓄卡 and every other value 信用卡; for example, card number 1234 with
		// type 0 shows 尾号, a tab, 1234, two tabs, then 储蓄卡.
		if (bean.getType() == 0)
			type = "储蓄卡";
		else 
			type = "信用卡";
		bank_num_and_type.setText("尾号\t" + bean.getBankCardNum() + "\t\t" + type);
		
		bankname_two.setText(bean.getBankName());
		// Province, city and area names are joined with tabs.
		bank_area.setText(bean.getProvince_areaName() + "\t"
				+ bean.getCity_areaName() + "\t"
				+ bean.getArea_areaName());
		
		bank_branch.setText(bean.getBankBranchName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.bank_cancel:
			doDeleteBankCar();
			break;
		case R.id.bank_set_default:
			// Setting the default sends the request at once, with no confirmation, unlike delete.
			requestType = 1;
			setRequestParams(className);
			break;
		default:
			break;
		}
	}

	private Dialog deleteDialog = null;
	/**
	 * Shows the confirm dialog; only the right-hand button sets requestType to 0 and sends the
	 * delete, while the left one just closes it.
	 */
	private void doDeleteBankCar() {
		// The dialog is created and sized once, screen-wide and centred, then reused; its content
		// view is inflated again on every call.
		if (deleteDialog == null) {
			deleteDialog = new Dialog(this);
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window win = deleteDialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = ActivityModel.getScreenWidth();
			params.gravity = Gravity.CENTER;
			win.setAttributes(params);
			deleteDialog.setCanceledOnTouchOutside(true);
		}
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_twobutton_dialog, null);
		TextView dialogContent = (TextView)dialogView.findViewById(R.id.tvDialogContent);
		TextView tvButtonLeft = (TextView)dialogView.findViewById(R.id.tvButtonLeft);
		TextView tvButtonRight = (TextView)dialogView.findViewById(R.id.tvButtonRight);
		
		dialogContent.setText("您确定要删除该银行卡？");
		tvButtonLeft.setText("取消");
		tvButtonRight.setText("确定");
		
		deleteDialog.setContentView(dialogView);
		
		tvButtonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		
		tvButtonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				// Setting this after the tap means an earlier set-default request cannot leave it
				// at 1.
				requestType = 0;
				setRequestParams(className);
			}
		});
		
		deleteDialog.show();
		
	}
}
