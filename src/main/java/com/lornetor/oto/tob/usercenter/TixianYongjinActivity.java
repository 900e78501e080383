/*
 * Lets the user withdraw commission to a bank card. The balance and minimum arrive as string
 * extras through startAction and are parsed in getInitData. onCreate shows both and sends a first
 * request for the user's cards, and the default card fills the card label. The shared requestType
 * field picks which request setRequestParams builds and how onResponse reads the reply, so it must
 * be set before each call. Confirm runs checkContent, which on valid input switches requestType to
 * 1 and posts the withdrawal; the reply then opens the result screen and closes this one.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MycardBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:佣金提现Activity
 */
public class TixianYongjinActivity extends BaseActivity implements
		View.OnClickListener {
	private final String className = "com.lornetor.oto.tob.usercenter.TixianYongjinActivity";
	private final String TAG = TixianYongjinActivity.class.getSimpleName();
	private RelativeLayout rl_choose_my_card;
	private TextView tv_tixian_card;
	private TextView tv_tixian_tip;
	private EditText et_jin_e;
	private EditText et_jin_e_pass;
	private ImageView clear_icon_pass;
	private ImageView clear_icon;
	private TextView confirm_btn;
	/**
	 * Both stay 0 when an extra is missing or unparsable. A 0 balance makes any positive amount
	 * fail the balance check in checkContent.
	 */
	private float commissionMoney = (float) 0.0;
	private float commissionsMin = (float) 0.0;
	/**
	 * 0 asks for the card list and 1 submits the withdrawal; any other value takes the
	 * account-query branch of setRequestParams.
	 */
	private int requestType;
	/**
	 * Filled from the default card in onResponse or from the picked card in onActivityResult, and
	 * sent as BankCardId and BankCardNum.
	 */
	private int bankId;
	private int bankNum;
	private float moneyint;

	/**
	 * Amounts travel as strings; getInitData parses them back to float.
	 */
	public static void startAction(Context mContext, String commissionMoney,
			String commissionsMin) {
		Intent mIntent = new Intent(mContext, TixianYongjinActivity.class);
		mIntent.putExtra("commissionMoney", commissionMoney);
		mIntent.putExtra("commissionsMin", commissionsMin);
		mContext.startActivity(mIntent);
	}

	public void getInitData() {
		if (getIntent() != null) {
			// One catch covers both parses, so if only the minimum fails to parse, the balance
			// that was already parsed is reset to 0 as well.
			try {
				if (!TextUtils.isEmpty(getIntent().getStringExtra(
						"commissionMoney")))
					commissionMoney = Float.parseFloat(getIntent()
							.getStringExtra("commissionMoney"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra(
						"commissionsMin")))
					commissionsMin = Float.parseFloat(getIntent()
							.getStringExtra("commissionsMin"));
			} catch (Exception e) {
				commissionMoney = (float) 0.0;
				commissionsMin = (float) 0.0;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_yongjin_layout);
		getInitData();
		// et_jin_e and tv_tixian_tip must already be bound when these lines run, or they throw.
		et_jin_e.setHint("可提现金额" + StringModel.getPointTwo(commissionMoney)
				+ "元");
		tv_tixian_tip.setText("最低提现金额：" + StringModel.getPointTwo(commissionsMin)
				+ "元");
		// The card list is requested on every creation so the card label can be filled from the
		// default card.
		requestType = 0; // 获取账户下的银行卡信息
		setRequestParams(className);
	}

	@Override
	public boolean setRequestParams(String className) {
		// When the base check fails, nothing is sent and false is returned.
		if (super.setRequestParams(className)) {
			Map<String, String> maps = new HashMap<String, String>();
			if (requestType == 1) {
				// 发起提现申请
				String withdrawal_url = Urls.API_POST_APPLYWITHDRAWALSCOMMISSION;
				// The withdrawal goes as a JSON body carrying the base class's version, timestamp
				// and sign, while the other two branches send a form map holding only user_id.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("AppKey", RequestConfig.APP_KEY);
					jsonObject.put("version", versionCode);
					jsonObject.put("timeStamp", currentTime);
					jsonObject.put("sign", signRequest(this));
					jsonObject.put("UserId", DataSaveModel.getUserId(this));
					jsonObject.put("WithdrawalsAmount", et_jin_e.getText().toString());
					jsonObject.put("UserPassword", et_jin_e_pass.getText()
							.toString());
					jsonObject.put("BankCardId", bankId);
					jsonObject.put("BankCardNum", bankNum);

					JsonStrPostRequest testPostRequest = new JsonStrPostRequest(
							this, withdrawal_url, jsonObject, this, this);
					MyApplication.mApp.addToRequestQueue(
							testPostRequest, TAG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestType == 0) {
				// 根据用户id查询银行卡信息
				String mybank_url = Urls.GET_MYCARD_LIST;
				maps.clear();
				maps.put("user_id", DataSaveModel.getUserId(this));
				JsonObjectPostRequest testPostRequest = new JsonObjectPostRequest(
						mybank_url, maps, this,// 加入队列
						this);
				MyApplication.mApp.addToRequestQueue(testPostRequest,
						TAG);
			} else {
				// 根据用户id查询账户信息
				String account_url = Urls.GETACCOUNT;
				maps.clear();
				maps.put("user_id", DataSaveModel.getUserId(this));
				JsonObjectPostRequest testPostRequest = new JsonObjectPostRequest(
						account_url, maps, this,// 加入队列
						this);
				MyApplication.mApp.addToRequestQueue(testPostRequest,
						TAG);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStop() {
		// Drops requests queued under TAG once the screen is no longer visible.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	};

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			// requestType still holds the kind of the last request sent, so it decides how this
			// reply is read. Both outcomes pass the card label, the typed amount and the balance
			// to the result screen.
			if (requestType == 1) {
				// 申请提现
				if (!response.getBoolean("isBizSuccess")) {
					/**
					 * 提现申请失败
					 */
					TixianResult.startAction(this, false, tv_tixian_card
							.getText().toString(), et_jin_e.getText()
							.toString(), commissionMoney);
				} else {
					/**
					 * 提现申请成功
					 */
					TixianResult.startAction(this, true, tv_tixian_card
							.getText().toString(), et_jin_e.getText()
							.toString(), commissionMoney);
				}
				// Finishing after either outcome leaves only the result screen on top.
				this.finish();
			}
			if (requestType == 0) {
				// The list part that TransformControl.getListjson extracts from the reply is
				// mapped by Gson to cards.
				List<MycardBean> mData = mGson.fromJson(
						TransformControl.getListjson(response.toString()),
						new TypeToken<List<MycardBean>>() {
						}.getType());
				for (MycardBean mycardBean : mData) {
					/**
					 * 默认银行卡
					 */
					if (mycardBean.getIsDefault() == 1) {
						tv_tixian_card.setText(mycardBean.getBankName() + "\t"
								+ mycardBean.getBankCardNum());
						bankId = mycardBean.getBankCardId();
						bankNum = Integer.parseInt(mycardBean.getBankCardNum());
					}
				}
			}
		} catch (Exception e) {
			// Any parse or JSON failure, such as a missing isBizSuccess, is only logged and no
			// screen change happens.
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("提现");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		rl_choose_my_card = (RelativeLayout) findViewById(R.id.rl_choose_my_card);
		tv_tixian_card = (TextView) findViewById(R.id.tv_tixian_card);
		tv_tixian_tip = (TextView) findViewById(R.id.tv_tixian_tip);
		et_jin_e = (EditText) findViewById(R.id.et_jin_e);
		et_jin_e_pass = (EditText) findViewById(R.id.et_jin_e_pass);
		clear_icon = (ImageView) findViewById(R.id.clear_icon);
		clear_icon_pass = (ImageView) findViewById(R.id.clear_icon_pass);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		clear_icon.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		clear_icon_pass.setOnClickListener(this);
		rl_choose_my_card.setOnClickListener(this);
		addTextChangedListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a 103 result with RESULT_OK replaces the card; a cancelled picker keeps the current
		// one.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 103: {
				MycardBean mycardBean = (MycardBean) data
						.getSerializableExtra("MycardBean");
				bankId = mycardBean.getBankCardId();
				bankNum = Integer.parseInt(mycardBean.getBankCardNum());
				String four = mycardBean.getBankCardNum();
				tv_tixian_card.setText(mycardBean.getBankName() + "\t" + four);
				break;
			}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			this.finish();
			break;
		case R.id.rl_choose_my_card:
			Intent intent = new Intent(TixianYongjinActivity.this,
					MyBankCardList.class);
			// The flag tells MyBankCardList it was opened for picking, and 103 ties its result to
			// onActivityResult.
			intent.putExtra("isFromTixian", true);
			startActivityForResult(intent, 103);
			break;
		case R.id.clear_icon:
			et_jin_e.setText("");
			break;
		case R.id.clear_icon_pass:
			et_jin_e_pass.setText("");
			break;
		case R.id.confirm_btn:
			checkContent();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: card, amount,
	 * password, then the numeric limits and the stored password.
	 */
	private void checkContent() {
		String bankcard = tv_tixian_card.getText().toString();
		String jine = et_jin_e.getText().toString().trim();
		String password = et_jin_e_pass.getText().toString().trim();
		if (TextUtils.isEmpty(bankcard)) {
			ToastModel.showToastInCenter("请选择一张银行卡");
		} else if (TextUtils.isEmpty(jine)) {
			ToastModel.showToastInCenter("请输入提现金额");
		} else if (TextUtils.isEmpty(password)) {
			ToastModel.showToastInCenter("请输入提现密码");
		} else {
			// Non-numeric text such as "1.2.3" gets the same toast as an empty field.
			try {
				moneyint = Float.parseFloat(jine);
			} catch (NumberFormatException e) {
				ToastModel.showToastInCenter("请输入提现金额");
				return;
			}
			// Example: with balance 100 and minimum 10, an amount of 150 fails the balance check,
			// 5 fails the minimum, and 50 goes on to the password check.
			if (commissionMoney < moneyint) {
				ToastModel.showToastInCenter("账户余额不足");
			} else if (moneyint < commissionsMin) {
				ToastModel.showToastInCenter("最小提现金额"
						+ commissionsMin + "元");
			} else if (moneyint > 9999999) {
				ToastModel.showToastInCenter("最大提现金额9999999元");
			} else if (!et_jin_e_pass.getText().toString()
					.equals(DataSaveModel.getPassword(this))) {
				ToastModel.showToastInCenter("登录密码不匹配");
			} else {
				// requestType must be set before the call because setRequestParams and the later
				// onResponse both branch on it.
				requestType = 1; // 发起提现申请
				setRequestParams(className);
			}
		}
	}

	/***
	 * 输入框清空按钮出现
	 */
	private void addTextChangedListener() {
		et_jin_e.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the icon after any edit, including clearing the field; nothing here hides
				// it again.
				clear_icon.setVisibility(View.VISIBLE);
			}
		});
		et_jin_e_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear_icon_pass.setVisibility(View.VISIBLE);
			}
		});
	}

}
