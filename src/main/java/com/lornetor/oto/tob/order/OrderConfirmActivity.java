/*
 * Runs the order confirmation screen for buying one promoted SKU: it reads the promotion and an
 * optional address from the launching intent, loads the default address when none is given, and
 * shows the item and its total. Shipping is waived once the item subtotal reaches a threshold. It
 * also asks the server for usable combined and special cards and for the group-sale step of the
 * quantity. When the confirm button is pressed it checks the address and quantity, asks for a
 * payment password if any card is used, and posts the order. The requestType field records which
 * order request is in flight so the shared onResponse knows how to read the reply, while card
 * choices made through ErPaoCarPayUtil come back through resultPayMoneyValue and feed the card
 * list and remaining amount sent with the order. A successful order opens either the
 * payment-method screen or, when the cards paid everything, the card payment result screen.
 */
package com.lornetor.oto.tob.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.CombinedCardModel;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.bean.SpecialCardListModel;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomBuyDialog;
import com.lornetor.oto.tob.custom.NumChangedListener;
import com.lornetor.oto.tob.custom.NumEditText;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.AddShippingAddress;
import com.lornetor.oto.tob.usercenter.ManageAddress;
import com.lornetor.oto.tob.utils.ErPaoCarPayUtil;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;
import com.lornetor.oto.tob.utils.ReceJson;
import com.lornetor.oto.tob.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, NumChangedListener, Response.Listener<JSONObject>, Response.ErrorListener, ErPaoCarPayUtil.UserErPaoCarResultPay {
	private String TAG = OrderConfirmActivity.class.getName();
	private PromotionDetail commodityDetail;
	private AddressBean addressBean;
	private View confirm_address;
	private TextView reseive_name;
	private TextView receive_phone;
	private TextView receive_address;
	private TextView store_name;
	private TextView commodity_name;
	private TextView commodity_sku;
	private TextView commodity_price;
	private TextView commodity_number;
	private NumEditText eidtext_number;
	private RelativeLayout dispatch_rl;
	private TextView dispatch_way_price;
	private TextView total_price;
	private ImageView commodity_image;
	private EditText et_userRemark;
	private Button order_confirm_btn;
	private TextView tvshipment;
	// 请求类型 2.立即购买下单 3.创建订单（组合支付）
	private int requestType = 0;
	// 运费
	private float shipmentPrice = 0.00f;
	// 免运费底线
	private float priceLimit = 0.00f;
	// 是否需要运费
	private boolean isNeedShipment = true;
	// 无收货地址提示框
	private Dialog dialog = null;
	private Dialog erpaoDialog = null;

	// 用户输入的留言信息
	private String userRemark = null;
	// 组合卡
	private CombinedCardModel comCard = null;

	// 组合卡支付之后的结果
	private CombinedCardModel jointReSult = null;
	// 专项卡支付之后的结果(多张)
	private List<SpecialCardListModel> specialLists = new ArrayList<SpecialCardListModel>();

	// 猫充值 支付之前输入密码
	private Dialog dialogInputPwd;
	private EditText etInputPwd;
	private TextView tvDialogCancle;
	private TextView tvMakeSure;

	/**
	 * Built in initData once the first total is known; numchanged only pushes new totals into it
	 * when it exists.
	 */
	private ErPaoCarPayUtil erPaoPay;
	/**
	 * Holds the card rows built by erPaoPay; a non-zero child count is what onClick treats as
	 * "cards are on offer".
	 */
	private LinearLayout erpaoFooterView;
	private String goodPrice = null;
	/**
	 * Amount still to pay after cards, sent as ResidualMayPayPrice; set by resultPayMoneyValue, or
	 * to the full total by commitOrder(String) when no card is used.
	 */
	private String submitTotalPay = null;
	/**
	 * Unit price, written only by getTotalPrice; numchanged reads it without recomputing, so
	 * getTotalPrice must have run first, which initData ensures.
	 */
	private float price;// 单价

	private float totalPrice; // 总价
	private GoodBean goodBean;
	private GoodBean goodInfo;

	/**
	 * Starts this screen with the promotion under "commodity" and the address under "address";
	 * initData reads exactly these keys, and a null address makes it fetch the user's default
	 * address instead.
	 */
	public static void startAction(Context mcontext, PromotionDetail promotion, AddressBean addressBean) {
		Intent intent = new Intent(mcontext, OrderConfirmActivity.class);
		intent.putExtra("commodity", promotion);
		intent.putExtra("address", addressBean);
		mcontext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm_layout);
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("确认订单");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		initContentView();
	}

	/**
	 * Handed to ErPaoCarPayUtil as its handler; its handleMessage here does nothing with incoming
	 * messages.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Binds every view used by initData and the later handlers, so it has to run before initData
	 * touches store_name, commodity_price and the rest.
	 */
	public void initContentView() {
		confirm_address = findViewById(R.id.confirm_order_address);
		reseive_name = (TextView) findViewById(R.id.reseive_name_value);
		receive_phone = (TextView) findViewById(R.id.receive_phone);
		receive_address = (TextView) findViewById(R.id.receive_address);
		store_name = (TextView) findViewById(R.id.store_name);
		commodity_image = (ImageView) findViewById(R.id.comfirm_commodity_image);
		commodity_name = (TextView) findViewById(R.id.comfirm_order_name);
		commodity_sku = (TextView) findViewById(R.id.comfirm_order_sku);
		commodity_price = (TextView) findViewById(R.id.comfirm_order_price);
		commodity_number = (TextView) findViewById(R.id.comfirm_order_number);
		eidtext_number = (NumEditText) findViewById(R.id.confirm_number_edittext);
		dispatch_rl = (RelativeLayout) findViewById(R.id.dipatch_way_rl);
		dispatch_way_price = (TextView) findViewById(R.id.dispatch_price);
		total_price = (TextView) findViewById(R.id.total_price_list);
		tvshipment = (TextView) findViewById(R.id.tvshipment);
		order_confirm_btn = (Button) findViewById(R.id.order_confirm_btn);
		et_userRemark = (EditText) findViewById(R.id.et_userRemark);

		confirm_address.setOnClickListener(this);
		dispatch_rl.setOnClickListener(this);
		eidtext_number.setNumChangedListener(this);
		eidtext_number.setNumEditClickListener(this);
		// With no key listener the quantity cannot be typed in, so count changes reach this screen
		// through numchanged.
		eidtext_number.setKeyListener(null);
		// Keeps userRemark in step with the remark box, limited to 60 characters by the watcher.
		et_userRemark.addTextChangedListener(new ETUserRemarkTextWatcher(et_userRemark));
		erpaoFooterView = (LinearLayout) findViewById(R.id.erpaoFooterView);

		initErPaoCarInputPwd(); // 初始化 猫充值 支付之前的 输入密码

	}

	/**
	 * Builds the payment-password dialog once and reuses it, clearing the field before each
	 * showing; its width is three quarters of the screen, e.g. 1080 px wide gives 810 px.
	 */
	private void initErPaoCarInputPwd() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_erpao_input_pwd, null);

		dialogInputPwd = new Dialog(this, R.style.dialog_version);
		etInputPwd = (EditText) view.findViewById(R.id.etInputPwd);
		tvDialogCancle = (TextView) view.findViewById(R.id.tvDialogCancle);
		tvMakeSure = (TextView) view.findViewById(R.id.tvMakeSure);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth() * 3 / 4;
		dialogInputPwd.setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogInputPwd.setCanceledOnTouchOutside(true);

		tvDialogCancle.setOnClickListener(this);
		tvMakeSure.setOnClickListener(this);
	}

	/**
	 * Reads the intent extras, fills the address and item views, computes the first total, then
	 * asks for usable cards (setRequestParams) and the group-sale step (requestBuyCount).
	 */
	private void initData() {
		if (getIntent() != null) {
			commodityDetail = (PromotionDetail) getIntent().getSerializableExtra("commodity");
			if (commodityDetail.getGoodInfo() == null) {
				goodInfo = new GoodBean();
			} else {
				goodInfo = commodityDetail.getGoodInfo();
			}
			addressBean = (AddressBean) getIntent().getSerializableExtra("address");
			if (addressBean == null) {
				getDefaultAddress();
			} else {
				changeAddressView(addressBean);
			}
			setData(store_name, commodityDetail.getPromotion_name(), "");
			try {
				if (StringModel.isNotEmpty(goodInfo.getSrc())) {
					MyApplication.mApp.getImageLoader().displayImage(goodInfo.getSrc(), commodity_image);
				}
			} catch (Exception e) {
				commodity_image.setImageResource(R.drawable.moren_img);
			}
			setData(commodity_name, goodInfo.getLongName(), "");
			setData(commodity_sku, goodInfo.sku_str, "");
			// Advice orders are priced from the promotion purchase price, other orders from the
			// SKU sales price; getTotalPrice makes the same choice.
			if (commodityDetail.isCreateAdviceOrder()) {
				goodPrice = StringModel.getPointTwo(Float.parseFloat(commodityDetail.getPromotion_purchase_price()));
			} else {
				goodPrice = StringModel.getPointTwo(goodInfo.sku_salesPrice);
			}
			commodity_price.setText("¥" + goodPrice);
			commodity_number.setText("x" + goodInfo.count);
			eidtext_number.setNum(goodInfo.count);
			if (commodityDetail != null) {
				// shipmentPrice and priceLimit must be set before getTotalPrice on the next line,
				// since it decides the shipping waiver from them.
				shipmentPrice = Float.parseFloat(commodityDetail.getExpressPrice());
				priceLimit = Float.parseFloat(commodityDetail.getPriceLimit());
				dispatch_way_price.setText(commodityDetail.getExpDesc());
				showTotalMoney(getTotalPrice() + "");
			}

			erPaoPay = new ErPaoCarPayUtil(this, erpaoFooterView, mHanlder, Double.parseDouble(getTotalPrice() + ""), this);

			HashMap<String, String> params = new HashMap<String, String>();
			// Same waiver rule as getTotalPrice: with priceLimit 50, shipment 8 and 3 items at
			// 10.00, 50 > 30 so "8.0" is sent; a priceLimit of 0 always charges shipping.
			if (priceLimit > goodInfo.count * price || priceLimit == 0) {
				params.put("shipmentPrice", shipmentPrice + "");
			} else {
				params.put("shipmentPrice", "0.00");

			}
			setRequestParams(TAG, params);

			requestBuyCount();
		}
	}

	/**
	 * 请求可用的猫市卡（组合卡、专项卡）
	 */
	@Override
	public boolean setRequestParams(String className, HashMap<String, String> params) {
		// Asks the server which combined card and special cards can pay this order, sending the
		// shipping fee from params and the pre-card total. On success it replaces comCard and,
		// when a list came back, specialLists, then hands both to erPaoPay to draw. It returns
		// false only when the base check fails, and true even if building the JSON throws.
		if (!super.setRequestParams(className)) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(OrderConfirmActivity.this));

			obj.put("UserId", DataSaveModel.getUserId(this)); // 用户id
			obj.put("PostFee", params.get("shipmentPrice")); // 快递费 （单位：元）
			obj.put("MayPayPrice", getTotalPrice()); // 使用组合支付之前的 合计金额
			JSONArray orders = new JSONArray();
			JSONArray remarkList = new JSONArray();

			if (commodityDetail != null) {
				JSONObject remarkPro = new JSONObject();
				remarkPro.put("ProviderUserId", commodityDetail.getProviderUserId());
				remarkPro.put("PostFee", params.get("shipmentPrice")); // 快递费

				JSONObject orderSubmit = new JSONObject();
				orderSubmit.put("PromotionId", commodityDetail.getPromotion_id());
				orderSubmit.put("SkuId", commodityDetail.getGoodInfo().getSku_id());
				orderSubmit.put("ProviderUserId", commodityDetail.getProviderUserId());
				orderSubmit.put("BuyCount", goodInfo.count);
				orderSubmit.put("Price", goodPrice);
				orders.put(orderSubmit);
				remarkList.put(remarkPro);
			}
			obj.put("PackageList", remarkList);
			obj.put("SkuList", orders);
			JsonStrPostRequest request = new JsonStrPostRequest(OrderConfirmActivity.this, Urls.API_ERPAOCAR_ORDER_V3_3, obj, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					mMyProgressDialog.dismiss();
					MyLog.e(MyLog.TAG, "猫市卡支付返回数据  -->" + response.toString());

					try {
						if (response.getBoolean("isBizSuccess")) {
							if (response.has("data")) {
								JSONObject dataObj = new JSONObject(response.getString("data"));
								if (dataObj.has("combinedCard")) {
									// Cleared first so a failed parse leaves no card from an
									// earlier reply.
									comCard = null;
									comCard = ReceJson.getInstance().receCombinedCardModel(dataObj.getString("combinedCard"));
								}
								if (dataObj.has("specialCardList")) {
									String specialJson = dataObj.getString("specialCardList");
									// The server may send an empty value or the text "null"; in
									// that case the previous specialLists is kept unchanged.
									if (!TextUtils.isEmpty(specialJson) && !specialJson.equals("null")) {
										List<SpecialCardListModel> specailCardArr = ReceJson.getInstance().receSpecialCardList(dataObj.getString("specialCardList"));
										// 专项卡 支持多张
										specialLists.clear();
										specialLists.addAll(specailCardArr);
									}
								}

								// erPaoPay receives this same specialLists, and requestErPaoCar
								// and isUserErPaoCard later read the isUsed flags from these
								// objects.
								erPaoPay.initView(specialLists, comCard);
							}
						} else {
							ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
						}
					} catch (Exception e) {
						MyLog.e(MyLog.TAG, e.getMessage());
					}
				}
			}, OrderConfirmActivity.this);
			MyApplication.mApp.addToRequestQueue(request, TAG);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Fetches the user's default address, showing a progress dialog until the reply arrives.
	 * Status 200 fills addressBean and the address views; any other status offers to add an
	 * address through AddShippingAddress with request code 102, which onActivityResult answers by
	 * calling this method again.
	 */
	private void getDefaultAddress() {
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		String time = System.currentTimeMillis() + "";
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("key", "YOUR_ADDRESS_API_KEY");
		params.put("timestamp", time);
		try {
			// The signature is the MD5 of the key, the timestamp and a fixed suffix; if hashing
			// throws, the request goes out without "resign".
			params.put("resign", StringModel.MD5("YOUR_ADDRESS_API_KEY" + time + "commonuser"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.DEFAULT_ADDRESS, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				mMyProgressDialog.dismiss();
				try {
					if (!response.isNull("status")) {
						if (response.getInt("status") == 200) {
							addressBean = TransformControl.getDefaultAddress(response);
							if (addressBean != null) {
								changeAddressView(addressBean);
							}
						} else {
							dialog = ConfirmModel.showWarnAlert(OrderConfirmActivity.this, "您还没有收货地址，请点击添加", true, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent addIntent = new Intent(OrderConfirmActivity.this, AddShippingAddress.class);
									addIntent.putExtra("idedit", false);
									startActivityForResult(addIntent, 102);
									dialog.dismiss();
								}
							});

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this);

		MyApplication.mApp.getmRequestQueue().add(request);
	}

	/**
	 * Shows the receiver's address, name and phone; name and phone are written only when
	 * non-empty, through setData.
	 */
	public void changeAddressView(AddressBean addressBean) {
		receive_address.setText(addressBean.getAddressDetail());
		setData(reseive_name, "收货人：" + addressBean.getName(), "");
		setData(receive_phone, "电话：" + addressBean.getPhone(), "");
	}

	/**
	 * Writes des followed by str only when str is non-empty, so an empty value leaves the earlier
	 * text in place.
	 */
	public void setData(TextView textView, String str, String des) {
		if (StringModel.isNotEmpty(str)) {
			textView.setText(des + str);
		}
	}

	/**
	 * Sets price from the promotion or SKU price, multiplies by the count and adds shipping unless
	 * the subtotal has reached priceLimit. With priceLimit 50 and shipment 8: 3 × 10.00 = 30 gives
	 * 38.00, while 6 × 10.00 = 60 gives 60.00 and isNeedShipment false. It also refreshes the
	 * shipping label as a side effect.
	 */
	public float getTotalPrice() {
		if (commodityDetail.isCreateAdviceOrder()) {
			price = Float.parseFloat(commodityDetail.getPromotion_purchase_price());
		} else {
			price = goodInfo.getSku_salesPrice();
		}
		float total = goodInfo.count * price;
		if (priceLimit > total || priceLimit == 0) {
			isNeedShipment = true;
			total += shipmentPrice;
		} else {
			isNeedShipment = false;
		}
		setShipmentText(commodityDetail.getExpressPrice(), isNeedShipment);
		return total;
	}

	/**
	 * Updates isNeedShipment as well as the label, so commitOrder() sends post_fee according to
	 * the last call.
	 */
	private void setShipmentText(String expressPrice, boolean isNeed) {
		isNeedShipment = isNeed;
		if (isNeedShipment) {
			tvshipment.setText("(含运费:￥" + PriceUtil.getPriceForMat2(expressPrice) + ")");
		} else {
			tvshipment.setText("(含运费:￥0.00)");
		}

	}

	/**
	 * 创建订单（支持猫市卡组合支付）
	 * 
	 * @param userPwd 支付密码，未使用猫市卡时为 null
	 */
	private void commitOrder(String userPwd) {
		// Posts the order together with any card payments, setting requestType to 3 so onResponse
		// reads the reply in that format.
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(OrderConfirmActivity.this));
			obj.put("UserId", DataSaveModel.getUserId(OrderConfirmActivity.this));
			obj.put("UserAddressId", addressBean.getAddress_id());
			obj.put("OrderType", 0);
			obj.put("IsCreateAdviceOrder", false);
			obj.put("PostFee", shipmentPrice);
			obj.put("OrderFrom", "生意助手");
			obj.put("IsImmediately", true);

			JSONArray skuIdList = new JSONArray();
			JSONArray remarkList = new JSONArray();

			// 组合支付
			JSONArray cardPayList = requestErPaoCar();

			if (commodityDetail != null) {
				JSONObject remarkPro = new JSONObject();
				remarkPro.put("ProviderUserId", commodityDetail.getProviderUserId());
				// When userRemark is null, org.json's put drops the UserRemark key instead of
				// storing a value.
				remarkPro.put("UserRemark", userRemark);

				JSONObject orderSubmit = new JSONObject();
				orderSubmit.put("SkuId", commodityDetail.getGoodInfo().getSku_id());
				orderSubmit.put("BuyCount", goodInfo.count);
				orderSubmit.put("Price", goodPrice);
				orderSubmit.put("UserRemark", "");
				orderSubmit.put("PromotionId", commodityDetail.getPromotion_id());
				orderSubmit.put("ProviderUserId", commodityDetail.getProviderUserId());
				orderSubmit.put("OriginalProductId", commodityDetail.getOriginalProductId());
				orderSubmit.put("OriginalProviderId", commodityDetail.getOriginalProviderId());

				skuIdList.put(orderSubmit);
				remarkList.put(remarkPro);
				if (remarkList.length() > 0 && skuIdList.length() > 0) {
					mMyProgressDialog.setTitle("加载中");
					mMyProgressDialog.show();
					requestType = 3;
					obj.put("RemarkList", remarkList);
					obj.put("SkuIdList", skuIdList);
					// The password and card list go out only when a card is used; otherwise the
					// remaining amount is the full total, formatted to two decimals.
					if (cardPayList.length() > 0) {
						obj.put("CardPayList", cardPayList);
						obj.put("UserPassword", userPwd);
					} else {
						submitTotalPay = PriceUtil.getPriceForMat2(Double.parseDouble(getTotalPrice() + "") + "");
					}
					obj.put("MayPayPrice", PriceUtil.getPriceForMat2(Double.parseDouble(getTotalPrice() + "") + "")); // 使用组合支付之前的 合计金额
					obj.put("ResidualMayPayPrice", submitTotalPay); // 组合支付后剩余应付金额
					// The log copy has UserPassword removed, so the password never reaches the
					// log.
					JSONObject logObj = new JSONObject(obj.toString());
					logObj.remove("UserPassword");
					MyLog.e(MyLog.TAG, "创建订单的上传参数-->" + logObj.toString());

					final JsonStrPostRequest request = new JsonStrPostRequest(OrderConfirmActivity.this, Urls.API_CREATE_ORDER, obj, OrderConfirmActivity.this, OrderConfirmActivity.this);
					MyApplication.mApp.addToRequestQueue(request, TAG);
					// Disabled until onResponse re-enables it, which stops a second order from
					// being sent while one is in flight.
					controlSubmitButton(order_confirm_btn, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组装已使用的猫市卡支付列表
	 */
	private JSONArray requestErPaoCar() throws JSONException {
		// Builds the CardPayList entries: the combined card as CardType "2" with its project ids
		// joined into one string, and each used special card as CardType "1", each carrying the
		// amount the card pays.
		JSONArray cardPayList = new JSONArray();
		if (jointReSult != null && jointReSult.isUsed()) {
			JSONObject jointCarObj = new JSONObject();
			jointCarObj.put("CardId", jointReSult.getCardId());
			jointCarObj.put("CardType", "2");
			jointCarObj.put("ProjectIds", jointReSult.arrayToString(jointReSult.getProjectIds()));
			jointCarObj.put("PayMoney", jointReSult.getCanPay());
			cardPayList.put(jointCarObj);

		}
		if (specialLists != null && specialLists.size() > 0) {

			for (SpecialCardListModel special : specialLists) {

				if (special.isUsed()) {
					MyLog.e(MyLog.TAG, "已使用" + special.getCardName() + "专项卡,支付金额--" + special.getCanPay());
					JSONObject specialCarObj = new JSONObject();
					specialCarObj.put("CardId", special.getCardId());
					specialCarObj.put("CardType", "1");
					specialCarObj.put("ProjectIds", special.getProjectId());
					specialCarObj.put("PayMoney", special.getCanPay());
					cardPayList.put(specialCarObj);
				}
			}
		}

		return cardPayList;
	}

	/**
	 * Places an immediate-buy order as form fields, setting requestType to 2 for onResponse. The
	 * post_fee follows isNeedShipment from the last total calculation. validateInfo carries stock,
	 * count, bought count, minimum sale amount and purchase limit as a JSON string.
	 */
	public void commitOrder() {
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DataSaveModel.getUserId(this));
		map.put("address_id", addressBean.getAddress_id());
		map.put("city_id", addressBean.getCity_id() + "");
		map.put("promotion_id", commodityDetail.getPromotion_id());
		map.put("pro_id", goodInfo.getPro_id() + "");
		map.put("sku_id", goodInfo.getSku_id() + "");
		map.put("buy_count", goodInfo.count + "");
		if (isNeedShipment) {
			map.put("post_fee", commodityDetail.getExpressPrice());
		} else {
			map.put("post_fee", "0");
		}
		map.put("OrderFrom", "生意助手");
		if (StringModel.isEmpty(userRemark)) {
			map.put("user_remark", "");
		} else {
			map.put("user_remark", userRemark);
		}

		map.put("MayPayPrice", getTotalPrice() + "");
		map.put("orderType", "0");
		JSONObject obj = new JSONObject();
		try {
			// For advice orders the original product, provider and SKU ids are added and stock
			// comes from salesInventory; otherwise stock comes from sku_salesInventory.
			if (commodityDetail.isCreateAdviceOrder()) {
				map.put("originalProductId", commodityDetail.getOriginalProductId());
				map.put("originalProviderId", commodityDetail.getOriginalProviderId());
				map.put("originalSkuId", commodityDetail.getOriginalSkuId());
				map.put("isCreateAdviceOrder", "1");
				map.put("price", StringModel.getPointTwo(Float.parseFloat(commodityDetail.getPromotion_purchase_price())) + "");
				obj.put("pro_amount", commodityDetail.getGoodInfo().getSalesInventory() + "");
			} else {
				map.put("isCreateAdviceOrder", "0");
				map.put("price", goodInfo.getSku_salesPrice() + "");
				obj.put("pro_amount", commodityDetail.getGoodInfo().getSku_salesInventory() + "");

			}
			obj.put("buy_count", commodityDetail.getGoodInfo().count + "");
			obj.put("already_buy_count", commodityDetail.getGoodInfo().hasBoughtCount + "");
			obj.put("sale_amount", commodityDetail.getPromotion_sale_amount() + "");
			obj.put("purchase_quantity", commodityDetail.getGoodInfo().limitBuyCount + "");
			map.put("validateInfo", obj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestType = 2;
		Util.logRequestMapParameters("立即购买下单--uri" + Urls.COMMIT_ORDER, map);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.COMMIT_ORDER, map, this, this);
		MyApplication.mApp.addToRequestQueue(request, "");
		controlSubmitButton(order_confirm_btn, false);
	}

	/**
	 * Handles back, the quantity field, address selection, the confirm button and the password
	 * dialog buttons. On confirm, a missing address or a bad quantity stops the flow. If cards are
	 * listed but none is used, the user is asked first. Otherwise a used card leads to the
	 * password dialog and no card submits directly with a null password.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.et_product_num:
			CustomBuyDialog buyDialog = new CustomBuyDialog(this, eidtext_number);
			buyDialog.show();
			break;
		case R.id.confirm_order_address:

			Intent intent = new Intent(this, ManageAddress.class);
			intent.putExtra("ifSelectAddress", true);
			// Request code 101 is handled in onActivityResult, which takes the chosen address from
			// the "address" extra.
			startActivityForResult(intent, 101);

			break;
		case R.id.order_confirm_btn:

			if (addressBean != null) {
				// 购买数是否合法
				if (isBuyCount()) {
					// 有猫市卡但尚未使用
					if (erpaoFooterView.getChildCount() > 0 && !isUserErPaoCard()) {
						// Shown only when card rows exist and none is selected, so the user can
						// still pick one before paying.
						erpaoDialog = ConfirmModel.CancelAlertToTagDialog("您是否需要使用猫市卡支付？\n请点击猫市卡右边按钮", "是", "否", this, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								// 确定
								case R.id.cancel_btn:
									// Checks card use again: if a card is now used the password
									// dialog is shown, otherwise the order is sent without cards.
									if (isUserErPaoCard()) {
										if (dialogInputPwd != null) {
											etInputPwd.setText("");
											dialogInputPwd.show();
										}
									} else {
										commitOrder(null);
									}
									erpaoDialog.dismiss();

									break;

								// This button only closes the dialog and leaves the user on the
								// screen to choose a card.
								case R.id.confrim_btn:
									erpaoDialog.dismiss();
									break;

								}

							}
						});
					} else if (isUserErPaoCard()) {
						if (dialogInputPwd != null) {
							etInputPwd.setText("");
							dialogInputPwd.show();
						}

					} else {
						commitOrder(null);
					}

				}

			} else {
				ToastModel.showToastInCenter("请先选择收货地址。");
			}

			break;
		case R.id.tvDialogCancle:
			if (dialogInputPwd.isShowing()) {
				dialogInputPwd.dismiss();
			}
			break;
		case R.id.tvMakeSure:
			if (dialogInputPwd.isShowing()) {
				dialogInputPwd.dismiss();
			}
			// The dialog is already closed here, so an empty password shows a toast and the user
			// must press confirm again.
			String userPwd = etInputPwd.getText().toString().trim();
			if (TextUtils.isEmpty(userPwd)) {
				ToastModel.showToastInCenter("请输入支付密码");
				break;
			}
			commitOrder(userPwd);
			break;

		default:
			break;
		}
	}

	/**
	 * Rejects a count above the purchase limit, where -1 and 0 both mean no limit (count 5 with
	 * limit 4 fails), or below the promotion's minimum sale amount; each failure shows its own
	 * toast.
	 */
	private boolean isBuyCount() {
		MyLog.e(TAG, "购买数-->" + goodInfo.count);
		MyLog.e(TAG, "限购数量-->" + commodityDetail.getLimitCount());
		MyLog.e(TAG, "起售数-->" + commodityDetail.getPromotion_sale_amount());
		if (-1 != commodityDetail.getGoodInfo().limitBuyCount && commodityDetail.getGoodInfo().limitBuyCount != 0 && goodInfo.count > commodityDetail.getGoodInfo().limitBuyCount) {
			ToastModel.showToastInCenter("购买数量需小于限购数，请修改购买数。");
			return false;
		} else if (goodInfo.count < commodityDetail.getPromotion_sale_amount()) {
			ToastModel.showToastInCenter("购买数量需大于起售数，请修改购买数。");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否使用猫市卡
	 */
	private boolean isUserErPaoCard() {
		// True when the combined card chosen in resultPayMoneyValue is marked used, or when any
		// special card in specialLists is; this decides between the password dialog and a direct
		// submit.
		if (jointReSult != null && jointReSult.isUsed()) {
			return true;
		}
		if (specialLists != null && specialLists.size() > 0) {
			for (SpecialCardListModel special : specialLists) {
				if (special.isUsed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps userRemark as the trimmed text when it has 1 to 60 characters, null when it is empty,
	 * and unchanged with a toast when it is longer, so text over 60 characters is never sent.
	 */
	private class ETUserRemarkTextWatcher implements TextWatcher {
		private EditText editText = null;

		public ETUserRemarkTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String etValue = editText.getText().toString().trim();
			if (!StringModel.isEmpty(etValue)) {
				if (etValue.length() <= 60) {
					userRemark = etValue;
				} else {
					ToastModel.showToastInCenter("您最多可留言60个字。");
				}
			} else {
				userRemark = null;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	/**
	 * Recomputes the total when the count changes, using the unit price from the last
	 * getTotalPrice call. It then asks again for usable cards with the new shipping fee and passes
	 * the new total to erPaoPay.
	 */
	@Override
	public void numchanged(int num) {
		String shipmentStr = "0.00";
		goodInfo.count = num;
		commodity_number.setText("x" + goodInfo.count);
		// With priceLimit 50, shipment 8 and price 10.00, a change to 4 items gives 40 + 8 = 48
		// and PostFee "8.0"; 5 items give 50 with shipping waived and PostFee "0.00".
		totalPrice = goodInfo.count * price;
		if (priceLimit > totalPrice || priceLimit == 0) {
			totalPrice += shipmentPrice;
			shipmentStr = shipmentPrice + "";
			setShipmentText(commodityDetail.getExpressPrice(), true);
		} else {
			setShipmentText("", false);
		}

		showTotalMoney(totalPrice + "");

		if (erPaoPay != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("shipmentPrice", shipmentStr);
			setRequestParams(TAG, params);
			erPaoPay.setTotalPay(Double.parseDouble(totalPrice + ""));
		}
	}

	/**
	 * Shared reply handler for both order requests, chosen by requestType and reset to 0 at the
	 * end. Type 2 expects status 200 and reads the order id from the "orderId" string inside the
	 * list object. Type 3 expects isBizSuccess and routes by the remaining amount. Any exception
	 * while reading shows the delivery-area alert.
	 */
	@Override
	public void onResponse(JSONObject response) {
		mMyProgressDialog.dismiss();
		// Re-enabled on every reply so the user can try again after a failure.
		controlSubmitButton(order_confirm_btn, true);
		MyLog.e(MyLog.TAG, "立即购买--确认订单返回数据--->" + response.toString());
		try {
			if (1 == requestType) {
			} else if (2 == requestType) {
				if (response.getInt("status") == 200) {
					JSONObject listObject = TransformControl.getListObject(response);

					JSONObject orderObj = new JSONObject(listObject.getString("orderId"));
					// An order id of 0 counts as failure and shows the "提交订单失败" alert.
					if (orderObj.getInt("orderid") != 0) {
						int orderId = orderObj.getInt("orderid");
						String orderNo = "";
						if (orderObj.has("orderCode")) {
							orderNo = orderObj.getString("orderCode");
						}
						float money = getTotalPrice();
						String productName = commodityDetail.getGoodInfo().getLongName();
						SelectPayWayActivity.startAction(this, orderId, orderNo, money, productName, Urls.ORDER_DETAIL_WEB + orderId);
						finish();
					} else {
						ConfirmModel.showWarnAlert(this, "提交订单失败", null);
					}

				} else {
					ToastModel.showToastInCenter(response.getString("errormsg"));
				}
			} else if (3 == requestType) {
				if (response.getBoolean("isBizSuccess")) {
					if (!response.isNull("data")) {
						String data = response.getString("data");
						JSONObject jsonObj = new JSONObject(data);
						int orderId = jsonObj.getInt("orderid");
						String orderNo = jsonObj.getString("orderCode");
						String resultPayMoney = jsonObj.getString("residualMayPayPrice");
						if (!TextUtils.isEmpty(data)) {
							if (TextUtils.isEmpty(resultPayMoney)) {

							} else {
								float money = Float.parseFloat(resultPayMoney);
								// 需支付的金额 大于0
								String productName = null;
								// A remaining amount above 0 opens the payment-method screen for
								// that amount; 0 or less means the cards covered the whole order
								// and the card result screen opens instead.
								if (money > 0) {
									SelectPayWayActivity.startAction(this, orderId, orderNo, money, productName, Urls.ORDER_DETAIL_WEB + orderId);
								} else {
									// 猫市卡已付清，无需再支付
									MyLog.e(MyLog.TAG, "跳至 猫市卡 支付成功页面===" + money);
									ErPaoCarPayResultActivity.startAction(this, orderId, orderNo);
								}
								finish();
							}

						} else {
							ConfirmModel.showWarnAlert(this, "提交订单失败", null);
						}
					} else {
						ToastModel.showToastInCenter(response.getString("errMsg"));
					}
				} else {
					String bizErrorMsg = response.getString("bizErrorMsg");// 错误信息
					// Error codes 1000 and 2001 show the server message as a 5-second toast; any
					// other code shows it in an alert.
					if (1000 == response.getInt("errCode")) {
						ToastModel.showToastInCenter(bizErrorMsg, 5000);
					} else if (2001 == response.getInt("errCode")) {
						ToastModel.showToastInCenter(bizErrorMsg, 5000);
					} else {
						ConfirmModel.showWarnAlert(this, bizErrorMsg, null);
					}
				}
			}
		} catch (Exception e) {
			if (e != null) {
				Log.e("malls", e.getMessage());
				ConfirmModel.showWarnAlert(this, "您的收货地址不在此商品的推广区域内！请更换收货地址或返回购物车重新选择商品！", null);
			}
		}
		requestType = 0;

	}

	/**
	 * Callback from ErPaoCarPayUtil after the user picks cards: it stores the remaining total,
	 * formatted to two decimals, as submitTotalPay and shows it. It records the combined card as
	 * jointReSult only when one was offered (comCard) and the passed card is marked used.
	 */
	@Override
	public void resultPayMoneyValue(String totalMoney, CombinedCardModel comJointCar) {

		submitTotalPay = PriceUtil.getPriceForMat2(totalMoney);
		MyLog.e(MyLog.TAG, "使用猫市卡之后的 [合计]==>" + submitTotalPay);
		showTotalMoney(totalMoney);

		if (comCard != null) {
			if (comJointCar != null && comJointCar.isUsed()) {
				// Rounds the combined card's payment to two decimals by formatting and reparsing,
				// so the amount in CardPayList matches the displayed total.
				comJointCar.setCanPay(Double.parseDouble(PriceUtil.getPriceForMat2("" + comJointCar.getCanPay())));
				jointReSult = comJointCar;

				MyLog.e(MyLog.TAG, "已使用" + comJointCar.getCardName() + "联合卡,支付金额--" + comJointCar.getCanPay());
			}
		}
		if (specialLists != null && specialLists.size() > 0) {
			for (SpecialCardListModel special : specialLists) {
				if (special.isUsed()) {
					MyLog.e(MyLog.TAG, "已使用" + special.getCardName() + "专项卡,支付金额--" + special.getCanPay());
				}
			}
		}
	}

	private void showTotalMoney(String resultMoney) {
		total_price.setText("￥" + StringModel.getPointTwo(resultMoney));
	}

	/**
	 * Request code 101 returns the address picked in ManageAddress; 102 follows adding a new
	 * address and reloads the default address from the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				if (data.getSerializableExtra("address") != null) {
					addressBean = (AddressBean) data.getSerializableExtra("address");
					changeAddressView(addressBean);
					MyLog.e(MyLog.TAG, "选择收货地址回来===" + addressBean.getAddress_id());
				}
			} else if (requestCode == 102) {
				getDefaultAddress();
			}
		}
	}

	/**
	 * Asks the server for the promotion's group-sale count and uses it as the quantity step. The
	 * count is rounded up to a multiple of that step, capped below the purchase limit.
	 */
	private void requestBuyCount() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(OrderConfirmActivity.this));

			JSONArray arr = new JSONArray();
			JSONObject objA = new JSONObject();
			objA.put("SkuId", commodityDetail.getGoodInfo().getSku_id());
			objA.put("PromotionId", commodityDetail.getPromotion_id());

			arr.put(objA);
			obj.put("PromotionSkuList", arr);

			JsonStrPostRequest request = new JsonStrPostRequest(OrderConfirmActivity.this, Urls.API_POST_PROMOTION, obj, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					MyLog.d(MyLog.TAG, "组合销售数---》" + response);
					JSONObject obj;
					try {
						if (response.getBoolean("isBizSuccess")) {
							if (response.has("data")) {
								JSONArray array = new JSONArray(response.getString("data"));
								obj = (JSONObject) array.get(0);

								// 组合销售数不大于 0 时步进为 1
								if (obj.getInt("combinedSalesCount") > 0) {
									// A group-sale count of 0 or less gives a step of 1 and leaves
									// the count unchanged.
									eidtext_number.setApnum(obj.getInt("combinedSalesCount"));
								} else {
									eidtext_number.setApnum(1);
								}

								// 当前购买数量 是否大于 组合销售数
								if (obj.getInt("combinedSalesCount") > 0 && eidtext_number.getNum() > obj.getInt("combinedSalesCount")) {

									// 按组合销售数向上取整
									int resultNum = (int) Math.ceil(eidtext_number.getNum() / (double) obj.getInt("combinedSalesCount"));
									// Step 4 and count 10 give ceil(10 / 4) = 3, so the count
									// becomes 12; with a purchase limit of 11 it drops one step to
									// 8.
									int orderCount = resultNum * obj.getInt("combinedSalesCount"); // 合计

									eidtext_number.setNum(orderCount);
									if (goodInfo.limitBuyCount > 0 && orderCount > goodInfo.limitBuyCount) {
										eidtext_number.setNum(orderCount - obj.getInt("combinedSalesCount"));
									}
								} else if (obj.getInt("combinedSalesCount") > 0) {
									// Reached when the count is at most the step, so a count of 3
									// or 4 with step 4 is set to 4.
									eidtext_number.setNum(obj.getInt("combinedSalesCount"));
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
