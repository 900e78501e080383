/*
 * Shows a bottom-anchored dialog where the user picks one SKU of a promoted product, sees its
 * price, stock and purchase limit, and sets a quantity before adding it to the cart or ordering.
 * onCreate sizes the window, then initView binds the views and picks the visible action buttons by
 * type, setDataShow fills the labels, and setSKUShow builds a two-column grid of SKU options. The
 * GoodBean taken from the PromotionDetail is shared state: grid building, SKU taps and quantity
 * sync all write into it, and changeData pushes it back into the PromotionDetail and notifies the
 * listener. requestBuyCount fetches the combined sales count asynchronously and rounds the
 * quantity to multiples of it.
 */
package com.lornetor.oto.tob.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.bean.SkuSpecs;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品SKU详情
 */
@SuppressLint("NewApi")
public class CustomSKUDialog extends Dialog implements View.OnClickListener {
		/**
		 * Cast to Activity in setSKUShow and to CommodityActivity in onClick, so the dialog must
		 * be built with a CommodityActivity or those casts throw ClassCastException.
		 */
		private Context mContext;
		/**
		 * 每行默认2个个数
		 */
		public static final int COLUMNS = 2;
		/** 返回监听 */
		private OnCustomDialogListener customDialogListener;
	    public String screenheight;
	    public String screenwidth;
	    
	    /**
		 * 商品详情
		 */
		private PromotionDetail commodityDetail;
		
		/**
		 * Taken from the PromotionDetail at construction, mutated in place as the user chooses,
		 * and set back on the PromotionDetail by changeData.
		 */
		private GoodBean goodInfo;

	    private LayoutInflater mInflater;
	    private RelativeLayout sku_flowlayout;
	    private TextView commodity_apnum,commodity_title, commodity_price,commodity_sku;
		private NumEditText buy_number;
		private ImageView commodity_image;
		private ImageButton cancel_sku;
		private Button shoppingcart_skuinfo_btn,order_skuinfo_btn;
		private TextView commodity_storecount,commodity_start_number,commodity_restri_count;
		/** SKU选项 */
		private List<TextView> textViews=new ArrayList<TextView>();
	    /**
	     * 0 shows both buttons, 1 shows only the cart button relabelled as a confirm button, 2
	     * shows only the order button relabelled.
	     */
	    private int type=0;
	    
	    private AddressBean addressBean;
	    
		/**
		 * promotionDetail must be non-null, because getGoodInfo is called on it immediately.
		 */
		public CustomSKUDialog(Context context,
				   PromotionDetail promotionDetail, OnCustomDialogListener customDialogListener,
				   AddressBean addressBean,int type) {
				super(context, R.style.Dialog);
				this.mContext=context;
				this.mInflater=LayoutInflater.from(mContext);
				this.commodityDetail=promotionDetail;
				this.customDialogListener=customDialogListener;
				this.goodInfo=promotionDetail.getGoodInfo();
				this.addressBean=addressBean;
				this.type=type;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.select_sku_layout);
		    // The window is made screen-wide and anchored to the bottom, and
		    // onWindowAttributesChanged applies the edited attributes.
		    Window w = getWindow();
	        WindowManager.LayoutParams lp = w.getAttributes();
	            lp.width = ActivityModel.getScreenWidth();
	            lp.x = 0;
	            lp.y = -1000;
	            lp.gravity= Gravity.BOTTOM;
	            onWindowAttributesChanged(lp);
	            setCanceledOnTouchOutside(true);
	        // The order matters: setDataShow writes into views that initView binds, and
	        // requestBuyCount runs last so its response can override the quantity that setDataShow
	        // set.
	        initView();
	        setDataShow();
			requestBuyCount();
		}
	
		public void initView(){
			commodity_image=(ImageView)findViewById(R.id.sku_commodity_image);
			commodity_title=(TextView)findViewById(R.id.commodity_title);
			commodity_price=(TextView)findViewById(R.id.commodity_price);
			commodity_sku=(TextView)findViewById(R.id.commodity_sku);
			commodity_apnum=(TextView)findViewById(R.id.commodity_apnum);
			commodity_storecount=(TextView)findViewById(R.id.commodity_storecount);
			commodity_start_number=(TextView)findViewById(R.id.commodity_start_number);
			commodity_restri_count=(TextView)findViewById(R.id.commodity_restri_count);
			
			cancel_sku=(ImageButton)findViewById(R.id.cancel_select_sku);
			
			sku_flowlayout=(RelativeLayout)findViewById(R.id.sku_flowlayout);
			buy_number=(NumEditText)findViewById(R.id.sku_good_count);
	
			shoppingcart_skuinfo_btn=(Button)findViewById(R.id.shoppingcart_skuinfo_btn);
			order_skuinfo_btn=(Button)findViewById(R.id.order_skuinfo_btn);
			
			if(type==0){
				shoppingcart_skuinfo_btn.setVisibility(View.VISIBLE);
				order_skuinfo_btn.setVisibility(View.VISIBLE);
			}else if(type==1){
				shoppingcart_skuinfo_btn.setText("确认");
				shoppingcart_skuinfo_btn.setBackgroundColor(Color.parseColor("#DC6263"));
				shoppingcart_skuinfo_btn.setVisibility(View.VISIBLE);
				order_skuinfo_btn.setVisibility(View.GONE);
			}else if(type==2){
				order_skuinfo_btn.setText("确认");
				shoppingcart_skuinfo_btn.setVisibility(View.GONE);
				order_skuinfo_btn.setVisibility(View.VISIBLE);
			}
			
			shoppingcart_skuinfo_btn.setOnClickListener(this);
	
			order_skuinfo_btn.setOnClickListener(this);
			cancel_sku.setOnClickListener(this);
		
		}
		
		public void setDataShow(){
			if(commodityDetail!=null){
				/**商品颜色规格*/
				if (StringModel.isNotEmpty(goodInfo.sku_str)) {
					commodity_sku.setText("已选：“" + goodInfo.sku_str +"”" );
					commodity_price.setText("￥" + StringModel.getPointTwo(goodInfo.sku_salesPrice));
					commodity_storecount.setText("库存量："+goodInfo.sku_salesInventory);
					// A limit of 0 is shown as no limit; the same rule is repeated wherever the
					// limit label is set.
					if(goodInfo.limitBuyCount==0){
						commodity_restri_count.setText("限购量："+"无");
					}else{
						commodity_restri_count.setText("限购量："+goodInfo.limitBuyCount);
					}
					buy_number.setNum(goodInfo.count);
				}else{
					if(goodInfo.getSku_info().size()>1){
						commodity_price.setText("￥"+StringModel.getQjJPointTwo(commodityDetail.getPromotion_purchase_price()));
					}else{
						commodity_price.setText("￥"+StringModel.getPointTwo(Float.parseFloat(commodityDetail.getPromotion_purchase_price())));
					}
					commodity_sku.setText("请选择规格");
					commodity_storecount.setText("");
				}
				
				// Any exception from the image loader falls back to the default drawable.
				try {
					MyApplication.mApp.getImageLoader().displayImage(commodityDetail.getGoodInfo().getSrc(), commodity_image);
				} catch (Exception e) {
					commodity_image.setImageResource(R.drawable.moren_img);
				}
				commodity_title.setText(goodInfo.getLongName());
				
				commodity_start_number.setText("起售数："+ commodityDetail.getPromotion_sale_amount());
							
				// When SKUs exist, the grid is built and the quantity is reset to the promotion's
				// starting sale amount, replacing the count restored above.
				if(goodInfo.getSku_info()!=null && goodInfo.getSku_info().size()>0){
					setSKUShow();
					buy_number.setNum(commodityDetail.getPromotion_sale_amount());
				}
			}
		}
	
		
		/**设置SKU显示*/
		@SuppressWarnings("deprecation")
		@SuppressLint("ClickableViewAccessibility")
		public void setSKUShow(){
			// i counts only the cells actually placed, so SKUs skipped for having no specs leave
			// no gap in the grid.
			int i = 0;
			// Starting id, incremented before each setId so every cell gets a distinct id; the
			// layout rules find the cell above at viewId - COLUMNS and the left neighbour at
			// viewId - 1.
			int viewId = 2133131248;
			int horizontalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.Spacing_4dp);
			int verticalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.Spacing_4dp);
			Display display=((Activity)mContext).getWindowManager().getDefaultDisplay();
			// Two columns share the width left after three spacings; for example, a width of 1080
			// and a spacing of 8 give (1080 - 24) / 2 = 528.
			int imageWidth = (display.getWidth() - horizontalSpacing * 3) / 2;
			for (int k = 0; k < goodInfo.getSku_info().size(); k++) {
				MyLog.e(MyLog.TAG, "商品详情SKU规格的个数--->"+goodInfo.getSku_info().size());
				SkuInfo skuInfo= goodInfo.getSku_info().get(k);
				List<SkuSpecs> skuSpecs = skuInfo.getSkuSpecs();
				// SKUs whose spec list is null or empty get no option view.
				if(skuSpecs!=null && skuSpecs.size()>0){
				LinearLayout llitemView = (LinearLayout) mInflater.inflate(R.layout.textview_layout, null);
				CheckedTextView textview = (CheckedTextView) llitemView.findViewById(R.id.textview_flowlayout);
				llitemView.setId(++viewId);
				// The SKU already stored on goodInfo is highlighted, and its price, stock, bought
				// count and limit are copied into goodInfo and the labels.
				if(goodInfo.getSku_id() == skuInfo.getSku_id()){
					textview.setBackground(mContext.getResources().getDrawable(
							R.drawable.flag_02));
					textview.setTextColor(mContext.getResources()
							.getColor(R.color.white));
					goodInfo.sku_str=skuInfo.getSkuShowName();
					goodInfo.sku_salesInventory=skuInfo.getPro_amount();
					goodInfo.sku_salesPrice=skuInfo.getPurchase_price();
					goodInfo.hasBoughtCount=skuInfo.getHasBoughtCount();
					goodInfo.limitBuyCount=skuInfo.getLimitBuyCount();
					commodity_sku.setText("已选：“" + goodInfo.sku_str +"”");
					commodity_price.setText("￥"+StringModel.getPointTwo(goodInfo.sku_salesPrice));
					commodity_storecount.setText("库存量："+goodInfo.sku_salesInventory);

					if(goodInfo.limitBuyCount==0){
						commodity_restri_count.setText("限购量："+"无");
					}else{
						commodity_restri_count.setText("限购量："+goodInfo.limitBuyCount);
					}
				
				}else {
					textview.setTextColor(mContext.getResources().getColor(
							R.color.btn_unselect));
					textview.setBackground(mContext.getResources().getDrawable(
							R.drawable.flag_01));
				}
				textview.setTag(skuInfo);
				textview.setText(skuInfo.getSkuShowName());
				
				textViews.add(textview);
				textview.setOnClickListener(this);
				
				sku_flowlayout.addView(llitemView);

				// 未选规格时默认选中第一个
				if(goodInfo.getSku_id() == -1 && k == 0){
					textview.setBackground(mContext.getResources().getDrawable(
							R.drawable.flag_02));
					textview.setTextColor(mContext.getResources()
							.getColor(R.color.white));
					goodInfo.sku_str=skuInfo.getSkuShowName();
					
					goodInfo.sku_salesInventory=skuInfo.getPro_amount();
					goodInfo.sku_salesPrice=skuInfo.getPurchase_price();
					goodInfo.setSku_id(skuInfo.getSku_id());
					goodInfo.hasBoughtCount=skuInfo.getHasBoughtCount();
					goodInfo.limitBuyCount=skuInfo.getLimitBuyCount();
					commodity_sku.setText("已选：“" + goodInfo.sku_str +"”");
					commodity_price.setText("￥"+StringModel.getPointTwo(goodInfo.sku_salesPrice));
					commodity_storecount.setText("库存量："+goodInfo.sku_salesInventory);
					
					if(goodInfo.limitBuyCount==0){
						commodity_restri_count.setText("限购量："+"无");
					}else{
						commodity_restri_count.setText("限购量："+goodInfo.limitBuyCount);
					}
					
				}
				// The item was inflated with a null parent, so addView gave it RelativeLayout's
				// default params, which makes this cast hold.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llitemView
						.getLayoutParams();
				lp.width = imageWidth;
				lp.topMargin = verticalSpacing;
				lp.rightMargin = horizontalSpacing;
				// With i = 3, j = 1 and v = 1, so the cell goes below viewId - 2 (cell 1) and
				// right of viewId - 1 (cell 2), which is row 1, column 1.
				int j = i % COLUMNS;
				int v = i / COLUMNS;
				if (v > 0) {
					lp.addRule(RelativeLayout.BELOW, viewId - COLUMNS);
				}
				if (j > 0) {
					lp.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
				}
					i++;
				}
			}
			MyLog.e(MyLog.TAG, "SKU规格的个数"+textViews.size()+
					"sku_flowlayout"+sku_flowlayout.getChildCount());

		}
		
		/**设置选择购买产品的数量*/
		public void setGoodNumber(){
			// The quantity is read from the number field and stored as goodInfo.count.
			String count = String.valueOf(buy_number.getNum());
			if(StringModel.isNotEmpty(count)){
				goodInfo.count = Integer.parseInt(count);
			}else{
				goodInfo.count = 0;
			}
		}
	
		@Override
		public void onClick(View v) {
			// Every SKU option keeps the layout's textview_flowlayout id (only its parent
			// LinearLayout is renumbered), so one case handles a tap on any option.
			switch (v.getId()) { 
			/**取消选择购买商品*/
			case R.id.cancel_select_sku:
				dismiss();
				break;
			/**选择购买商品加入购物车*/
			case R.id.shoppingcart_skuinfo_btn:
				// A SKU must be selected; changeData saves the choice, and dismiss then runs
				// changeData a second time.
				if (commodityDetail != null && StringModel.isNotEmpty(goodInfo.sku_str)) {
					changeData();					
					((CommodityActivity) mContext).getShoppingCart(commodityDetail);
					dismiss();
				}else{
					ConfirmModel.showWarnAlert(mContext, "请选择规格", null);
				}
				break;
			/**选择购买商品下单*/
			case R.id.order_skuinfo_btn:
				if (commodityDetail != null && StringModel.isNotEmpty(goodInfo.sku_str)) {
					// Unlike the cart path, the dialog is not closed here while the activity
					// continues with the default address.
					changeData();
					((CommodityActivity) mContext).getDefaultAddressSuccess(commodityDetail);
				}else{
					ConfirmModel.showWarnAlert(mContext, "请选择规格", null);
				}
				break;
			case R.id.textview_flowlayout:
				TextView  textView=(TextView)v;
				// The tag was set to this option's SkuInfo in setSKUShow.
				SkuInfo skuInfo=(SkuInfo) textView.getTag();
				String tex = textView.getText().toString();
				
				goodInfo.hasBoughtCount=skuInfo.getHasBoughtCount();
				goodInfo.limitBuyCount=skuInfo.getLimitBuyCount();

				goodInfo.setSku_id(skuInfo.getSku_id());
				goodInfo.sku_str=tex;
				goodInfo.sku_salesInventory=skuInfo.getPro_amount();
				goodInfo.sku_salesPrice=skuInfo.getPurchase_price();
				commodity_price.setText("￥"+StringModel.getPointTwo(skuInfo.getPurchase_price()));
				commodity_sku.setText("已选："+"\""+goodInfo.sku_str+"\"");
				commodity_storecount.setText("库存量："+skuInfo.getPro_amount());
				if(goodInfo.limitBuyCount==0){
					commodity_restri_count.setText("限购量："+"无");
				}else{
					commodity_restri_count.setText("限购量："+goodInfo.limitBuyCount);
				}
				// Runs after the new sku id is stored, since changeBgSKU highlights the option
				// matching goodInfo's id.
				changeBgSKU();
				
				break;	 
			}
		}
	
		/**
	     * 改变颜色的背景
	     */
	    public void changeBgSKU(){
	    	// With no options there is nothing to repaint.
	    	if(textViews.size()==0){
	    	}else{
	    		for(int i=0;i<textViews.size();i++){
	    			TextView textView=textViews.get(i);
	    			SkuInfo skuInfo=(SkuInfo) textView.getTag();
	    			// Exactly the option whose id matches the selected SKU is highlighted; all
	    			// others are reset to the unselected style.
	    			if(skuInfo.getSku_id() == goodInfo.getSku_id()){
	    				textView.setTextColor(mContext.getResources().getColor(
								R.color.white));
	    				textView.setBackground(mContext.getResources().getDrawable(
								R.drawable.flag_02));
					}else {
						textView.setTextColor(mContext.getResources().getColor(
								R.color.btn_unselect));
						textView.setBackground(mContext.getResources().getDrawable(
								R.drawable.flag_01));
					}
	    		}
	    	}
	    }
	
		/**
		 * Receives a notice from changeData, which always passes "dismiss".
		 */
		public interface OnCustomDialogListener {
			public void back(String str);
		}
	
		@Override
		public void dismiss() {
			changeData();
			super.dismiss();
		}
		
		/**
		 * Reads the quantity into goodInfo, notifies the listener, then sets goodInfo back on the
		 * PromotionDetail.
		 */
		public void changeData(){
			setGoodNumber();
			customDialogListener.back("dismiss");
			commodityDetail.setGoodInfo(goodInfo);
		}
		
		/**
		 * 商品组合销售数
		 */
		private void requestBuyCount() {
			// The request carries the app key, version, timestamp and signature, plus a
			// one-element PromotionSkuList.
			JSONObject obj = new JSONObject();
			try {
				obj.put("appKey", RequestConfig.APP_KEY);
				obj.put("version", MyApplication.mApp.versionCode);
				obj.put("timeStamp", MyApplication.mApp.currentTime);
				obj.put("sign", MyApplication.mApp.signRequest(mContext));
				JSONArray arr=new JSONArray();
				JSONObject objA = new JSONObject();
				// The sku id is read after setSKUShow, so it may be the first SKU that was just
				// selected by default.
				objA.put("SkuId",commodityDetail.getGoodInfo().getSku_id());
				objA.put("PromotionId",commodityDetail.getPromotion_id());
				arr.put(objA);
				obj.put("PromotionSkuList",arr);

				
				JsonStrPostRequest request = new JsonStrPostRequest(mContext,
						Urls.API_POST_PROMOTION, obj, new Response.Listener<JSONObject>() {

							public void onResponse(JSONObject response) {
								MyLog.d(MyLog.TAG,"组合销售数---》" +response);
								try {
									if (response.getBoolean("isBizSuccess")) {
										if (response.has("data")) {
											// data holds a JSON array encoded as a string; only
											// its first element is read, and an empty array throws
											// a JSONException that is caught below.
											JSONArray array = new JSONArray(response.getString("data"));
											JSONObject obj = (JSONObject) array.get(0);
											commodity_apnum.setText("组合销售数：" + obj.getInt("combinedSalesCount"));
											// The field's group size falls back to 1 when the
											// server reports 0 or less.
											if(obj.getInt("combinedSalesCount")>0){
												buy_number.setApnum(obj.getInt("combinedSalesCount"));
											}else{
												buy_number.setApnum(1);
											}
											// 购买数量向上取整为组合销售数的倍数，超过限购量时减去一组
											if(obj.getInt("combinedSalesCount")<=0){
												// A group size of 0 is treated as 1, so the buy count is kept.
											}else if(buy_number.getNum()>obj.getInt("combinedSalesCount")){
												// For example, a count of 7 and a group of 3 give
												// ceil(7 / 3) = 3, so 9; with a limit of 8, 9
												// exceeds it and becomes 6. A count of 2 with a
												// group of 3 falls to the branch below and becomes
												// 3.
												double d1=buy_number.getNum();
												double d2=obj.getInt("combinedSalesCount");
        										int resultNum = (int) Math.ceil(d1/d2);    
										    	int orderCount = obj.getInt("combinedSalesCount")*resultNum;
										    	buy_number.setNum(orderCount);
										    	if(goodInfo.limitBuyCount>0 && orderCount>goodInfo.limitBuyCount){
											    	buy_number.setNum(orderCount-obj.getInt("combinedSalesCount"));
											    }
												
											}else{
												buy_number.setNum(obj.getInt("combinedSalesCount"));
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							// On a network error, the group size is shown and applied as 1, and
							// the quantity is left as it was.
							public void onErrorResponse(VolleyError error) {
								commodity_apnum.setText("组合销售数：1");
								buy_number.setApnum(1);
							}
						});
				// The request is queued with an empty tag, and its listeners run later, after the
				// dialog is already shown.
				MyApplication.mApp.addToRequestQueue(request, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}
