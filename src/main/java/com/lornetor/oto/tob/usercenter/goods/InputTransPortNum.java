/*
 * Lets the user pick a logistics provider and type a tracking number for one package, then posts
 * the shipping details to Urls.GO_SEND_PACKAGE. The package arrives as an intent extra, and the
 * provider comes back from ChooseWuLiu through onActivityResult under request code 101.
 * checkButton decides whether submit is usable. It runs after every edit of the number field and
 * after every OK result, and needs both a chosen provider and a non-empty number. On status 200
 * the screen returns RESULT_OK carrying the package's status and closes.
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.WuLiuBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认发货
 *
 */
public class InputTransPortNum extends BaseActivity  implements View.OnClickListener{

	private LinearLayout ll_trans_name;
	private TextView trans_name;
	private EditText et_trans_num;
	private Button commit_order_btn;
	/**
	 * Provider returned by ChooseWuLiu. It stays null until the user picks one, and both
	 * checkButton and setRequestParams read it.
	 */
	private WuLiuBean bean;
	/**
	 * Package handed in by the caller. It supplies the order ids and postage sent to the server
	 * and the status returned on success.
	 */
	private MyFahuoBean packagebean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_transport_layout);
		init();
	}
	
	private void init() {
		titleText.setText("填写快递单号");
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		// The key "packageBean" matches the one OrderDetail uses when it starts this screen.
		packagebean = (MyFahuoBean) getIntent().getSerializableExtra("packageBean");
		ll_trans_name = (LinearLayout) findViewById(R.id.ll_trans_name);
		trans_name = (TextView) findViewById(R.id.trans_name);
		et_trans_num = (EditText) findViewById(R.id.et_trans_num);
		commit_order_btn = (Button) findViewById(R.id.commit_order_btn);
		// Re-evaluates the submit button after every edit, so clearing the field makes the button
		// unclickable again.
		et_trans_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				checkButton();
			}
		});
		ll_trans_name.setOnClickListener(this);
	}
	
	/**
	 * Makes the button clickable, gives it the focus background and attaches the listener only
	 * when a provider is chosen and the number is non-empty; otherwise it only marks it
	 * unclickable.
	 */
	private void checkButton(){
		if(bean!=null && StringModel.isNotEmpty(et_trans_num.getText().toString())){
			commit_order_btn.setClickable(true);
			commit_order_btn.setBackground(getResources().getDrawable(R.drawable.rz_btn_focus_shape));
			commit_order_btn.setOnClickListener(this);
		}else{
			commit_order_btn.setClickable(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 101:
				// Request code 101 pairs with the launch from the provider row. The returned
				// WuLiuBean becomes the chosen provider and its name fills that row.
				bean = (WuLiuBean) data.getSerializableExtra("WuLiuBean");
				trans_name.setText(bean.getExpressName()+"");
				break;
			default:
				break;
			}
			// Runs for any OK result so the button reflects the new provider choice.
			checkButton();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.ll_trans_name:
			Intent intent = new Intent(this,ChooseWuLiu.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.commit_order_btn:
			// Empty input does nothing. Non-empty input must also pass StringModel.isPostNum,
			// otherwise a centred toast asks for a correct number and nothing is sent.
			if(StringModel.isNotEmpty(et_trans_num.getText().toString())){
				if(StringModel.isPostNum(et_trans_num.getText().toString())){
					setRequestParams();
				}else{
					ToastModel.showToastInCenter("请填写正确的快递单号！");
				}
			}
			break;
		}
	}

	/**
	 * 提交发货快递信息
	 * orderPackageId：订单包ID
	 * expressNo：快递单号
	 * provider_id：商家ID
	 * remark：所选物流的备注
	 * orderId：订单ID
	 * transportCost：运费
	 */
	@Override
	public void setRequestParams() {
		super.setRequestParams();
		// Each value is turned into a string by appending an empty string. The remark comes from
		// the chosen provider and the postage from the package.
		Map<String, String> params = new HashMap<String, String>();
		params.put("provider_id", DataSaveModel.getProvider_id(this));
		params.put("orderPackageId", packagebean.getOrderPackageId()+"");
		params.put("orderId", packagebean.getOrderId()+"");
		params.put("expressNo", et_trans_num.getText().toString()+"");
		params.put("remark", bean.getRemark()+"");
		params.put("transportCost", packagebean.getPostFee()+"");
		// This activity is passed twice as the request's callbacks; the reply is handled in
		// onResponse below.
		JsonObjectPostRequest objectRequest = new JsonObjectPostRequest(
				Urls.GO_SEND_PACKAGE, params, this, this);
		MyApplication.mApp.getmRequestQueue().add(objectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			// Any status other than 200 shows the message VolleyResponseHelper maps it to and
			// keeps the screen open so the user can retry.
			if(response.getInt("status")!=200){
				ToastModel.showToastInCenter(VolleyResponseHelper.getMessage(response.getInt("status"),this));
				return;
			}else{
				// The caller receives RESULT_OK with the package's status under "status".
				Intent mIntent = new Intent();
				mIntent.putExtra("status", packagebean.getOrderPackageStatus());
				this.setResult(RESULT_OK, mIntent);
				this.finish();
			}
		} catch (Exception e) {
			// JSON errors, such as a missing status field, are only logged under the tag malls and
			// leave the screen as it is.
			Log.e("malls", String.valueOf(e.getMessage()));
		}
	}
}
