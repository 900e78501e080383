/*
 * Fetches one product's base info by pro_id from Urls.GET_BASEINFO_BY_PROID. It shows name,
 * category, brand, weight and description, one StandardView row per SKU, and a flow grid of square
 * thumbnails. pro_id comes in through startAction and is read in onCreate; initView binds the
 * views and sends the request. onResponse parses the reply with TransformControl and hands it to
 * setPreviewInfoData. For a product whose isUsing() is false, an edit action opens
 * AddOrEditProductActivity with request 101. An OK result clears the SKU rows and requests the
 * data again. A public static field points at the live instance until it is destroyed.
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.SalePropValues;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.bean.SkuSpecs;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.FlowLayout;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PreviewGoodActivity extends BaseActivity implements View.OnClickListener {


	private TextView previewProductBrand;
	private TextView previewProductType;
	private TextView previewProductDes;

	private TextView productNameTextView;
	private TextView productWeightTextView;

	// 规格视图容器
	private LinearLayout standardMainLayout;
	// 标准列表
	private List<StandardView> standardList;
	private LinearLayout.LayoutParams mLayoutParams;

	/**
	 * SKU list of the current product, taken from goodInfo each time data is shown.
	 */
	private List<SkuInfo> sku_info;
	private GoodBean goodInfo;
	private String pro_id;

	private FlowLayout imageFlowLayout;
	/**
	 * Side length in pixels of each square thumbnail, computed once in onCreate.
	 */
	private int imageWidth;
	/**
	 * Set to each newly created instance; onDestroy clears it only while it still points to that
	 * instance.
	 */
	public static PreviewGoodActivity instance = null;
	
	/**
	 * pro_id travels under the extra key "pro_id", which getIntentData reads back.
	 */
	public static void startAction(Activity context, String pro_id){
		Intent intent = new Intent(context, PreviewGoodActivity.class);
		intent.putExtra("pro_id", pro_id);
		context.startActivity(intent);
	}
	
	public void getIntentData() {
		if (getIntent() != null) {
			pro_id = getIntent().getStringExtra("pro_id");
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.preview_product_layout);
		// Thumbnail width comes from ActivityModel.getImageWidth with the arguments 30, 4 and 5.
		imageWidth = ActivityModel.getImageWidth(30, 4, 5, this);
		instance = this;
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("商品详情");
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setOnClickListener(this);
		initFlowView();
		// Each SKU row fills the width, wraps its height and gets a 20 px bottom margin.
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// standardList must exist before the request, since setPreviewInfoData appends one
		// StandardView per SKU to it.
		standardList = new ArrayList<>();
		mLayoutParams.setMargins(0, 0, 0, 20);
		initContentView();
		setRequestParams();
	}

	@Override
	public void setRequestParams() {
		super.setRequestParams();
		Map<String, String> map = new HashMap<>();
		String url = Urls.GET_BASEINFO_BY_PROID;
		map.put("pro_id", pro_id);
		map.put("user_id", DataSaveModel.getUserId(PreviewGoodActivity.this));
		JsonObjectPostRequest stringRequest = new JsonObjectPostRequest(url,map,this,this);
		MyApplication.mApp.getmRequestQueue().add(stringRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			super.onResponse(response);
			// A null response or any status other than 200 shows the failure toast; a null parse
			// result leaves the screen unchanged.
			if (response == null || response.getInt("status") != 200) {
				ToastModel.showToastInCenter("获取商品详情失败");
			} else {
				if (TransformControl.getGoodDetailInfo(response) != null) {
					goodInfo = TransformControl.getGoodDetailInfo(response);
					setPreviewInfoData();
				}
			}
		} catch (Exception e) {
			Log.e("malls", String.valueOf(e.getMessage()), e);
		}
	}

	public void setPreviewInfoData() {
		// The edit action is made visible only when isUsing() is false; otherwise clickText keeps
		// whatever state it already had.
		if(!goodInfo.isUsing()){
			clickText.setText("编辑");
			clickText.setVisibility(View.VISIBLE);
		}
		productNameTextView.setText(goodInfo.getLongName());
		previewProductType.setText(goodInfo.getCatName());
		previewProductBrand.setText(goodInfo.getBrandName());
		productWeightTextView.setText(goodInfo.getWeight() + "");
		previewProductDes.setText(goodInfo.getProContent());
		sku_info = goodInfo.getSku_info();

		for (int i = 0; i < sku_info.size(); i++) {
			// Each SKU gets a new StandardView. Its view goes into the container and the wrapper
			// is kept in standardList.
			StandardView mStandard = new StandardView(true, i,this);
			View snView = mStandard.getStandardView();
			standardList.add(mStandard);
			standardMainLayout.addView(snView, mLayoutParams);
			List<SkuSpecs> skuSpecs = sku_info.get(i).getSkuSpecs();
			// Joins every sale property value with commas, then drops the trailing comma. For
			// example, values "Red" and "XL" build "Red,XL," and end as "Red,XL"; a SKU with no
			// specs yields an empty string.
			StringBuffer showSpecsJson = new StringBuffer();
			for (SkuSpecs newSkuSpecs : skuSpecs) {
				SalePropValues value = newSkuSpecs.getSalePropValues();
				showSpecsJson.append(value.getSalePropVal() + ",");
			}
			if (showSpecsJson.length() > 0
					&& showSpecsJson.lastIndexOf(",") == showSpecsJson.length() - 1) {
				showSpecsJson.deleteCharAt(showSpecsJson.length() - 1);
			}
			// The joined text is stored back on the SkuInfo as well as shown in the row.
			sku_info.get(i).setShowSkuInfo(showSpecsJson.toString());
			mStandard.getPreviewSkuTextView().setText(showSpecsJson.toString());
			mStandard.getPriceTextView().setText(
					sku_info.get(i).getSalesPrice() + "");
			mStandard.getStockTextView().setText(
					sku_info.get(i).getSalesInventory() + "");
		}
		// Old thumbnails are removed before re-adding so a reload does not duplicate them; SKU
		// rows are cleared separately in onActivityResult.
		imageFlowLayout.removeAllViews();

		for (int i = 0; i < goodInfo.getImageSrc().size(); i++) {
			ImageView newImageTextView = new ImageView(this);
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(imageWidth, imageWidth);
			newImageTextView.setLayoutParams(lParams);
			// The tag holds the image's index in the source list.
			newImageTextView.setTag(i);
			try {
				// Picasso fits and centre-crops into the square view with a placeholder, and uses
				// RGB_565, which takes two bytes per pixel against four for ARGB_8888. If the call
				// throws, the placeholder is set directly instead.
				Picasso.with(PreviewGoodActivity.this).load(goodInfo.getImageSrc().get(i))
						.placeholder(R.drawable.moren_img).fit()
						.config(Bitmap.Config.RGB_565).centerCrop()
						.into(newImageTextView);
			} catch (Exception e) {
				newImageTextView.setImageDrawable(getResources().getDrawable(R.drawable.moren_img));
				e.printStackTrace();
			}
			// Inserted at index i so thumbnails keep the list's order.
			imageFlowLayout.addView(newImageTextView, i);
		}
	}

	public void initFlowView() {
		imageFlowLayout = (FlowLayout) findViewById(R.id.product_img_flowlayout);
		// Both gaps are 5 dp converted to pixels for the current screen density.
		imageFlowLayout.setVerticalSpacing(ActivityModel.dip2px(this, 5));
		imageFlowLayout.setHorizontalSpacing(ActivityModel.dip2px(this, 5));
	}

	public void initContentView() {
		previewProductDes = (TextView) findViewById(R.id.preview_product_des_valuew_text);
		previewProductType = (TextView) findViewById(R.id.preview_product_type_value_textview);
		previewProductBrand = (TextView) findViewById(R.id.preview_product_brand_value_textview);
		productNameTextView = (TextView) findViewById(R.id.product_name_value_textview);
		productWeightTextView = (TextView) findViewById(R.id.preview_product_weight_value_textview);
		standardMainLayout = (LinearLayout) findViewById(R.id.add_product_standard_container);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bianji:
			// Request code 101 links this launch to onActivityResult, which reloads the product
			// after a successful edit.
			AddOrEditProductActivity.startAction(PreviewGoodActivity.this,101,true,pro_id,goodInfo);
			break;
		case R.id.top_ibtn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode==101){
				// SKU rows are removed here because setPreviewInfoData only appends rows; the new
				// request rebuilds them.
				standardMainLayout.removeAllViews();
				setRequestParams();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The instance check keeps a newer instance's reference from being wiped when an older one
		// is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
