/*
 * Shows a successful card payment for an order. startAction passes orderId and orderNo; onCreate
 * displays the order number and sends a signed request for that order's payment records. The
 * response listener turns each entry of data.orderPayList into a SpecialCardListModel, and
 * showPayCars draws one row per entry in llPayCarsView. The views and the inflater used here are
 * looked up in initView. The buttons either close the screen or open the order detail for the same
 * order.
 */
package com.lornetor.oto.tob.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.bean.SpecialCardListModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.MyOrderDetail;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErPaoCarPayResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvPayResult;
	private TextView tvOrderDetail;
	private TextView tvGoBack;
	private TextView tvOrderCode;
	private String TAG = "com.lornetor.oto.tob.order.ErPaoCarPayResultActivity";

	private LinearLayout llPayCarsView;
	private LayoutInflater mInflater;
	/**
	 * This stays 0 when the intent carries no "orderId", because getIntExtra falls back to 0.
	 */
	private Integer orderId = 0;
	private String orderNo = null;
	/**
	 * Cleared and refilled each time a successful response carries data.
	 */
	private List<SpecialCardListModel> payCars = new ArrayList<SpecialCardListModel>();

	public static void startAction(Activity context, int orderId, String orderNo) {
		Intent intent = new Intent(context, ErPaoCarPayResultActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderNo", orderNo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erpaopay_result);
		MyLog.e(MyLog.TAG, "猫市卡支付 ----  结果");
		// 设置支付结果
		tvPayResult.setText("支付成功");

		orderId = getIntent().getIntExtra("orderId", 0);
		orderNo = getIntent().getStringExtra("orderNo");
		tvOrderCode.setText(orderNo);
		setRequestParams(TAG);
	}

	@Override
	public boolean setRequestParams(String tag) {
		if (!super.setRequestParams(tag))
			return false;
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			obj.put("OrderId", orderId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonStrPostRequest request = new JsonStrPostRequest(this,
				Urls.API_ERPAOCAR_PAYRESULT_V3_3, obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mMyProgressDialog.dismiss();
						MyLog.e(MyLog.TAG, "猫市卡支付成功数据  -->"
								+ response.toString());
						try {
							// {"errorMsg":"","data":"{\"orderPayList\":[]}","bizErrorCode":"","bizErrorMsg":"","isBizSuccess":true,"isSuccess":true,"traceNo":"Z1007B5578F2E7E"}
							if (response.getBoolean("isBizSuccess")) {
								JSONObject dataObj;
								if (response.has("data")) {
									// Here data is a JSON text nested inside the response, so it
									// is parsed a second time; orderPayList is read the same way.
									dataObj = new JSONObject(response
											.getString("data"));
									payCars.clear();
									
									if (dataObj.has("orderPayList")) {
										JSONArray dataArr = new JSONArray(
												dataObj.getString("orderPayList"));
										for (int i = 0; i < dataArr.length(); i++) {
											SpecialCardListModel car = new SpecialCardListModel();
											JSONObject obj = dataArr
													.getJSONObject(i);
											// An entry missing payMoney or title keeps the model's
											// default value for that field.
											if (obj.has("payMoney")) {
												car.setCanPay(obj.getDouble("payMoney"));
											}
											if (obj.has("title")) {
												car.setCardName(obj
														.getString("title"));
											}
											payCars.add(car);
										}
										// 显示付款的猫卡
										showPayCars();
									}
								}
							} else {
								ToastModel.showToastInCenter(response
										.getString("bizErrorMsg"));
								return;
							}
						} catch (Exception e) {
							// Any parsing failure is only logged, and the rows shown stay as they
							// were.
							MyLog.e(MyLog.TAG, e.getMessage());
							return;
						}
					}
				}, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
		return true;
	}

	/**
	 * Removes the old rows, then inflates one row per card showing its name and "￥" plus its
	 * amount. The double is first turned into a string and then formatted, so 12.5 is passed as
	 * "12.5" to PriceUtil.getPriceForMat2.
	 */
	private void showPayCars() {
		llPayCarsView.removeAllViews();
		if (payCars != null && payCars.size() > 0) {
			for (int i = 0; i < payCars.size(); i++) {
				View itemView = mInflater.inflate(R.layout.layout_erpaopay_result_listitem, null);
				TextView tvCardName=(TextView)itemView.findViewById(R.id.tvCardName);
				TextView tvCardPay=(TextView)itemView.findViewById(R.id.tvCardPay);
				tvCardName.setText(payCars.get(i).getCardName());
				tvCardPay.setText("￥"+PriceUtil.getPriceForMat2(payCars.get(i).getCanPay()+""));
				llPayCarsView.addView(itemView);
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("支付详情");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);

		mInflater = LayoutInflater.from(this);
		tvPayResult = (TextView) findViewById(R.id.tvPayResult);
		tvOrderDetail = (TextView) findViewById(R.id.tvOrderDetail);
		tvGoBack = (TextView) findViewById(R.id.tvGoBack);
		tvOrderCode = (TextView) findViewById(R.id.tvOrderCode);
		llPayCarsView = (LinearLayout) findViewById(R.id.llPayCarsView);

		tvGoBack.setOnClickListener(this);
		tvOrderDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGoBack:
			finish();
			break;
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.tvOrderDetail:
			// Builds a MyOrderBean with the order id, status 20 and a link of URL_ORDERDETAIL_V3_2
			// followed by the id, so order 57 gets the base URL plus "57". FLAG_ACTIVITY_CLEAR_TOP
			// brings an existing order detail screen in the task to the top. This screen then
			// closes.
			Intent intent = new Intent(this, MyOrderDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isFromShouhuo", true);
			MyOrderBean bean = new MyOrderBean();
			bean.setOrderId(orderId);
			String orderLink = Urls.URL_ORDERDETAIL_V3_2 + orderId;
			bean.setLink(orderLink);
			bean.setStatus(20);

			intent.putExtra("myordebean", bean);
			startActivity(intent);

			finish();
			break;
		}
	}
}
