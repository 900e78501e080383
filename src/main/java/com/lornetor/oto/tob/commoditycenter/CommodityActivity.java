/*
 * Shows a promotion's goods screen. On create it posts a detail request, and the detail reply
 * chains a default-address request and, when the goods has at least one SKU, a limit-count
 * request. Each of those replies runs initView, which builds three pager pages: product, web
 * detail and web comments. One onResponse serves the detail, address, can-buy and cart replies,
 * and the shared flags isCart, isdismiss and isCheckBuy choose its branch.
 * getDefaultAddressSuccess checks quantities before CheckBuy, and a successful can-buy reply opens
 * order confirmation and closes this screen.
 */
package com.lornetor.oto.tob.commoditycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ProCenterViewPagerAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.fragment.ProductDetailFragment;
import com.lornetor.oto.tob.fragment.ProductFirstFragment;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.Util;
import com.lornetor.oto.tob.utils.VersionUpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 * 
 */
public class CommodityActivity extends FragmentActivity implements View.OnClickListener,
		Response.Listener<JSONObject>, Response.ErrorListener {

	/**
	 * Used as the request-queue tag for the detail and limit-count requests.
	 */
	private final String TAG = "CommodityActivity";
	private ViewPager product_vp;// 用于切换不同的Fragment
	private List<Fragment> fragmentList;// 存储Fragment的集合
	private ImageView back_img;// 返回按钮
	private TextView product;// 商品图标
	private TextView comment;// 评论图标
	private TextView detail;// 详情图标
	private View comment_line;// 评论线
	private View detail_line;// 详情线
	private View product_line;// 商品线
	private AddressBean addressBean;// 收货地址信息
	protected MyProgressDialog mMyProgressDialog;// 加载对话框
	private boolean isdismiss = false;// 加载对话框去取地址信息
	private boolean isCheckBuy = false;// 加载对话框判断可否购买
	private boolean isCart = false; // 是否为加入购物车请求
	/** app 是否活跃 */
	private boolean isActive = true;
	/**
	 * Null until the detail reply is parsed; requestLimitCount, CheckBuy and getShoppingCart all
	 * dereference it.
	 */
	public PromotionDetail promotionDetail;// 商品信息
	private String mdetailUrl;
	private String mcommentUrl;
	private String promotion_id;

	/**
	 * The id travels as the "promotion_id" extra, which onCreate reads back.
	 */
	public static void startAction(Context mContext, String promotion_id) {
		Intent intent = new Intent(mContext, CommodityActivity.class);
		intent.putExtra("promotion_id", promotion_id);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commodity_layout);
		// Null if the intent lacks the extra; the null is then put into the request map as it is.
		promotion_id = getIntent().getStringExtra("promotion_id");
		mMyProgressDialog = new MyProgressDialog(this);
		// No views are bound yet; initView runs only from the address or limit-count reply, so
		// view fields stay null until then.
		getGoodsDetail();
	}

	/**
	 * The delayed DIALOG_DISMISS closes the dialog after 8000 ms if no reply or failure has
	 * dismissed it.
	 */
	public void getGoodsDetail() {
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 8000);
		Map<String, String> params = new HashMap<String, String>();
		params.put("promotion_id", promotion_id);
		params.put("user_id", DataSaveModel.getUserId(this));
		Util.logRequestMapParameters("请求商品详情-->" + Urls.GETGOODDETAIL, params);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GETGOODDETAIL, params, this, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
		MyLog.e(MyLog.TAG, "请求商品详情-->" + Urls.GETGOODDETAIL + "promotion_id=" + promotion_id + ",user_id="
				+ DataSaveModel.getUserId(this));
	}

	/**
	 * The reply has its own listener, which sets isdismiss (and clears isCart and isCheckBuy) only
	 * while the shared onResponse reads it, so it is read as the default-address reply even when a
	 * cart or can-buy request went out before it came in.
	 */
	public void getDefaultAddress() {
		Map<String, String> params = new HashMap<String, String>();
		// The same millisecond timestamp is sent and also mixed into the signature, so the two
		// always agree.
		String time = System.currentTimeMillis() + "";
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("key", "YOUR_ADDRESS_API_KEY");
		params.put("timestamp", time);
		try {
			// If hashing throws, "resign" is left out and the request is still sent.
			params.put("resign", StringModel.MD5("YOUR_ADDRESS_API_KEY" + time + "commonuser"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.DEFAULT_ADDRESS, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Saves the caller-side flags so that a cart or can-buy request in flight
						// keeps its routing after this reply is handled.
						boolean cart = isCart, checkBuy = isCheckBuy;
						isCart = false;
						isCheckBuy = false;
						isdismiss = true;
						CommodityActivity.this.onResponse(response);
						isdismiss = false;
						isCart = cart;
						isCheckBuy = checkBuy;
					}
				}, this);
		// Added directly to the queue with no tag, unlike the detail request.
		MyApplication.mApp.getmRequestQueue().add(request);
	}

	/**
	 * 请求限购数
	 * 
	 * @param skuId
	 */
	private void requestLimitCount(String skuId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("timeStamp", RequestConfig.TIME_STAMP);
			obj.put("sign", RequestConfig.SIGN);
			obj.put("UserId", DataSaveModel.getUserId(this));
			obj.put("PromotionId", promotion_id);
			obj.put("SkuId", skuId);
			MyLog.e(MyLog.TAG, "请求商品详情的限购数-->" + obj.toString());
			JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.API_GET_LIMITCOUNT, obj,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							MyLog.e(MyLog.TAG, "获取商品详情的限购数-->" + response.toString());
							try {
								if (response.getBoolean("isBizSuccess")) {
									// "data" holds a JSON string, so it is parsed a second time.
									int limitCount = new JSONObject(response.getString("data"))
											.getInt("limitBuyCount");
									// For example, limitBuyCount 5 stores 5, while 0 or a negative
									// value stores -1, the no-limit marker that
									// getDefaultAddressSuccess tests.
									if (limitCount > 0) {// 返回成功，表示限购
										promotionDetail.setLimitCount(limitCount);
									} else {// 不限购
										promotionDetail.setLimitCount(-1);
									}
								} else { // 获取失败，判定为不限购
									promotionDetail.setLimitCount(-1);
								}
								// The pager is rebuilt here and again by the address reply.
								// Fragments get promotionDetail through their arguments, so the
								// limit count reaches only pages built after this point.
								initView();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, this);
			// Failures go to onErrorResponse, which shows the shared server-error toast.
			MyApplication.mApp.addToRequestQueue(request, TAG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// app由后台唤醒到前台时，重新检查版本
		if (isActive == false) {
			isActive = true;
			MyLog.e(MyLog.TAG, "app 从后台唤醒，进入前台 。。。。。。。。。");
			// Closes any dialog left from an earlier check before initVersion starts a new one.
			if (VersionUpdateUtil.getInstance().getMsgDialog() != null) {
				VersionUpdateUtil.getInstance().getMsgDialog().dismiss();
			}
			VersionUpdateUtil.getInstance().initVersion(this);
		}
	}

	/**
	 * Each call makes new fragments and a new adapter. It bundles promotionDetail and addressBean
	 * as they are at that moment, and addressBean is null if the address reply failed.
	 */
	protected void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		comment_line = findViewById(R.id.comment_line);
		detail_line = findViewById(R.id.detail_line);
		product_line = findViewById(R.id.product_line);
		product = (TextView) findViewById(R.id.product);
		comment = (TextView) findViewById(R.id.comment);
		detail = (TextView) findViewById(R.id.detail);
		product_vp = (ViewPager) findViewById(R.id.product_vp);
		product.setOnClickListener(this);
		comment.setOnClickListener(this);
		detail.setOnClickListener(this);
		fragmentList = new ArrayList<Fragment>();
		ProductFirstFragment f1 = new ProductFirstFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("promotionDetail", promotionDetail);
		bundle.putSerializable("addressBean", addressBean);
		f1.setArguments(bundle);
		// The id is appended directly and followed by "&source=2", so the base URL must already
		// contain the start of the query.
		mdetailUrl = Urls.GOOD_DETAIL_WEB + promotion_id + "&source=2";
		MyLog.e(MyLog.TAG, "商品详情详情Url-->" + mdetailUrl);
		ProductDetailFragment f2 = new ProductDetailFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putCharSequence("url", mdetailUrl);
		bundle2.putSerializable("promotionDetail", promotionDetail);
		bundle2.putSerializable("addressBean", addressBean);
		f2.setArguments(bundle2);
		mcommentUrl = Urls.GOOD_COMMENT_WEB + promotion_id + "&source=2";
		MyLog.e(MyLog.TAG, "商品详情评论Url-->" + mcommentUrl);
		ProductDetailFragment f3 = new ProductDetailFragment();

		Bundle bundle3 = new Bundle();
		bundle3.putCharSequence("url", mcommentUrl);
		bundle3.putSerializable("promotionDetail", promotionDetail);
		bundle3.putSerializable("addressBean", addressBean);
		f3.setArguments(bundle3);
		// The order fixes the page indices: 0 product, 1 detail, 2 comment. onClick and
		// onPageSelected both depend on it.
		fragmentList.add(f1);
		fragmentList.add(f2);
		fragmentList.add(f3);
		ProCenterViewPagerAdapter adapter = new ProCenterViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		product_vp.setAdapter(adapter);
		product_vp.setCurrentItem(0);
		product_vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		// The comment tab maps to page 2 and the detail tab to page 1, matching the fragmentList
		// order.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.product:
			product_vp.setCurrentItem(0);
			break;
		case R.id.comment:
			product_vp.setCurrentItem(2);
			break;
		case R.id.detail:
			product_vp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		mMyProgressDialog.dismiss();
		isCart = false;
		ToastModel.showToastInCenter("服务器异常，请稍后再试");
	}

	private static final int DIALOG_DISMISS = 8615058;
	/**
	 * Created on the UI thread with the no-argument constructor, so messages run on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_DISMISS:
				// The reply may already have closed the dialog; the check skips a second dismiss.
				if (mMyProgressDialog.isShowing()) {
					mMyProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One listener serves four requests: goods detail, default address, can-buy check and
	 * add-to-cart. The flags pick the branch: set before the request, or for the default address by
	 * its own listener as its reply comes in; isCart is checked first. A non-200 reply with no flag
	 * set is ignored.
	 */
	@Override
	public void onResponse(JSONObject response) {
		// Dismissed first for every reply, whatever its branch.
		mMyProgressDialog.dismiss();
		MyLog.e(MyLog.TAG, "商品详情返回数据-->" + response.toString());

		try {
			if (isCart) {
				isCart = false;
				// Only status 200 counts as added; any other status shows the failure toast.
				if (response.getInt("status") != 200) {
					ToastModel.showToastInCenter("加入购物车失败");
				} else {
					ToastModel.showToastInCenter("加入购物车成功");
				}
			} else {
				MyLog.e("bbbb", response.toString());
				// A failed reply goes on only when a flag marks it as an address or can-buy reply;
				// a failed detail reply stops here.
				if (response.getInt("status") == 200 || isdismiss || isCheckBuy) {
					// With no address, the pages are still built, just without an addressBean.
					if (response.getInt("status") != 200 && isdismiss) {
						initView();
					} else if (response.getInt("status") != 200 && !isdismiss && isCheckBuy) {
						ToastModel.showToastInCenter(response.getString("errormsg"));
					} else if (!isdismiss && !isCheckBuy) {
						promotionDetail = TransformControl.getPromotionDetail(response);
						if (StringModel.isEmpty(promotionDetail.getPromotion_id())) {
							promotionDetail.setPromotion_id(promotion_id);// 返回的promotion_id为空时使用传入的值
						}
						// The address request goes out before the limit request, and either reply
						// may arrive first.
						getDefaultAddress();
						// With an empty SKU list no limit request is sent, so only the address
						// reply builds the pages.
						if (promotionDetail.getGoodInfo().getSku_info().size() > 0) {
							String skuId = promotionDetail.getGoodInfo().getSku_info().get(0).getSku_id()
									+ "";
							requestLimitCount(skuId);
						}
					} else {
						// A successful address reply is parsed, then the pages are built.
						if (isdismiss) {
							addressBean = TransformControl.getDefaultAddress(response);
							initView();
						}
						if (isCheckBuy && !isdismiss) {
							// Passes the current promotionDetail and addressBean, then finishes
							// this screen.
							OrderConfirmActivity.startAction(this, promotionDetail, addressBean);
							finish();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing "status" key or a null promotionDetail, ends here
			// with the server-error toast.
			e.printStackTrace();
			MyLog.e(MyLog.TAG, "商品详情解析---》" + e.getMessage());
			ToastModel.showToastInCenter("服务器异常，请稍后再试");
		}
	}

	/**
	 * Checks run in order and stop at the first failure. Example: pro_amount 10 with sale_amount
	 * 20 gives the stock toast. A count of 3 against sale_amount 2 passes that check; then
	 * limitCount 4 with limitBuyCount 2 gives the limit toast, while limitBuyCount 3 reaches
	 * CheckBuy.
	 */
	public void getDefaultAddressSuccess(PromotionDetail promotionDetail) {
		if (promotionDetail != null) {
			if (promotionDetail.getPromotion_pro_amount() < promotionDetail.getPromotion_sale_amount()) {
				ToastModel.showToastInCenter("可销库存不足。");
			} else if (promotionDetail.getGoodInfo().count < promotionDetail.getPromotion_sale_amount()) {
				ToastModel.showToastInCenter("购买数必须大于起售数。");
			} else if (promotionDetail.getLimitCount() != -1) { // 表示限购
				// A limitBuyCount of 0 is read as "no data", so the limit check is skipped.
				if (promotionDetail.getGoodInfo().limitBuyCount != 0) { // 再次判断限购数是否有数据，有数据才去判买
					if (promotionDetail.getGoodInfo().count > promotionDetail.getGoodInfo().limitBuyCount) {// 判断购买数小于限购数
						ToastModel.showToastInCenter("购买数必须小于限购数.");
					} else { // 满足限购判买条件的去判断购买
						CheckBuy();
					}
				} else { // 限购数没有数据，直接去判买
					CheckBuy();
				}
			} else {// 不限购或则限购数获取失败， 限购值 为-1
					// 去判断购买，调真买接口
				CheckBuy();
			}
		}
	}

	/**
	 * Clearing isdismiss and setting isCart routes the reply to the cart branch. No delayed
	 * dismiss is posted, so only the reply or its failure closes this dialog.
	 */
	public void getShoppingCart(PromotionDetail promotionDetail) {
		// Clearing isdismiss keeps the reply out of the address branch.
		isdismiss = false;
		isCart = true;
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("pro_id", promotionDetail.getOriginalProductId());
		params.put("promotion_id", promotionDetail.getPromotion_id());
		params.put("sku_id", promotionDetail.getGoodInfo().getSku_id() + "");
		params.put("amount", promotionDetail.getGoodInfo().count + "");
		params.put("source ", "2");
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.ADD_SHOPPINGCART, params, this, this);
		// Tagged with an empty string rather than TAG.
		MyApplication.mApp.addToRequestQueue(request, "");
	}

	/**
	 * Sets isCheckBuy so the reply takes the can-buy branch. Every value is sent as text inside
	 * one JSON string under "validateInfo".
	 */
	public void CheckBuy() {
		isCheckBuy = true;
		isdismiss = false;
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("buy_count", promotionDetail.getGoodInfo().count + "");
			obj.put("already_buy_count", promotionDetail.getGoodInfo().hasBoughtCount + "");
			obj.put("pro_amount", promotionDetail.getGoodInfo().getSku_salesInventory() + "");
			obj.put("sale_amount", promotionDetail.getPromotion_sale_amount() + "");
			obj.put("purchase_quantity", promotionDetail.getGoodInfo().limitBuyCount + "");
			params.put("validateInfo", obj.toString());
			JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.VALIDATE_CAN_BUY, params, this, this);
			// As with the cart request, no delayed dismiss is posted, so only the reply or its
			// failure closes the dialog.
			MyApplication.mApp.getmRequestQueue().add(request);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Shows the underline of the selected page; any index other than 0 or 1 shows the comment
	 * underline.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				product_line.setVisibility(View.VISIBLE);
				detail_line.setVisibility(View.INVISIBLE);
				comment_line.setVisibility(View.INVISIBLE);
			} else if (arg0 == 1) {
				product_line.setVisibility(View.INVISIBLE);
				detail_line.setVisibility(View.VISIBLE);
				comment_line.setVisibility(View.INVISIBLE);

			} else {
				product_line.setVisibility(View.INVISIBLE);
				detail_line.setVisibility(View.INVISIBLE);
				comment_line.setVisibility(View.VISIBLE);
			}
		}
	}

}
