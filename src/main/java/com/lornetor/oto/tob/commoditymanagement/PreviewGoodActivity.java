/*
 * Shows one product's details, fetched by pro_id from Urls.GET_BASEINFO_BY_PROID, and opens the
 * edit and stock-change screens. initView looks up the views and then sends the request.
 * onResponse parses the reply into goodInfo, and setPreviewInfoData fills the views from it. Spec
 * rows are inflated one per SkuInfo, and each row's views are kept in commoditySpecifications. A
 * successful result from any launched screen clears the spec rows and requests the details again.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.BigImageActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.FlowLayout;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.InventoryChangeActivity;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 商品详情展示界面 */
public class PreviewGoodActivity extends BaseActivity implements
		View.OnClickListener {

	/** 当前类名字符串 */
	private final String className = "com.lornetor.oto.tob.commoditymanagement.PreviewGoodActivity";

	/**
	 * The same tag queues the detail request and lets onStop cancel it.
	 */
	private String TAG = "PreviewGoodActivity";

	/**
	 * onCreate sets this, and onDestroy clears it only while it still refers to the same activity,
	 * so an older instance never clears a newer one.
	 */
	public static PreviewGoodActivity instance = null;

	// 商品实体
	private GoodBean goodInfo;

	// ---条码
	private RelativeLayout previewBarCodeRL;

	private TextView previewBarCodeTextView;

	// ---图片
	private FlowLayout imageFlowLayout;

	/**
	 * Used as both the width and the height of every thumbnail, so each one is square.
	 */
	private int imageWidth; // 图片的宽度

	// ---描述
	private TextView previewProductDes;

	// ---商品信息
	private TextView productNameTextView;// 商品名称
	private TextView previewProductType;// 类目
	private TextView previewProductBrand;// 品牌
	private TextView productWeightTextView;// 商品重量
	private TextView productPackNumberTextView;// 包装数量
	private TextView previewStandardTextView;// 规格
	/**
	 * Read from the "pro_id" extra; it is sent with the request and passed to the edit and stock
	 * screens.
	 */
	private String pro_id;

	private LinearLayout.LayoutParams mLayoutParams; // 布局参数

	// ----商品规格布局
	/** 规格布局 */
	private LinearLayout ll_previewStandard_item;

	/** 市场价 */
	private TextView tv_market_value;

	/** 规格值 */
	private TextView tv_specifications_value;

	/** 库存值 */
	private TextView tv_stock_value;

	/** 存放商品规格子项的数组 */
	private List<CommoditySpecifications> commoditySpecifications;

	/**
	 * Keeps the three TextViews of one spec row together with the SkuInfo they show; one is
	 * created for each row built.
	 */
	class CommoditySpecifications {

		/** 规格值 */
		private TextView tv_specifications_value;

		/** 市场价 */
		private TextView tv_market_value;

		/** 库存值 */
		private TextView tv_stock_value;

		private SkuInfo skuInfo;

		public SkuInfo getSkuInfo() {
			return skuInfo;
		}

		public void setSkuInfo(SkuInfo skuInfo) {
			this.skuInfo = skuInfo;
		}

		public TextView getTv_specifications_value() {
			return tv_specifications_value;
		}

		public void setTv_specifications_value(
				TextView tv_specifications_value) {
			this.tv_specifications_value = tv_specifications_value;
		}

		public TextView getTv_market_value() {
			return tv_market_value;
		}

		public void setTv_market_value(TextView tv_market_value) {
			this.tv_market_value = tv_market_value;
		}

		public TextView getTv_stock_value() {
			return tv_stock_value;
		}

		public void setTv_stock_value(TextView tv_stock_value) {
			this.tv_stock_value = tv_stock_value;
		}

		public CommoditySpecifications(TextView tv_specifications_value,
				TextView tv_market_value, TextView tv_stock_value,
				SkuInfo skuInfo) {
			super();
			this.tv_specifications_value = tv_specifications_value;
			this.tv_market_value = tv_market_value;
			this.skuInfo = skuInfo;
			this.tv_stock_value = tv_stock_value;
		}

	}

	/**
	 * The product id travels as the "pro_id" string extra that getIntentData reads.
	 */
	public static void startAction(Activity context,String pro_id) {
		Intent intent = new Intent(context,PreviewGoodActivity.class);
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
		imageWidth = ActivityModel.getImageWidth(30, 4, 5, this);
		instance = this;
	}

	/**
	 * The views are looked up before setRequestParams runs, so setPreviewInfoData finds them when
	 * the reply arrives. The edit label and its visibility are set only after the data arrives.
	 */
	protected void initView() {
		super.initView();
		titleText.setText("商品详情");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		// 显示编辑按钮，在数据成功返回时，根据当前商家是否为使用状态确定是否显示编辑按钮
		clickText.setOnClickListener(this);

		// 所有图片的流式布局
		initFlowView();

		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(0, 0, 0, 20);
		// 参数赋值
		initContentView();
		setRequestParams(className);
	}

	@Override
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className)) {
			return false;
		}
		Map<String, String> map = new HashMap<String, String>();
		// 接口
		String url = Urls.GET_BASEINFO_BY_PROID;
		map.put("pro_id", pro_id);
		map.put("user_id", DataSaveModel.getUserId(this));
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, map,
				this, this);
		MyLog.e(MyLog.TAG, "开始请求商量详情数据...." + url + ",pro_id=" + pro_id
				+ "=user_id=" + DataSaveModel.getUserId(this));
		MyApplication.mApp.addToRequestQueue(request, TAG);
		return true;
	}

	/**
	 * A non-200 status shows the server's errormsg. A 200 reply whose detail parses to null leaves
	 * the screen unchanged. Parsing or key errors fall into the catch and show a generic toast.
	 */
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "请求商量详情数据结束...." + response.toString());
		try {
			if (response == null || response.getInt("status") != 200) {
				ToastModel.showToastInCenter(response.getString("errormsg"));
				return;
			} else {
				if (TransformControl.getGoodDetailInfo(response) != null) {
					goodInfo = TransformControl.getGoodDetailInfo(response);
					setPreviewInfoData();
				}
			}
		} catch (Exception e) {
			if (e != null) {
				Log.e("malls", String.valueOf(e.getMessage()));
			}
			ToastModel.showToastInCenter("服务器异常，请稍后再试!");
		}
	}

	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * The edit button appears only when goodInfo.isUsing() is false, and the barcode row only when
	 * the barcode is not empty. Appending an empty string to the weight passes text, not a number,
	 * to setText.
	 */
	public void setPreviewInfoData() {
		// 根据使用标志判断显示编辑按钮
		if (!goodInfo.isUsing()) {
			clickText.setText("编辑");
			clickText.setVisibility(View.VISIBLE);
		}
		// 条码
		if (StringModel.isNotEmpty(goodInfo.getBarCode())) {
			previewBarCodeRL.setVisibility(View.VISIBLE);
			previewBarCodeTextView.setText(goodInfo.getBarCode());
		} else {
			previewBarCodeRL.setVisibility(View.GONE);
		}

		// 规格
		if (StringModel.isNotEmpty(goodInfo.getSkuInfo()))
			setViewShow_commoditySpecifications();

		// 名字
		productNameTextView.setText(goodInfo.getLongName());
		// 类目
		previewProductType.setText(goodInfo.getCatName());
		// 品牌
		previewProductBrand.setText(goodInfo.getBrandName());
		// 商品重量
		productWeightTextView.setText(goodInfo.getWeight() + "");
		// 商品包装数量
		productPackNumberTextView.setText(goodInfo.getQtyctn());
		// 商品描述
		if (goodInfo.getDescImages() != null
				&& goodInfo.getDescImages().length > 0) {
			// Without description images, the field keeps the text it already has.
			previewProductDes.setText("已设置");
		}
		// 图片填充
		imageFlowLayout.removeAllViews();
		// The old thumbnails were removed just above, so a reload does not duplicate them; a null
		// or empty list leaves the layout empty.
		if (goodInfo.getImageSrc() == null
				|| goodInfo.getImageSrc().size() == 0) {
		} else {
			// Each URL gets its own ImageView, tagged with its index so the click handler knows
			// which image to open first.
			for (int i = 0; i < goodInfo.getImageSrc().size(); i++) {
				final ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						imageWidth, imageWidth);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(params); // 设置布局参数
				imageView.setTag(i);
				try {
					MyApplication.mApp.getImageLoader().displayImage(
							goodInfo.getImageSrc().get(i), imageView);
				} catch (Exception e) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.moren_img));
					e.printStackTrace();
				}
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// BigImageActivity receives the whole list plus this start index; for
						// example, tapping the third thumbnail opens it at index 2.
						int tag = (Integer) v.getTag();
						BigImageActivity.startAction(
								PreviewGoodActivity.this,
								goodInfo.getImageSrc(), tag);
					}
				});
				// Inserting at index i keeps the server's order.
				imageFlowLayout.addView(imageView, i);
			}
		}
	}

	// 初始化流式布局
	public void initFlowView() {
		imageFlowLayout = ((FlowLayout) findViewById(R.id.product_img_flowlayout));
		imageFlowLayout.setVerticalSpacing(ActivityModel.dip2px(this, 5));
		imageFlowLayout.setHorizontalSpacing(ActivityModel.dip2px(this, 5));
	}

	/**
	 * 获取内容视图对象
	 */
	public void initContentView() {
		// 条码
		previewBarCodeRL = (RelativeLayout) findViewById(R.id.preview_bar_code_rl);
		previewBarCodeTextView = (TextView) findViewById(R.id.preview_bar_code_value_textview);
		// 描述
		previewProductDes = (TextView) findViewById(R.id.preview_desc_value_textview);
		// 类目
		previewProductType = (TextView) findViewById(R.id.preview_product_type_value_textview);
		// 品牌
		previewProductBrand = (TextView) findViewById(R.id.preview_product_brand_value_textview);
		// 商品名称
		productNameTextView = (TextView) findViewById(R.id.product_name_value_textview);
		// 重量
		productWeightTextView = (TextView) findViewById(R.id.preview_product_weight_value_textview);
		// 包装数量
		productPackNumberTextView = (TextView) findViewById(R.id.preview_good_packnumber_textview);

		// ----规格布局
		ll_previewStandard_item = (LinearLayout) findViewById(R.id.ll_previewStandard_item);

		// 商品市场价
		tv_market_value = (TextView) findViewById(R.id.tv_market_value);
		// 商品规格值
		tv_specifications_value = (TextView) findViewById(R.id.tv_specifications_value);
		// 商品库存值
		tv_stock_value = (TextView) findViewById(R.id.tv_stock_value);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		// The edit screen uses request code 101 and receives the loaded goodInfo. The stock
		// screens use 102 with 0 for normal receiving and 103 with 1 for exception receiving.
		case R.id.tv_bianji:
			// 编辑按钮
			AddOrChangeGoodActivity.startAction(this, 101,
					true, pro_id, goodInfo);
			break;
		case R.id.receive_storage_btn:
			// 收货入库
			InventoryChangeActivity.startAction(this,
					102, pro_id,
					0);
			break;
		case R.id.exception_receive_storage_btn:
			// 异常入库
			InventoryChangeActivity.startAction(this,
					103, pro_id, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result reloads. Spec rows are removed first
		// because the spec builder only appends them; thumbnails are cleared by setPreviewInfoData
		// itself.
		if (resultCode == Activity.RESULT_OK) {
			// 返回数据，刷新
			ll_previewStandard_item.removeAllViews();
			setRequestParams(className);
		}
	}

	/**
	 * 根据商品规格数添加规格布局
	 */
	public void setViewShow_commoditySpecifications() {
		// Returns without changes when there is no SKU list or it is empty.
		if (goodInfo.getSku_info() == null || goodInfo.getSku_info().size() <= 0)
			return;
		// getView_commoditySpecifications adds to this list, so it must be created before the
		// loop; the field starts out null, and adding to it then would throw.
		commoditySpecifications = new ArrayList<CommoditySpecifications>();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (SkuInfo skuInfo : goodInfo.getSku_info()) {
			ll_previewStandard_item.addView(
					getView_commoditySpecifications(skuInfo), lp);
		}
	}

	/**
	 * 创建商品规格子项布局
	 */
	@SuppressLint("InflateParams")
	public LinearLayout getView_commoditySpecifications(SkuInfo skuInfo) {
		// The row is inflated with a null parent, which the InflateParams suppression covers; its
		// layout params come from the caller's addView.
		LinearLayout itemView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.commodity_specifications_list, null);
		TextView tv_specifications_value = (TextView) itemView
				.findViewById(R.id.tv_specifications_value);
		TextView tv_market_value = (TextView) itemView
				.findViewById(R.id.tv_market_value);
		TextView tv_stock_value = (TextView) itemView
				.findViewById(R.id.tv_stock_value);
		// 规格
		tv_specifications_value.setText(skuInfo.getSpecs());
		// 市场价
		tv_market_value.setText("￥"
				+ StringModel.getPointTwo(skuInfo.getSkusalesprice()));
		// 库存
		tv_stock_value.setText(skuInfo.getSkusalesinventory());

		// The row's views are recorded with their SkuInfo before the row is returned to be added.
		CommoditySpecifications cs = new CommoditySpecifications(
				tv_specifications_value, tv_market_value, tv_stock_value,
				skuInfo);
		commoditySpecifications.add(cs);
		return itemView;
	}
}
