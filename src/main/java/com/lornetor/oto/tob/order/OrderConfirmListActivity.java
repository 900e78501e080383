/*
 * Runs the order confirmation screen for cart items passed in through startAction: it shows the
 * items with an address header and a card-payment footer, fetches the default shipping address,
 * and submits the order. setRequestParams sends the items to a confirmation endpoint, and the card
 * data that comes back is handed to ErPaoCarPayUtil. That util reports the reduced total and the
 * chosen joint card back through resultPayMoneyValue, which fills submitTotalPay and jointReSult
 * for commitOrder to read. The address fetch and the order submission share onResponse and
 * onErrorResponse, and reuqestType tells them which request is answering.
 */
package com.lornetor.oto.tob.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.OrderComfirmListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.CombinedCardModel;
import com.lornetor.oto.tob.bean.OrderConfirmBean;
import com.lornetor.oto.tob.bean.Promotion;
import com.lornetor.oto.tob.bean.SpecialCardListModel;
import com.lornetor.oto.tob.control.TransformControl;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
@SuppressLint("InflateParams") public class OrderConfirmListActivity extends BaseActivity implements View.OnClickListener,
		Response.Listener<JSONObject>, Response.ErrorListener ,ErPaoCarPayUtil.UserErPaoCarResultPay {
	private final String TAG = OrderConfirmListActivity.class.getName();
	private Button order_confirm_btn_list;
	private ListView lv_order_list;
	private TextView total_price_list;
	private TextView reseive_name_list;
	private TextView receive_phone_list;
	private TextView receive_address_list;
	private LinearLayout llAddressView;
	private TextView tvshipment;
	private OrderComfirmListAdapter mAdapter;
	/**
	 * Tells the shared Volley callbacks which request is in flight: 1 is the default-address
	 * fetch, 2 is order creation, and 0 is idle. Both callbacks reset it to 0, so only one such
	 * request is tracked at a time.
	 */
	private int reuqestType = 0;
	/**
	 * totalFromShopCar is the cart total string from the Intent. submitTotalPay is the amount
	 * still due after card deductions; it starts equal to the cart total and is replaced on each
	 * totalMoneyPay call.
	 */
	private String totalFromShopCar = null,submitTotalPay = null;
	private String shipment = null;
	/**
	 * isCommit fills errorOrderMsg for the toast shown when quantities fail. resultMsg is set
	 * after a partial-failure reply (errCode 1000); while it is non-null the submit button only
	 * shows it. failChangeAddress clears it when a new address is picked.
	 */
	private String errorOrderMsg = null,resultMsg=null;
	List<OrderConfirmBean> promotions = new ArrayList<OrderConfirmBean>();
	/**
	 * comCard holds the joint card offered by the confirmation reply. jointReSult is only set by
	 * resultPayMoneyValue, and only when that card is actually selected; commitOrder reads it
	 * through requestErPaoCar.
	 */
	private CombinedCardModel comCard=null,jointReSult=null;//合联卡所有数据,本地联合卡支付金额
	private List<SpecialCardListModel> specialLists = new ArrayList<SpecialCardListModel>();//专项卡列表,本地支付专项卡列表
	private Dialog erpaoDialog=null;//提示是否使用猫市卡
	private LinearLayout erpaoFooterView;//猫市卡使用Footviews
	private ErPaoCarPayUtil erPaoPay;
	//输入支付密码
	private TextView tvDialogCancle,tvMakeSure;
	private EditText etInputPwd;
	private Dialog dialogInputPwd;

	private AddressBean addressBean;

	/**
	 * Packs the cart items, total and shipping fee into the Intent. The list is cast to
	 * Serializable, so the caller must pass a serializable List implementation. total must parse
	 * as a double, because initerPaoCar calls Double.parseDouble on it.
	 */
	public static void startAction(Context context, 
			List<OrderConfirmBean> commodityDetail, String total,String shipment) {

		Intent intent = new Intent(context, OrderConfirmListActivity.class);
		intent.putExtra("commodity", (Serializable) commodityDetail);
		intent.putExtra("total", total);
		intent.putExtra("shipment",shipment);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_comfirm_list);

	}

	/**
	 * initContentView runs before initData because the default-address reply calls
	 * changeAddressView, which writes into the header TextViews created there. The password dialog
	 * is also built here, before any submit click can show it.
	 */
	protected void initView() {

		super.initView();

		titleText.setText("确认订单");

		backIcon.setOnClickListener(this);

		iv_back.setBackgroundResource(R.drawable.btn_back_center);

		initContentView();
		
		initData();

	}

	private void initData() {
		getDefaultAddress();
		
		initErPaoCarInputPwd();
	}

	public void initContentView() {

		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		
		
		total_price_list = (TextView) findViewById(R.id.total_price_list);
		
		tvshipment=(TextView) findViewById(R.id.tvshipment);
		order_confirm_btn_list = (Button) findViewById(R.id.order_confirm_btn_list);
				
		totalFromShopCar = getIntent().getStringExtra("total");
		shipment=getIntent().getStringExtra("shipment");
		
		// Shows the cart total and seeds submitTotalPay with it, so an order that uses no card
		// reports the full amount as still payable.
		totalMoneyPay(totalFromShopCar+"");
		tvshipment.setText("(含运费:￥"+PriceUtil.getPriceForMat2(shipment)+")");
		
		//初始化猫市卡
		initerPaoCar();
		
		// The address header is added before setAdapter; on older Android releases ListView only
		// accepts header and footer views added before the adapter is set.
		if (getIntent().getSerializableExtra("commodity") != null) {
			
			promotions.addAll((List<OrderConfirmBean>) getIntent().getSerializableExtra("commodity"));
			mAdapter = new OrderComfirmListAdapter(OrderConfirmListActivity.this, promotions);
			
			View v=LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_address_view, null);
			lv_order_list.addHeaderView(v);
			
			reseive_name_list = (TextView) v.findViewById(R.id.reseive_name_value);
			receive_phone_list = (TextView) v.findViewById(R.id.receive_phone);
			receive_address_list = (TextView) v.findViewById(R.id.receive_address);
			llAddressView=(LinearLayout) v.findViewById(R.id.llAddressView);
			
			
			lv_order_list.setAdapter(mAdapter);
		}
		
		// 设置监听
		order_confirm_btn_list.setOnClickListener(this);
		llAddressView.setOnClickListener(this);
		
		// Starts the confirmation request only after the list, header and card footer exist,
		// because its reply calls erPaoPay.initView.
		setRequestParams(OrderConfirmListActivity.class.getName());
	}

	/**
	 * 作用说明 :   初始化猫市卡数据和处理
	 */
	private void initerPaoCar() {
		// Inflated with a null parent and added as a list footer. onClick later treats a footer
		// with children as a sign that card payment is offered.
		erpaoFooterView = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.layout_orderconfirm_erpaocarpay, null);
		
		lv_order_list.addFooterView(erpaoFooterView);
		
		// Passes the cart total as a double and this activity as the result callback, so
		// selections made in the footer come back through resultPayMoneyValue.
		erPaoPay=new ErPaoCarPayUtil(OrderConfirmListActivity.this,erpaoFooterView,mHanlder,Double.parseDouble(totalFromShopCar),this);
	
	}
	/**
	 * Handed to ErPaoCarPayUtil; handleMessage has an empty body, so any message posted to it has
	 * no effect here.
	 */
	private Handler mHanlder=new Handler(){

		@Override
		public void handleMessage(Message msg) {		
		
		}
		
	};
	/**
	 * Returns false without sending anything if the base check fails. Otherwise it posts one
	 * PackageList entry per OrderConfirmBean (provider taken from its first item, plus its express
	 * fee) and one flattened SkuList entry per item. For example, packages holding 3 and 1 items
	 * give 2 PackageList entries and 4 SkuList entries. It returns true even when building the
	 * JSON throws.
	 */
	@Override
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className))
			return false;

		try {
			JSONObject obj = new JSONObject();

			obj.put("appKey", RequestConfig.APP_KEY);

			obj.put("version", versionCode);

			obj.put("timeStamp", currentTime);

			obj.put("sign", signRequest(OrderConfirmListActivity.this));

			obj.put("UserId",DataSaveModel.getUserId(OrderConfirmListActivity.this));

			obj.put("PostFee",shipment);

			obj.put("MayPayPrice",totalFromShopCar);
			
			JSONArray orders = new JSONArray();

			JSONArray remarkList = new JSONArray();
			
			
			if (promotions.size() > 0) {// 订单数据的组装

				for (int i = 0; i < promotions.size(); i++) {

					List<Promotion> data = promotions.get(i).getData();
					JSONObject remarkPro=new JSONObject();
					// Reads the first item of each package, so every OrderConfirmBean must hold at
					// least one Promotion.
					remarkPro.put("ProviderUserId", data.get(0).getProviderUserId());
					String postFee=promotions.get(i).getExpressPrice();
					
					remarkPro.put("PostFee",postFee);
					
					for (int j = 0; j < data.size(); j++) {// sku数据的组装

						Promotion p = data.get(j);
						JSONObject orderSubmit = new JSONObject();
						orderSubmit.put("PromotionId",p.getPromotionId());// promotionid
						orderSubmit.put("SkuId", p.getSkuId());// 商品skuid
						orderSubmit.put("ProviderUserId", p.getProviderUserId());
						orderSubmit.put("BuyCount",p.getAmount());// 商品数量
						orderSubmit.put("Price", p.getSalesPrice());
						
						orders.put(orderSubmit);

					}
					
					remarkList.put(remarkPro);

				}
				
			}
			
			obj.put("PackageList", remarkList);
			obj.put("SkuList", orders);
			//订单确认
			JsonStrPostRequest request=new JsonStrPostRequest(OrderConfirmListActivity.this, Urls.API_ERPAOCAR_ORDER_V3_3, obj, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					mMyProgressDialog.dismiss();
					MyLog.e(MyLog.TAG, "猫市卡支付返回数据  -->"+response.toString());
					
					try {
						if(response.getBoolean("isBizSuccess")){
							if(response.has("data")){
								// data comes back as a string holding JSON, so it is parsed a
								// second time into an object.
								JSONObject dataObj=new JSONObject(response.getString("data"));
								//合联卡全部数据
								if(dataObj.has("combinedCard"))
									comCard=ReceJson.getInstance().receCombinedCardModel(dataObj.getString("combinedCard"));
								//专项卡列表
								if(dataObj.has("specialCardList")){
									String specialJson=dataObj.getString("specialCardList");
									// An empty list string or the literal text "null" leaves the
									// previous specialLists untouched instead of clearing it.
									if(!TextUtils.isEmpty(specialJson)&&!specialJson.equals("null")){
										List<SpecialCardListModel> specailCardArr=ReceJson.getInstance().receSpecialCardList(dataObj.getString("specialCardList"));
										specialLists.clear();
										specialLists.addAll(specailCardArr);
									}
								}
								// Runs whenever data is present, even if neither card key was
								// sent, using whatever comCard and specialLists already hold.
								erPaoPay.initView(specialLists,comCard);
							
							}
							
						}else{
							ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
						}
					} catch (Exception e) {
						MyLog.e(MyLog.TAG, e.getMessage());
					}
					
				}

				}, OrderConfirmListActivity.this);
			
			MyApplication.mApp.addToRequestQueue(request, OrderConfirmListActivity.class.getName());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * Builds the payment-password dialog once, sized to three quarters of the screen width (1080
	 * px gives 810 px). Both of its buttons are routed to this activity's onClick.
	 */
	private void initErPaoCarInputPwd() {
		View view = LayoutInflater.from(OrderConfirmListActivity.this).inflate(R.layout.layout_erpao_input_pwd,null);
		dialogInputPwd = new Dialog(OrderConfirmListActivity.this, R.style.dialog_version);

		etInputPwd = (EditText) view.findViewById(R.id.etInputPwd);
		tvDialogCancle = (TextView) view.findViewById(R.id.tvDialogCancle);
		tvMakeSure = (TextView) view.findViewById(R.id.tvMakeSure);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int postion = wm.getDefaultDisplay().getWidth() * 3 / 4;// 设置dialog占屏幕的比例

		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(postion,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		dialogInputPwd.setContentView(view, wrapParams);
		
		dialogInputPwd.setCanceledOnTouchOutside(true);
		tvDialogCancle.setOnClickListener(this);
		tvMakeSure.setOnClickListener(this);
	}
	
	

	/**
	 * The submit branch checks its conditions in order: an address is chosen, no partial-failure
	 * message is pending, and the quantities pass isCommit. If cards are offered but none is
	 * selected, the user is asked first. If a card is selected, the password dialog opens;
	 * otherwise the order is submitted at once with no password.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:

			OrderConfirmListActivity.this.finish();

			break;
		case R.id.llAddressView:

			Intent intent = new Intent(this, ManageAddress.class);
			intent.putExtra("ifSelectAddress", true);
			startActivityForResult(intent, 101);
			
			break;

		case R.id.order_confirm_btn_list:
			if(addressBean!=null){
				if(resultMsg==null){
					if(isCommit()){
						if(erpaoFooterView.getChildCount()>0&&!isUserErPaoCard()){
								//是否需要使用猫市卡支付的提示
								erpaoDialog=ConfirmModel.CancelAlertToTagDialog("您是否需要使用猫市卡支付？\n请点击猫市卡右边按钮","是","否",this,new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										// The button with id cancel_btn carries the label for
										// "yes": it submits, asking for the password only if a
										// card was selected meanwhile. The button with id
										// confrim_btn only closes the prompt so the user can pick
										// a card in the footer.
										case R.id.cancel_btn://是
											if(isUserErPaoCard()){
												if (dialogInputPwd != null) {
													etInputPwd.setText("");
													dialogInputPwd.show();
												}
											}else{
												commitOrder(null);
											}
											erpaoDialog.dismiss();
											break;
										case R.id.confrim_btn://否
											erpaoDialog.dismiss();
											break;

										default:
											break;
										}
									}
								});
								
						}else{
							//用户要使用猫市卡
							if(isUserErPaoCard()){
								if (dialogInputPwd != null) {
									etInputPwd.setText("");
									dialogInputPwd.show();
								}
							}else{
								commitOrder(null);
							}
							
						}
						
					}else{
						ToastModel.showToastInCenter(errorOrderMsg);
					}
					
				}else{
					ToastModel.showToastInCenter(resultMsg,5000);
				}
			}else{
				ToastModel.showToastInCenter("请先选择收货地址。");
			}
			break;
			
		case R.id.tvDialogCancle:
			if (dialogInputPwd.isShowing())
				dialogInputPwd.dismiss();
			break;
		// Closes the dialog before validating. An empty (trimmed) password shows a toast and does
		// not submit, so the user must press submit again.
		case R.id.tvMakeSure:
			if (dialogInputPwd.isShowing())
				dialogInputPwd.dismiss();
			
			String userPwd=etInputPwd.getText().toString().trim();
			if(TextUtils.isEmpty(userPwd)){
				ToastModel.showToastInCenter("请输入支付密码");
				break;
			}
			commitOrder(userPwd);
			break;

		}

	}
	/**
	 * 作用说明 :  判断用户是否使用猫市卡
	 * @return
	 */
	private boolean isUserErPaoCard(){
		//判断是否需要品目卡支付
		if(jointReSult!=null&&jointReSult.isUsed()){
			return true;
		}
		// Returns true if the joint card result is used or any special card in the list is marked
		// used. Special cards are read directly from the shared list, while the joint card is read
		// only through jointReSult.
		if(specialLists!=null&&specialLists.size()>0){
			for(SpecialCardListModel special :specialLists){
				if(special.isUsed())
					return true;
			}
		}
		
		return false;
	}
	/**
	 * 作用说明 :  检查提交限购，商品count不能小于商品的起售量
	 * @return
	 */
	private boolean isCommit(){
		// Skips any item whose minimum (ProAmount) or limit (LimitAmount) is below 1. The limit
		// check only applies when limit >= minimum. For example, with minimum 5 and limit 20,
		// amount 3 fails on the minimum and amount 25 fails on the limit. A package with no items
		// returns false without updating errorOrderMsg. Integer.parseInt throws on a non-numeric
		// amount.
		if(promotions.size()>0){
			for(OrderConfirmBean order:promotions){
				if(order.getData().size()>0){
					for(Promotion pItem:order.getData()){
						
						if(pItem.getProAmount()<1||pItem.getLimitAmount()<1){
							continue;
						}
						
						if(Integer.parseInt(pItem.getAmount())<pItem.getProAmount()){
							errorOrderMsg="购买数量需大于起售数，请返回购物车修改。";
							return false;
						}
						
						if(pItem.getLimitAmount()>=pItem.getProAmount()){
							if(Integer.parseInt(pItem.getAmount())>pItem.getLimitAmount()){
								errorOrderMsg="购买数量需小于限购数，请返回购物车修改。";
								return false;
							}
						}
							
					}
					
				}else{
					return false;
				}
				
			}
			
		}
		
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 returns from ManageAddress with the chosen address in the "address" extra.
		// Request 102 returns from AddShippingAddress, which is started when no default address
		// exists, so the default is fetched again.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				if (data.getSerializableExtra("address") != null) {
					addressBean = (AddressBean) data.getSerializableExtra("address");

					changeAddressView(addressBean);
					
					//更改地址之后将个别不能发货的处理
					failChangeAddress();
				}
				
			} else if (requestCode == 102) {
				getDefaultAddress();
			}
		}
	}
	/**
	 * 作用说明 :  更改地址之后将个别不能发货的处理
	 */

	private List<FailMode> fials = new ArrayList<FailMode>();
	/**
	 * Called after the address changes. It clears resultMsg so submission is allowed again, and
	 * resets every item's failure text and failure type to 0 so the adapter redraws them as
	 * deliverable.
	 */
	private void failChangeAddress() {
		resultMsg=null;
		fials.clear();
		if(promotions.size()>0){
			for(int i=0;i<promotions.size();i++){
				for(int j=0;j<promotions.get(i).getData().size();j++){
					promotions.get(i).getData().get(j).setFailStr("");
					promotions.get(i).getData().get(j).setFailType(0);
				}
			}
		
			mAdapter.notifyDataSetChanged();
			
		}
		
	}
	/**
	 * 作用说明 :提交订单
	 * @param userPwd 
	 */
	private void commitOrder(String userPwd) {

		// Builds the order-creation payload: a RemarkList entry per package with its user remark,
		// and a SkuIdList entry per item with cashback and original product/provider ids. Nothing
		// is sent, and reuqestType is left unchanged, unless both arrays are non-empty.
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);

			obj.put("version", versionCode);

			obj.put("timeStamp", currentTime);

			obj.put("sign", signRequest(OrderConfirmListActivity.this));

			obj.put("UserId",
					DataSaveModel.getUserId(OrderConfirmListActivity.this));

			obj.put("UserAddressId", addressBean.getAddress_id());
			
			obj.put("OrderType", 0);
			
			obj.put("IsCreateAdviceOrder", false);
			
			obj.put("PostFee", shipment);
			
			obj.put("OrderFrom","生意助手");
			
			JSONArray skuIdList=new JSONArray();
			
			JSONArray remarkList=new JSONArray();

			if (promotions.size() > 0) {
				for (int i = 0; i < promotions.size(); i++) {
					List<Promotion> data = promotions.get(i).getData();
					String userRemark = promotions.get(i).getUserRemark();
					JSONObject remarkPro=new JSONObject();
					remarkPro.put("ProviderUserId", data.get(0).getProviderUserId());
					remarkPro.put("UserRemark", userRemark);
					for (int j = 0; j < data.size(); j++) {
						Promotion p = data.get(j);
						JSONObject orderSubmit=new JSONObject();
						orderSubmit.put("SkuId", p.getSkuId());

						orderSubmit.put("BuyCount",p.getAmount());// 商品数量
						
						orderSubmit.put("Price", p.getSalesPrice());
						
						orderSubmit.put("UserRemark","");
						
						orderSubmit.put("PromotionId",p.getPromotionId());
						
						orderSubmit.put("CashbackUserId",p.getCashbackUserId());
						
						orderSubmit.put("CashbackAmount",p.getCashbackAmount());
						
						orderSubmit.put("ProviderUserId", p.getProviderUserId());
						
						orderSubmit.put("OriginalProductId",p.getOriginalProductId());
						
						orderSubmit.put("OriginalProviderId", p.getOriginalProviderId());
						
						skuIdList.put(orderSubmit);
					}
					
					remarkList.put(remarkPro);
					
				}
				
				// Each selected card becomes one CardPayList entry. The password is attached only
				// when at least one card is used.
				JSONArray cardPayList=requestErPaoCar();
				
				if(remarkList.length()>0&&skuIdList.length()>0){

					mMyProgressDialog.setTitle("加载中");
					mMyProgressDialog.show();
					
					reuqestType = 2;
					
					obj.put("RemarkList", remarkList);
					
					obj.put("SkuIdList", skuIdList);
					//猫市卡支付参数
					if(cardPayList.length()>0){
						obj.put("CardPayList", cardPayList);
						obj.put("UserPassword", userPwd);
					}else{
						//未使用猫市卡，实际支付金额等于总金额
						submitTotalPay=totalFromShopCar;
					}
					obj.put("MayPayPrice", totalFromShopCar);
					
					obj.put("ResidualMayPayPrice",submitTotalPay);	
					
					// Logs a copy of the payload with UserPassword removed, so the password is
					// never written to the log.
					JSONObject logObj = new JSONObject(obj.toString());
					logObj.remove("UserPassword");
					MyLog.e(MyLog.TAG, "创建订单的上传参数-->" + logObj.toString());
					
					JsonStrPostRequest request = new JsonStrPostRequest(OrderConfirmListActivity.this, Urls.API_CREATE_ORDER, obj,
							OrderConfirmListActivity.this, OrderConfirmListActivity.this);
					MyApplication.mApp.addToRequestQueue(request,OrderConfirmListActivity.class.getName());

					// Disables the submit button to block duplicate orders. onResponse and
					// onErrorResponse both enable it again.
					controlSubmitButton(order_confirm_btn_list,false);
					
				}
				
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 作用说明 :  猫市卡支付，合联卡、专项卡
	 * @return
	 * @throws JSONException
	 */
	private JSONArray requestErPaoCar() throws JSONException{
		// Adds the joint card first with CardType "2", sending its canPay (already rounded to two
		// decimals in resultPayMoneyValue). Then it adds each used special card with CardType "1"
		// and its project id. If no card is used, the returned array is empty.
		JSONArray cardPayList=new JSONArray();
		
		//判断是否需要品目卡支付
		if(jointReSult!=null&&jointReSult.isUsed()){
			JSONObject jointCarObj=new JSONObject();
			jointCarObj.put("CardId", jointReSult.getCardId());
			jointCarObj.put("CardType", "2");
			jointCarObj.put("ProjectIds", jointReSult.arrayToString(jointReSult.getProjectIds()));
			jointCarObj.put("PayMoney", jointReSult.getCanPay());
			//添加cardPay
			cardPayList.put(jointCarObj);
			
		}
		
		if(specialLists!=null&&specialLists.size()>0){
			
			for(SpecialCardListModel special :specialLists){
					if(special.isUsed()){
						
						MyLog.e(MyLog.TAG, "已使用"+special.getCardName()+"专项卡,支付金额--"+special.getCanPay());
						
						JSONObject specialCarObj=new JSONObject();
						specialCarObj.put("CardId",special.getCardId());
						specialCarObj.put("CardType", "1");
						specialCarObj.put("ProjectIds", special.getProjectId());
						specialCarObj.put("PayMoney", special.getCanPay());
						//添加cardPay
						cardPayList.put(specialCarObj);
					}	
					
			}
			
			return cardPayList;
			
		}
		
		return cardPayList;
		
	}
	
	private Dialog dialog;

	
	public void getDefaultAddress() {// 获取默认收货地址
		// Sends form parameters with the current millisecond timestamp and an MD5 signature built
		// from the key, that timestamp and a fixed suffix. If hashing throws, the request still
		// goes out without resign.
		Map<String, String> params = new HashMap<String, String>();
		String time = System.currentTimeMillis() + "";
		params.put("user_id", DataSaveModel.getUserId(OrderConfirmListActivity.this));
		params.put("key", "API_KEY_PLACEHOLDER");
		params.put("timestamp", time);
		String resign;
		try {
			resign = StringModel.MD5("API_KEY_PLACEHOLDER" + time + "commonuser");
			
			params.put("resign", resign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.DEFAULT_ADDRESS, params, this,
				this);

		MyApplication.mApp.getmRequestQueue().add(request);
		
		// Set after queuing; Volley delivers responses on the main thread, so this runs before
		// onResponse can read it.
		reuqestType = 1;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Runs for both request types. The submit button is re-enabled either way, but only a
		// failed order submission shows a toast.
		mMyProgressDialog.dismiss();
		controlSubmitButton(order_confirm_btn_list, true);
		if (reuqestType == 2) {
			ToastModel.showToastInCenter("提交订单失败");
		}
		reuqestType = 0;
	}

	
	@Override
	public void onResponse(JSONObject response) {
		mMyProgressDialog.dismiss();

		controlSubmitButton(order_confirm_btn_list, true);
		MyLog.e(MyLog.TAG, "订单确认返回结果-->" + response.toString());
		try {
			
			// Only status 200 loads the address into the header. Any other status opens a dialog
			// whose button starts AddShippingAddress with request code 102.
			if (reuqestType == 1) {// 默认地址返回数据
				if (!response.isNull("status")) {// 200成功
					if (response.getInt("status") == 200) {
						
						addressBean = TransformControl.getDefaultAddress(response);
						
						if (addressBean != null) {
							changeAddressView(addressBean);
							
						}
					} else {
						dialog = ConfirmModel.showWarnAlert(OrderConfirmListActivity.this,
								"您还没有收货地址，请点击添加", true, new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										Intent addIntent = new Intent(OrderConfirmListActivity.this, AddShippingAddress.class);
										addIntent.putExtra("idedit", false);

										startActivityForResult(addIntent, 102);

										dialog.dismiss();
									}
								});

					}
				}
			} else if (reuqestType == 2) {// 订单提交

				// On success the reply gives the order id, the order code and the remaining amount
				// due. If that amount is above zero, the user goes to SelectPayWayActivity (for
				// example, "12.50" passes 12.5). If it is zero or less, the card payment covered
				// the order and the result screen opens. The activity finishes in both cases.
				if (response.getBoolean("isBizSuccess")) {
					if(!response.isNull("data")){
					String data = response.getString("data");
					JSONObject jsonObj = new JSONObject(data);
					int orderId = jsonObj.getInt("orderid");
					String orderNo = jsonObj.getString("orderCode");
					String resultPayMoney = jsonObj.getString("residualMayPayPrice");

					if (!TextUtils.isEmpty(data)) {
						if (!TextUtils.isEmpty(resultPayMoney)) {
							float money = Float.parseFloat(resultPayMoney);
							String productName=null;
							if (money > 0) {// 还需要第三方支付
							
								SelectPayWayActivity.startAction(OrderConfirmListActivity.this,
										orderId, orderNo, money,productName,Urls.ORDER_DETAIL_WEB+orderId);

							} else {
								MyLog.e(MyLog.TAG, "跳至 猫市卡 支付成功页面==="+money);
								//猫市卡支付，无需调取第三方支付成功页面
								ErPaoCarPayResultActivity.startAction(OrderConfirmListActivity.this, orderId, orderNo);
								
							}
						
							this.finish();

						}
					} else {
						ConfirmModel.showWarnAlert(OrderConfirmListActivity.this,"提交订单失败",null);
					}
					
				}else{
		  			ToastModel.showToastInCenter(response.getString("errMsg"));
					}
				} else {
					// errCode 1000 means some items could not be ordered. bizErrorMsg is split at
					// the first "&": the part before it is marked on the failed items, and the
					// part after it becomes resultMsg, which blocks resubmission. For example,
					// "A&B" gives failStr "A" and resultMsg "B". errCode 2001 marks items the same
					// way but leaves resultMsg unset.
					String bizErrorMsg=response.getString("bizErrorMsg");
					//判断订单提交是否失败
					if(1000==response.getInt("errCode")){//部分失败，部分成功
//						失败
						String failStr=bizErrorMsg.substring(0, bizErrorMsg.indexOf("&"));
//						成功
						resultMsg=bizErrorMsg.substring(bizErrorMsg.indexOf("&")+1);
						
						Gson gson=new Gson();
						fials = gson.fromJson(response.getString("data"),
				                new TypeToken<List<FailMode>>(){}.getType());

						failSendOrder(fials,failStr);
			  			ToastModel.showToastInCenter(resultMsg,5000);
					}else if(2001==response.getInt("errCode")){
						
						Gson gson=new Gson();
						fials = gson.fromJson(response.getString("data"),
				                new TypeToken<List<FailMode>>(){}.getType());

						failSendOrder(fials,bizErrorMsg);
						
						ToastModel.showToastInCenter(bizErrorMsg,5000);
					}else{
					
					ToastModel.showToastInCenter(bizErrorMsg,5000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reset after every reply, including one whose parsing threw, so a later response is not
		// misread as this request type.
		reuqestType = 0;
	}

	/**
	 * 作用说明 : 获取不发货的商品
	 */
	class FailMode{
		/**
		 * Gson fills these from the failure list in the reply. They are compared with each item's
		 * string ids after those are parsed to ints.
		 */
		private int promotionId,skuId;

		public int getPromotionId() {
			return promotionId;
		}

		public void setPromotionId(int promotionId) {
			this.promotionId = promotionId;
		}

		public int getSkuId() {
			return skuId;
		}

		public void setSkuId(int skuId) {
			this.skuId = skuId;
		}
		
	
	}

	/**
	 * 作用说明 : 控制无法发货的商品
	 */
	private void failSendOrder(List<FailMode> fails,String failStr) {
		
		// Checks every item against every failure entry; an item matches only when both promotion
		// id and SKU id are equal. Matched items get the failure text and failType 1. Unmatched
		// items keep their earlier marks, which only failChangeAddress resets.
		if(fails!=null&&fails.size()>0){
			for(int i=0;i<promotions.size();i++){
				for(int j=0;j<promotions.get(i).getData().size();j++){
					for(FailMode fail:fails){
						if(fail.getPromotionId()==Integer.parseInt(promotions.get(i).getData().get(j).getPromotionId())&&
								fail.getSkuId()==Integer.parseInt(promotions.get(i).getData().get(j).getSkuId())){
							promotions.get(i).getData().get(j).setFailStr(failStr);;
							promotions.get(i).getData().get(j).setFailType(1);
						}
					}
					
				}
				
			}
		
			mAdapter.notifyDataSetChanged();
			
		}
		
	}
	/**
	 * 作用说明 :  地址布局
	 * @param addressBean
	 */
	public  void changeAddressView(AddressBean addressBean){
		// The name and phone always carry a label prefix, so the non-empty check in setData passes
		// for them.
		receive_address_list.setText(addressBean.getAddressDetail());
		setData(reseive_name_list, "收货人："+addressBean.getName(), "");
		setData(receive_phone_list, "电话："+addressBean.getPhone(), "");
	}

	
	public  void setData(TextView textView,String str ,String des){
		if(StringModel.isNotEmpty(str))
			textView.setText(des+ str );
	}

	/**
	 * Callback from ErPaoCarPayUtil after a card selection changes. It shows the new total rounded
	 * to two decimals. The joint card is stored only if the confirmation reply supplied one and it
	 * is marked used, with its canPay rounded first (for example, 3.456 becomes the formatted
	 * two-decimal value). Special cards are only logged here, because commitOrder reads their used
	 * flags directly from specialLists.
	 */
	@Override
	public void resultPayMoneyValue(String totalMoney,CombinedCardModel comJointCar) {
		String priceForMat2 = PriceUtil.getPriceForMat2(totalMoney);
		MyLog.e(MyLog.TAG, "使用猫市卡之后的 [合计]==>"+priceForMat2);
		
		totalMoneyPay(priceForMat2);
		//获取是否使用合联卡，以及中间数据
		if(comCard!=null&&comJointCar!=null&&comJointCar.isUsed()){
			comJointCar.setCanPay(Double.parseDouble(PriceUtil.getPriceForMat2(comJointCar.getCanPay()+"")));
			jointReSult=comJointCar;
			MyLog.e(MyLog.TAG, "已使用"+comJointCar.getCardName()+"联合卡,支付金额--"+comJointCar.getCanPay());
			
		}
		
		//获取是否使用专项卡,以及中间数据
		if(specialLists!=null&&specialLists.size()>0){
			
			for(SpecialCardListModel special :specialLists){
					if(special.isUsed()){
						MyLog.e(MyLog.TAG, "已使用"+special.getCardName()+"专项卡,支付金额--"+special.getCanPay());
					}					
			}
			
		}
	}
	//合计支付金额
	private void totalMoneyPay(String totalMoney){
		//合计
		submitTotalPay=totalMoney;
		// Stores the unformatted string as submitTotalPay but displays a two-decimal value in red,
		// rendered through Html.fromHtml.
		String  saleLowStr="<font color=\"#fc4d54\">￥"+ PriceUtil.getPriceForMat2(totalMoney)+  "</font>";
		total_price_list.setText(Html.fromHtml(saleLowStr));
	}
}
