/*
 * Shows the detail page of one promotion and lets the user pick options or start an order.
 * onCreate reads promotion_id from the intent, binds the views and posts a detail request; the
 * JSON reply comes back to onResponse on this activity. onResponse uses the shared type field to
 * decide how to read the reply: 0 sends it to getDetailSuccess, which fills the image pager and
 * the text views, and 1 reads it as a default address, then opens order confirmation and finishes.
 * Any of the three buttons opens CustomSKUDialog, but only after promotionDetail has been parsed,
 * and the dialog reports back through back().
 */
package com.lornetor.oto.tob.commoditycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyViewPagerAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomSKUDialog;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener,Response.Listener<JSONObject>,Response.ErrorListener,CustomSKUDialog.OnCustomDialogListener{

	private RoundImageView shop_image;
	private TextView shop_name;
	private TextView good_name;
	private TextView market_price;
	private TextView preferential_or_promotion_price;
	private TextView preferential_or_promotion_price_value;
	private TextView time_difference;
	private TextView start_sale_number;
	private TextView transaction_number;
	private TextView address;
	private View content_view;
	private View pager_view;
	private GoodBean goodDetail;
	private PromotionDetail promotionDetail; //商品详情
	private ArrayList<View> mImageViews;
	private ViewPager mViewPager;
	private MyViewPagerAdapter myPagerAdapter;
	/**
	 * Starts empty so that, when the intent carries no id, getDetailsDetail's emptiness check
	 * shows a toast instead of sending a request.
	 */
	private String promotion_id = "";
	private AddressBean addressBean;
	private CustomSKUDialog dialog;
	/**
	 * Chooses how onResponse reads the next reply: 0 for product detail, 1 for the default
	 * address; getDefaultAddress sets it to 1 and nothing sets it back.
	 */
	private int type = 0;
	private TextView select_sku;
	private RelativeLayout select_sku_rl;
	private LinearLayout mResult;
	
	/**
	 * The id passed here is read back as the promotion_id extra in onCreate.
	 */
	public static void satrtAction(Context context,String promotion_id){
		Intent intent = new Intent(context,CommodityDetailActivity.class);
		intent.putExtra("promotion_id", promotion_id);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the intent and the extra are checked, so a missing extra keeps the empty default.
		if(getIntent()!=null&&getIntent().getStringExtra("promotion_id")!=null){
			promotion_id = getIntent().getStringExtra("promotion_id");
		}
		setContentView(R.layout.commodity_detail_layout);
		// Views must be bound before getGoodsDetail runs, because the reply handlers write
		// straight into these fields.
		initContentView();
		initViewPager();
		getGoodsDetail();
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("商品详情");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		mResult = (LinearLayout) findViewById(R.id.commodity_detail_content);
		// Network state is checked once, when the views are set up; the content and the no-network
		// view are shown exclusively.
		if(!ActivityModel.isNetAvailable()){
			noneNet.setVisibility(View.VISIBLE);
			mResult.setVisibility(View.GONE);
		}else{
			noneNet.setVisibility(View.GONE);
			mResult.setVisibility(View.VISIBLE);
		}
	}

	public void initContentView(){
		select_sku 	=	(TextView) findViewById(R.id.detail_select_value);
		select_sku_rl	=	(RelativeLayout) findViewById(R.id.select_sku_rl);
		select_sku_rl.setOnClickListener(this);
		content_view 					=	findViewById(R.id.commodity_detail_content_view);
		good_name						=	(TextView) content_view.findViewById(R.id.commodity_detail_name);
		market_price					=	(TextView) content_view.findViewById(R.id.detail_market_price_value);
		preferential_or_promotion_price	=	(TextView) content_view.findViewById(R.id.detail_preferential_or_promotion_price);
		preferential_or_promotion_price_value	=	(TextView) content_view.findViewById(R.id.detail_preferential_or_promotion_price_value);
		time_difference					=	(TextView) content_view.findViewById(R.id.detail_commodity_time);
		start_sale_number				=	(TextView) findViewById(R.id.detail_start_sale_number);
		transaction_number				=	(TextView) findViewById(R.id.detail_transaction_number);
		address							=	(TextView) findViewById(R.id.tvRestrictionCount);
		shop_image						=	(RoundImageView) findViewById(R.id.detail_shop_image);
		shop_name						=	(TextView) findViewById(R.id.detail_shop_name);
		
		// An author-info value of "3" selects the promotion-price label; every other value gets
		// the discount-price label.
		if(DataSaveModel.getAuthorInfo(this).equals("3")){
			preferential_or_promotion_price.setText("推广价:");
		}else{
			preferential_or_promotion_price.setText("优惠价:");
		}
	}

	public void initViewPager(){
		mImageViews		=	new ArrayList<View>();
		pager_view		=	findViewById(R.id.detail_top_viewpager);
		mViewPager		=	(ViewPager) pager_view.findViewById(R.id.top_viewpager);
	}
	
	public void getGoodsDetail(){
		// With no id, no request is sent and the progress dialog is never shown.
		if(StringModel.isEmpty(promotion_id)){
			ToastModel.showToastInCenter("商品已过期!");
		}else{
			mMyProgressDialog.setTitle("加载中");
			mMyProgressDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("promotion_id", promotion_id);
			JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GETGOODDETAIL, params, this, this);
			MyApplication.mApp.addToRequestQueue(request, "");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
			
		case R.id.shopping_cart_btn:
			// Each button passes a different mode value (1, 2 or 0) to the dialog; the null check
			// ignores taps made before the detail reply has arrived.
			if(promotionDetail!=null){
				dialog = new CustomSKUDialog(this, promotionDetail, this, addressBean, 1);
				dialog.show();
			}
			break;
			
		case R.id.commit_order_btn:
			if(promotionDetail!=null){
				dialog = new CustomSKUDialog(this, promotionDetail, this, addressBean, 2);
				dialog.show();
			}
			break;
			
		case R.id.select_sku_rl:
			if(promotionDetail!=null){
				dialog = new CustomSKUDialog(this, promotionDetail, this, addressBean, 0);
				dialog.show();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 获取默认地址
	 * @throws Exception 
	 */
	public void getDefaultAddress() throws Exception{
		// Set before the request is sent so that onResponse parses the reply as an address rather
		// than a product detail.
		type = 1;
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// The signature is the MD5 of key + timestamp + "commonuser"; for a time of 1000 it hashes
		// key followed by "1000commonuser". The same time string is sent as timestamp so the two
		// match.
		String time = System.currentTimeMillis()+"";
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("key", "YOUR_API_KEY");
		params.put("timestamp",time);
		params.put("resign", StringModel.MD5("YOUR_API_KEY"+time+"commonuser"));
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.DEFAULT_ADDRESS, params, this, this);
		MyApplication.mApp.addToRequestQueue(request, "");
	}

	@Override
	public void onResponse(JSONObject response) {
		// The progress dialog is dismissed first, so it closes on success, on error status and on
		// parse failure alike.
		mMyProgressDialog.dismiss();
		try {
			// Only status 200 is treated as success; any other status shows the server's errormsg,
			// and a missing key or a parse error falls through to the generic toast.
			if (response.getInt("status") == 200) {
				if(type==1)
					getDefaultAddressSuccess(response);
				else
					getDetailSuccess(response);
			}else{
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastModel.showToastInCenter("服务器异常，请稍后再试");
		}
	}
	
	/**
	 * 获取商品详情数据返回解析
	 * @param response
	 * @throws JSONException
	 * @throws Exception
	 */
	public void getDetailSuccess(JSONObject response) throws JSONException, Exception{
		// A null parse result means the product is no longer on sale; no view is updated in that
		// case.
		if(TransformControl.getPromotionDetail(response)!=null){
			promotionDetail = TransformControl.getPromotionDetail(response);
			// The id is copied from the request into the parsed object, so later users of
			// promotionDetail have it.
			promotionDetail.setPromotion_id(promotion_id);
			// A missing goodInfo is replaced by an empty GoodBean, so setContentData and back()
			// never dereference a null goodDetail.
			if(promotionDetail.getGoodInfo()==null)
				goodDetail	=	new GoodBean();
			else
				goodDetail	=	promotionDetail.getGoodInfo();
			// The image list is preferred; otherwise the single src is wrapped into a one-item
			// list. With neither, the pager gets no adapter.
			if(goodDetail.getImageSrc()!=null&&goodDetail.getImageSrc().size()>0){
				setViewPagerData();
			}else if(StringModel.isNotEmpty(goodDetail.getSrc())){
				ArrayList<String> imageSrc = new ArrayList<String>();
				imageSrc.add(goodDetail.getSrc());
				goodDetail.setImageSrc(imageSrc);
				setViewPagerData();
			}
			
			setContentData();
		}else{
			ToastModel.showToastInCenter("商品已下架");
		}
	}
	
	/**
	 * 获取默认地址返回解析
	 * @param response
	 * @throws Exception 
	 */
	public void getDefaultAddressSuccess(JSONObject response) throws Exception{
		// A total of 0, or a reply with no default address, only shows a warning; otherwise order
		// confirmation opens and this page closes.
		if(TransformControl.getStdclassJson(response).getInt("total")==0){
			ConfirmModel.showWarnAlert(this, "您还没有收货地址，请点击添加", null);
		}else{
			if(TransformControl.getDefaultAddress(response)==null){
				ConfirmModel.showWarnAlert(this, "您还没有收货地址，请点击添加", null);
			}else{
				addressBean = TransformControl.getDefaultAddress(response);
				OrderConfirmActivity.startAction(this, promotionDetail, addressBean);
				finish();
			}
		}
	}
	
	/** 设置图片轮播数据 */
	public void setViewPagerData() {
		// One layout-params object is shared by every pager image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < goodDetail.getImageSrc().size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(params);
			try {
				// If loading throws, the placeholder drawable is shown instead; the tag stores the
				// image's index in the list.
				MyApplication.mApp.getImageLoader().displayImage(goodDetail.getImageSrc().get(i), imageView);
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.moren_img);
			}
			imageView.setTag(i);
			mImageViews.add(imageView);
		}
		myPagerAdapter = new MyViewPagerAdapter(mImageViews);
		mViewPager.setAdapter(myPagerAdapter);
	}
	
	public void setContentData(){
		if(StringModel.isNotEmpty(goodDetail.getLongName()))
			good_name.setText(goodDetail.getLongName());
		if(StringModel.isNotEmpty(promotionDetail.getRest_endtime()))
			time_difference.setText("距离促销结束还有"+promotionDetail.getRest_endtime());
		// Strikes through the market price so that it reads as the old price next to the discount
		// price.
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中划线
		market_price.setText("¥"+goodDetail.getRetailPrice());
		preferential_or_promotion_price_value.setText("¥"+promotionDetail.getPromotion_purchase_price());
		start_sale_number.setText(promotionDetail.getPromotion_sale_amount()+"件");
		// An empty trade count is shown as "0笔" rather than left blank.
		if(StringModel.isNotEmpty(promotionDetail.getPromotion_bussines_count()))
			transaction_number.setText(promotionDetail.getPromotion_bussines_count()+"笔");
		else
			transaction_number.setText("0笔");
		if(StringModel.isNotEmpty(promotionDetail.getPromotion_address()))
			address.setText(promotionDetail.getPromotion_address());
		if(StringModel.isNotEmpty(promotionDetail.getPromotion_pic())){
			try {
				MyApplication.mApp.getImageLoader().displayImage(promotionDetail.getPromotion_pic(), shop_image);
			} catch (Exception e) {
				shop_image.setImageResource(R.drawable.moren_img);
			}
		}
		if(StringModel.isNotEmpty(promotionDetail.getPromotion_name()))
			shop_name.setText(promotionDetail.getPromotion_name());
		
		// Prompt text shown until the dialog confirms a choice and back() replaces it with
		// sku_str.
		select_sku.setText("数量/颜色/尺码/分类");
	}
	
	@Override
	public void back(String name) {
		// Called by the dialog: "cancel" only closes it, "confirm" also shows the chosen SKU text;
		// any other name is ignored.
		if(name.equals("cancel")){ 
			dialog.dismiss();
		}else if(name.equals("confirm")){
			dialog.dismiss();
			select_sku.setText(goodDetail.sku_str);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.mApp.cancelPendingRequests("VolleyPatterns");
	}
	
	
	
}
