/*
 * Lets the user enter, for each SKU handed in, a saleable amount, a price, a maximum limit
 * quantity and, for channel targets, a limit coefficient. Each SKU gets one inflated row. The
 * row's editors and its SkuInfo go into priceAndInventorys in skuList order, so index i in confirm
 * matches skuList.get(i). A batch dialog copies one set of values into every row. On confirm, the
 * rows are checked in order and the first failure stops the loop with an alert. When every row
 * passes, the page returns a list of string maps as "skuinfos" and the updated SkuInfo list as
 * "skuList".
 */
package com.lornetor.oto.tob.promotion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(16)
public class SetPriceOrInventory extends BaseActivity implements View.OnClickListener{
	private LinearLayout mReuslutLayout;
	/**
	 * Stays null when no SKUs were passed; the confirm click checks this and just closes.
	 */
	private List<PriceAndInventory> priceAndInventorys;
	private TextView tvBatchSettings,tvCancel,tvMakeSure;
	private Dialog batchDialog;
	private EditText  etCount,etPrice,etMaxLimitCount,etLimitCount;
	/**
	 * 1 means consumer. Any other value, including -1 when the extra is missing, gets the channel
	 * wording and the coefficient field.
	 */
	private int  target;
	/**
	 * Rebuilt on every confirm; holds one map per row that passed the checks, in row order.
	 */
	private List<HashMap<String, String>> skuInfos;
	GoodBean goodBean = new GoodBean();
	private List<SkuInfo> skuList;
	
	/**
	 * Shown when a row's price is above the SKU's suggested retail price; its wording depends on
	 * target.
	 */
	private String warnStr;		//提示语
	
	
	public static void startAction(final Activity context, int requestCode, List<SkuInfo> price_list,int target) {
		Intent intent = new Intent(context, SetPriceOrInventory.class);
		
		intent.putExtra("skuinfo", (Serializable)price_list);		//商品所有skuinfo
		intent.putExtra("target", target);		//标记是消费者或渠道
		
		MyLog.e(MyLog.TAG, "推广商品---设置价格或库存：推广对象="+target);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so that target and skuList are known when rows are built.
		getInitData();
		setContentView(R.layout.set_price_inventory_layout);
		setViewShow();
	}

	/**
	 * @Description: 初始化布局
	 */
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("设置价格/库存");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		clickText.setText("确定");
		tvBatchSettings = (TextView) findViewById(R.id.tvBatchSettings);		//批量活动设置
		mReuslutLayout = (LinearLayout) findViewById(R.id.set_price_inventory_content);		//商品规格列表
		tvBatchSettings.setOnClickListener(this);
	}

	public void getInitData() {
		if(getIntent()!=null) {
			skuList = (List<SkuInfo>) getIntent().getSerializableExtra("skuinfo");		//商品所有skuinfo
			target = getIntent().getIntExtra("target", -1);		//标记是消费者或渠道
			
			//初始化提示语
			if(target==1) {
				warnStr = "优惠价不能大于建议零售价";
			} else {
				warnStr = "渠道进价不能大于建议零售价";
			}
		}
	}
	
	/** 
	 * 显示SKU规格信息
	 */
	public void setViewShow() {
		// With no SKUs, no rows, no priceAndInventorys and no batch dialog are created.
		if (skuList == null || skuList.size() <= 0) {
			return;
		}
		
		priceAndInventorys = new ArrayList<SetPriceOrInventory.PriceAndInventory>();
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		for (SkuInfo skuInfo : skuList) {
			mReuslutLayout.addView(getView(skuInfo), params);
		}
		// The dialog is built only here, so it exists only when at least one SKU row was added.
		initDialog();
	}
	
	/** 
	 * 根据SKU的数量加载布局
	 */
	@SuppressLint("InflateParams")
	public LinearLayout getView(SkuInfo skuInfo) {
		// Inflated without a parent; addView in setViewShow attaches it with match-parent width.
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.set_price_inventory_item, null);
		TextView mStockLabelTextView = (TextView) view.findViewById(R.id.can_sale_number_text);
		TextView mNameTextView = (TextView) view.findViewById(R.id.sku_name);
		TextView mPriceTextView = (TextView) view.findViewById(R.id.price_text);
		EditText mStockValueEditText = (EditText) view.findViewById(R.id.can_sale_number_edit);
		EditText mPriceValueEditText = (EditText) view.findViewById(R.id.price_value);
		
		EditText quota_coefficient_value = (EditText) view.findViewById(R.id.quota_coefficient_value);		//限购系数
		EditText quota_number_value = (EditText) view.findViewById(R.id.quota_number_value);		//库存限制数量
		
		RelativeLayout quota_number_relativeLayout	= (RelativeLayout) view.findViewById(R.id.quota_number_relativeLayout);		//限购数量
		RelativeLayout quota_coefficient_relativeLayout	= (RelativeLayout) view.findViewById(R.id.quota_coefficient_relativeLayout);		//限购系数
		RelativeLayout price_relativeLayout	= (RelativeLayout) view.findViewById(R.id.price_relativeLayout);		//价格
		
		mStockLabelTextView.setText("可销售数量");
		mNameTextView.setText(skuInfo.getShowSkuDecsPinX());
		if(target==1) {		//消费者：优惠价
			mPriceTextView.setText("优惠价(元)");
		} else {		//渠道 ：渠道进价
			mPriceTextView.setText("渠道进价(元)");
		}
		// The hints show the SKU's stock and suggested retail price as a guide for empty fields.
		mStockValueEditText.setHint("库存"+skuInfo.getSalesInventory()+"件");
		mPriceValueEditText.setHint("建议零售价"+skuInfo.getSalesPrice()+"元");
		if(StringModel.isNotEmpty(skuInfo.getPurchase_number())) {
			quota_coefficient_value.setText(skuInfo.getPurchase_number());		//限购系数
		}
		if(StringModel.isNotEmpty(skuInfo.getPurchase_quantity())) {
			quota_number_value.setText(skuInfo.getPurchase_quantity());		//库存限制数量
		}
		
		// A pro_amount other than -1 means values were saved before, so the amount and price are
		// filled back in.
		if(skuInfo.getPro_amount()!=-1) {
			mStockValueEditText.setText(skuInfo.getPro_amount()+"");
			mPriceValueEditText.setText(skuInfo.getPurchase_price()+"");
		}
		
		// Consumer targets hide the limit coefficient row; confirm still reads its editor, and
		// empty text becomes "0".
		if(target==1) {	//消费者
			quota_coefficient_relativeLayout.setVisibility(View.GONE);
		} 
		// The constructor takes the limit quantity editor before the coefficient editor, and the
		// arguments follow that order.
		priceAndInventorys.add(new PriceAndInventory(
				mStockValueEditText, 
				mPriceValueEditText, 
				quota_number_value, 
				quota_coefficient_value, 
				skuInfo));
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_ibtn:		//返回
				finish();
				break;
			case R.id.tv_bianji:
				if(priceAndInventorys==null) {
					finish();
					break;
				}
				// On success the result is set and the page closes. On failure an alert is already
				// showing and the page stays open.
				if(confirm()) {
					Intent intent = new Intent(this, PublishProductPromotion.class);
					intent.putExtra("skuinfos", (Serializable)skuInfos);
					intent.putExtra("skuList", (Serializable)skuList);
					
					setResult(RESULT_OK, intent);
					finish();
				}
				// 继续执行：关闭可能显示的批量设置对话框
            case R.id.tvCancel:
            	if(batchDialog.isShowing()){
            		batchDialog.dismiss();
            	}
            	break;
            case R.id.tvBatchSettings:
            	// The dialog is null when there were no SKUs, so the button then does nothing.
            	if(batchDialog!=null) {
            		batchDialog.show();
            	}
            	break;
            case R.id.tvMakeSure:
            	batchDialog.dismiss();
            	if(priceAndInventorys.size()>0){
            		for (int i = 0; i < priceAndInventorys.size(); i++) {
            			// Example: dialog values "50" and "9.9" put 50 into every row's amount and
            			// 9.9 into every row's price, overwriting what was typed.
            			priceAndInventorys.get(i).getCanSaleNumber().setText(etCount.getText().toString().trim());
            			priceAndInventorys.get(i).getPriceValue().setText(etPrice.getText().toString().trim());
            			priceAndInventorys.get(i).getQuota_number_value().setText(etMaxLimitCount.getText().toString().trim());
            			
            			// The coefficient is copied only for channel targets, because consumer
            			// rows hide that field.
            			if(1!=target) {
            				priceAndInventorys.get(i).getQuota_coefficient_value().setText(etLimitCount.getText().toString().trim());
            			}
            		}
            	}
            	break;
            default:
         	break;
		}
	}

	/** 
	 * 获取输入的活动信息
	 */
	public boolean confirm() {
		// The loop breaks at the first failing row, so only one alert is shown.
		boolean isCommit = true;
		skuInfos = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < priceAndInventorys.size(); i++) {
			PriceAndInventory priceAndInventory = priceAndInventorys.get(i);
			
			String number = priceAndInventory.getCanSaleNumber().getText().toString();
			String price = priceAndInventory.getPriceValue().getText().toString();
			String number_ = priceAndInventory.getQuota_coefficient_value().getText().toString();
			String quantity_ = priceAndInventory.getQuota_number_value().getText().toString();
			
			// getFloat gives 0 for empty text, so an empty amount passes this step and is rejected
			// by the empty check below.
			float numbervalue = getFloat(number.trim());
			// A lone "." is read as 0 here, because Float.parseFloat cannot parse it; the
			// leading-dot check below still rejects it.
			float pricevalue = ".".equals(price.trim()) ? 0f : getFloat(price.trim());
			
			// Example: suggested retail price 20 and entered price 25 give 20 - 25 = -5, which is
			// below zero and brings up warnStr.
			if((priceAndInventory.getSkuInfo().getSalesPrice()-pricevalue)<0) {		//优惠价 >  建议零售价
				ConfirmModel.showWarnAlert(SetPriceOrInventory.this, warnStr, null);
				isCommit =  false;
				break;
			}
			// Runs after the price check, so an empty price (read as 0) passes that check and
			// stops here.
			if("".equals(number.trim()) || "".equals(price.trim())) {	//可销售数量或者优惠价未填
				isCommit =  false;
				ConfirmModel.showWarnAlert(SetPriceOrInventory.this, "请完善价格/库存信息", null);
				break;
			}
			
			// Example: amount 10 and limit quantity 12 fail. An empty limit reads as 0 and always
			// passes.
			if(numbervalue<getFloat(quantity_.trim())) {		//限制数量不能大于可销售数量
				isCommit =  false;
				ConfirmModel.showWarnAlert(SetPriceOrInventory.this, "最高限制数量不能大于可销库存", null);
				break;
			}
			
			// An empty limit coefficient or limit quantity is stored as "0", never as empty text.
			if("".equals(number_.trim())) {
				number_ = "0";
			}
			if("".equals(quantity_.trim())) {
				quantity_ = "0";
			}
			
			// Safe to take the first character because empty prices already stopped the loop
			// above.
			if(price.substring(0, 1).equals(".")) {
				isCommit =  false;
				ConfirmModel.showWarnAlert(SetPriceOrInventory.this, "请正确格式的价格", null);
				break;
			}
			// The amount must be positive. Example: "0" is rejected with the at-least-one alert.
			if (Integer.parseInt(number) <= 0) {
				isCommit =  false;
				ConfirmModel.showWarnAlert(SetPriceOrInventory.this, "可销售数量至少为 1", null);
				break;
			}
			// number_ is never empty here, since empty text was replaced with "0" above.
			if(number_.substring(0, 1).equals(".")) {
				isCommit =  false;
				ConfirmModel.showWarnAlert(SetPriceOrInventory.this, "请正确格式的限购系数", null);
				break;
			}
			// The map keeps the raw entered text, not the parsed numbers.
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("sku_id", priceAndInventory.getSkuInfo().getSku_id()+"");
			info.put("pro_amount", number);		//可销售数量
			info.put("purchase_price", price);		//优惠价
			info.put("purchase_number", number_+"");		//限购系数
			info.put("purchase_quantity", quantity_+"");		//库存限制数量
			
			// Writes the entered values back into the matching SkuInfo, so reopening this page
			// pre-fills them through getView. Rows before a failing row have already been written
			// back.
			SkuInfo selectSku = skuList.get(i);		//把页面填入的价格库存等信息放入skuList中
			// Any exception from these conversions is ignored, and the row's map is still added.
			try {
				selectSku.setPro_amount(TransformControl.getInt(number));
				selectSku.setPurchase_price(TransformControl.getFloat(price));
				selectSku.setPurchase_number(number_);
				selectSku.setPurchase_quantity(quantity_);
			} catch (Exception e) {
			}
			
			skuInfos.add(info);
		}
		return isCommit;
	}
	
	private void initDialog(){
		batchDialog = new Dialog(this, R.style.dialog_version);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_batch_layout,null);
		etCount = (EditText) view.findViewById(R.id.etCount);		//可销售库存
		etPrice = (EditText) view.findViewById(R.id.etPrice);		//优惠价
		etLimitCount = (EditText) view.findViewById(R.id.etLimitCount);		//限购系数
		etMaxLimitCount = (EditText) view.findViewById(R.id.etMaxLimitCount);		//库存限制数量
		if(target==1) {
			etLimitCount.setVisibility(View.GONE);
		}
		
		tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvMakeSure = (TextView) view.findViewById(R.id.tvMakeSure);
		tvMakeSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		batchDialog.setCanceledOnTouchOutside(true);
		batchDialog.setContentView(view);
	}
	
	
	/**
	 * Holds one row's four editors and the SkuInfo they belong to, so confirm and the batch dialog
	 * can reach each row's fields by index.
	 */
	class PriceAndInventory {
		private EditText canSaleNumber;		//可销售数量
		private EditText priceValue;		//优惠价
		private SkuInfo skuInfo;
		private EditText quota_coefficient_value;		//限购系数
		private EditText quota_number_value;		//库存限制数量
		
		
		public EditText getQuota_coefficient_value() {
			return quota_coefficient_value;
		}

		public void setQuota_coefficient_value(EditText etLimitCount) {
			this.quota_coefficient_value = etLimitCount;
		}

		public EditText getQuota_number_value() {
			return quota_number_value;
		}

		public void setQuota_number_value(EditText etMaxLimitCount) {
			this.quota_number_value = etMaxLimitCount;
		}

		public EditText getCanSaleNumber() {
			return canSaleNumber;
		}

		public void setCanSaleNumber(EditText canSaleNumber) {
			this.canSaleNumber = canSaleNumber;
		}

		public EditText getPriceValue() {
			return priceValue;
		}

		public void setPriceValue(EditText priceValue) {
			this.priceValue = priceValue;
		}

		public SkuInfo getSkuInfo() {
			return skuInfo;
		}

		public void setSkuInfo(SkuInfo skuInfo) {
			this.skuInfo = skuInfo;
		}

		/**
		 * The limit quantity editor comes before the coefficient editor here, the reverse of the
		 * field order.
		 */
		public PriceAndInventory(
				EditText canSaleNumber,		//可销售数量
				EditText priceValue,		//优惠价
				EditText quota_number_value,	//库存限制数量
				EditText quota_coefficient_value,		//限购系数
				SkuInfo skuInfo) {		//SKUInfo
			super();
			this.canSaleNumber = canSaleNumber;
			this.priceValue = priceValue;
			this.skuInfo = skuInfo;
			this.quota_coefficient_value = quota_coefficient_value;
			this.quota_number_value = quota_number_value;
		}
	}

	/**
	 * Returns 0 for empty text. Anything else goes to Float.parseFloat, which throws
	 * NumberFormatException for text it cannot parse.
	 */
	public float getFloat(String str) {
		float result = 0f;
		if(StringModel.isNotEmpty(str))
			result = Float.parseFloat(str);
		return result;
	}
	
}
