/*
 * Account screen that fetches the user's balance and links to the balance, withdrawal, bank card,
 * settlement and commission screens. onCreate sets the layout and calls setRequestParams, which
 * posts user_id to GETACCOUNT under this screen's TAG. onStop cancels pending requests with that
 * tag. On status 200, onResponse keeps the raw money string and shows it formatted; the balance
 * and withdrawal screens receive that raw string.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed to the base class's setRequestParams, whose result decides whether the request is
	 * sent.
	 */
	private final String className = "com.lornetor.oto.tob.usercenter.MyAccountActivity";
	/**
	 * Tag used both to queue the account request and to cancel it in onStop.
	 */
	private final String TAG = "MyAccountActivity";
	private TextView balanceTextView;
	/**
	 * Raw money string from the last successful response. It stays null until one arrives, so the
	 * balance and withdraw screens receive null if they are opened earlier.
	 */
	private String money;

	public static void startAction (Context context){
		Intent intent = new Intent(context,MyAccountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management_layout);
		ActivityModel.getLocalBroadcastManager(this);
		setRequestParams(className);
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("我的账户");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		balanceTextView = (TextView) findViewById(R.id.balance_text);
	}

	@Override
	public boolean setRequestParams(String className) {
		// When the base check fails, nothing is sent and false is returned.
		if (!super.setRequestParams(className))
			return false;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", DataSaveModel.getUserId(MyAccountActivity.this));

		JsonObjectPostRequest getAccountRequest = new JsonObjectPostRequest(
				Urls.GETACCOUNT, paramMap, this, this);
		MyApplication.mApp.addToRequestQueue(getAccountRequest, TAG);
		return true;
	}

	@Override
	protected void onStop() {
		// Responses for this tag are dropped once the screen stops. Coming back does not resend
		// the request, because setRequestParams is called only from onCreate here.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			MyLog.e("mmm", response.toString());
			// A non-200 status shows "0.00" and the server's errormsg. A 200 with an empty money
			// value leaves the balance text unchanged.
			if (response.getInt("status") == 200) {
				money = TransformControl.getListObject(response).getString("money");
				if (StringModel.isNotEmpty(money)) {
					// For example, money "12.5" parses to 12.5f and is shown through
					// StringModel.getPointTwo. A non-numeric string throws and lands in the catch,
					// which shows a generic server-error toast.
					float accountPrice = Float.parseFloat(money);
					balanceTextView.setText(StringModel.getPointTwo(accountPrice));
				}
			} else {
				balanceTextView.setText("0.00");
				ToastModel.showToastInCenter(response
						.getString("errormsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastModel.showToastInCenter("服务器异常，请稍后再试!");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.balance_ll:
			AccountBalanceActivity.startAction(MyAccountActivity.this, money);
			break;
		// 充值
		case R.id.recharge_text:
			ConfirmModel.showWarnAlert(this, "功能即将推出，敬请关注", null);
			break;
		// 提现
		case R.id.withdraw_text:
			// Withdrawal receives the same raw string that the balance row passes, not the
			// formatted text.
			TixianActivity.startAction(this, money);
			break;
		// 银行卡
		case R.id.bank_card_text:
			// false is passed as the second argument, unlike any other caller in this screen.
			MyBankCardList.startAction(MyAccountActivity.this, false);
			break;
		// 结算帐号
		case R.id.bank_account_text:
			AccountSettlementActivity.startAction(MyAccountActivity.this);
			break;
		//我的佣金
		case R.id.bank_commission_text:
			MyCommissionActivity.startAction(MyAccountActivity.this);
			break;
			
		}
	}

}
