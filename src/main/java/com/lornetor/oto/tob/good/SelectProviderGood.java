/*
 * Activity for picking a product from any provider; it returns the chosen provider and product to
 * the caller. It posts the user's provider id and gets back every provider, each with its
 * products. From that list it picks the starting provider and product, either the ones the caller
 * passed in or the first of each. The provider list fills the filter dialog, the brand title, the
 * large preview and the horizontal list. Picking a provider in the overlay swaps goods and
 * rebuilds the adapter, and tapping an item changes defaultProductInfo. Tapping the frame returns
 * defaultProviderInfo and defaultProductInfo with RESULT_OK.
 */
package com.lornetor.oto.tob.good;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.GoodsAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.ProviderGoods;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.FilterDialog;
import com.lornetor.oto.tob.custom.HorizontalScrollListView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：选择商品
 */
public class SelectProviderGood extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 选择状态
	 */
	private TextView selectBtn;
	/**
	 * 商品集合
	 */
	private List<GoodBean> goods;
	private GoodsAdapter adapter;
	/**
	 * 大图view
	 */
	private ImageView goodImage;
	private TextView goodName;

	private TextView marketPrice;
	private TextView stockNumber;

	private FrameLayout selectGood;

	/**
	 * Read on focus change and passed to every adapter build; a changeData call made before the
	 * first focus passes 0.
	 */
	private int imageHeight = 0;

	/**
	 * The chosen product: it starts as the caller's extra, then becomes the first product on a
	 * first load, then follows item taps. It is the value returned to the caller.
	 */
	private GoodBean defaultProductInfo;
	/**
	 * The chosen provider. If it is non-null when the response arrives, the caller already had a
	 * selection, and the button changes to "已加入".
	 */
	private ProviderGoods defaultProviderInfo;
	/**
	 * 无数据情况下的页面
	 */
	private View noneView;
	/**
	 * 无数据添加按钮
	 */
	private Button noneButton;
	private HorizontalScrollListView mHorizontalScrollListView;
	/**
	 * 品牌筛选的标题
	 */
	private TextView brand_title;
	private LinearLayout filterLayout;
	private LinearLayout showLayout;

	/**
	 * Full provider list from the last successful response; filter dialog positions index into it.
	 */
	private List<ProviderGoods> providers;
	private FilterDialog filterDialog;

	public static void startAction(Activity context, int requestCode, ProviderGoods providerInfo, GoodBean productInfo) {
		// The keys provider and goodbean are read back in onCreate; either value may be absent, in
		// which case the field stays null.
		Intent intent = new Intent(context, SelectProviderGood.class);
		intent.putExtra("provider", providerInfo);
		intent.putExtra("goodbean", productInfo);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		imageHeight = mHorizontalScrollListView.getHeight();
		// The adapter is built only when the list is showing and goods are loaded, using the
		// height measured just above.
		if (noneView.getVisibility() == View.GONE && goods != null) {
			adapter = new GoodsAdapter(this, goods, 1, true, defaultProductInfo, imageHeight);
			mHorizontalScrollListView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_provider_product_layout);
		// Created before any request; it gets its data only later, when onResponse calls
		// initFilterDialog.
		filterDialog = new FilterDialog(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			defaultProviderInfo = (ProviderGoods) extras.get("provider");
			defaultProductInfo = (GoodBean) extras.get("goodbean");
		}
		// The views must exist before the response arrives, because onResponse calls setNoneData
		// and setBigImageView.
		initView();

		setRequestParams();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initView() {
		noneView = findViewById(R.id.none_provider_good);
		noneView.findViewById(R.id.add_good).setVisibility(View.GONE);
		noneButton = (Button) noneView.findViewById(R.id.add_good);
		noneButton.setVisibility(View.GONE);
		selectBtn = (TextView) findViewById(R.id.goods_selectd_btn);

		selectGood = (FrameLayout) findViewById(R.id.select_good_frame);
		brand_title = (TextView) findViewById(R.id.brand_name_title);
		brand_title.setText("全部");
		brand_title.setOnClickListener(this);

		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		showLayout = (LinearLayout) findViewById(R.id.show_layout);

		selectBtn.setText("加入");
		// Touching the overlay hides it, and returning true consumes the touch so the views behind
		// it do not receive it.
		filterLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				filterLayout.setVisibility(View.GONE);
				return true;
			}
		});
		mHorizontalScrollListView = (HorizontalScrollListView) findViewById(R.id.my_goods_list);

		goodImage = (ImageView) findViewById(R.id.good_image);
		goodName = (TextView) findViewById(R.id.good_name);
		marketPrice = (TextView) findViewById(R.id.good_market_price_value);
		stockNumber = (TextView) findViewById(R.id.good_stock_number);

		mHorizontalScrollListView.setOnItemClickListener(this);

		selectGood.setOnClickListener(this);
	}

	/* 初始化弹出层 */
	public void initFilterDialog() {
		// Must run after providers is assigned; it is only called from onResponse right after that
		// assignment.
		filterDialog.setAdapter(providers);
		filterDialog.setSelectListener(new FilterDialog.SelectListener() {
			@Override
			public void select(int Position, View view, long ViewId) {
				// Position indexes providers, the same list handed to setAdapter.
				defaultProviderInfo = providers.get(Position);
				filterLayout.setVisibility(View.GONE);
				brand_title.setText(defaultProviderInfo.getProvider_name());
				// A provider with no products shows the empty view and leaves goods and the
				// adapter as they were.
				if (defaultProviderInfo.getProInfo() != null && defaultProviderInfo.getProInfo().size() > 0) {
					setNoneData(false);
					changeData();
				} else {
					setNoneData(true);
				}
			}
		});
	}

	/**
	 * Points goods at the chosen provider's products and rebuilds the adapter over them.
	 */
	public void changeData() {
		// defaultProductInfo is not changed here, so the preview keeps the previous product until
		// an item is tapped.
		goods = defaultProviderInfo.getProInfo();
		adapter = new GoodsAdapter(this, goods, 1, true, defaultProductInfo, imageHeight);
		mHorizontalScrollListView.setAdapter(adapter);
	}

	/**
	 * 获取所有供应商的品牌
	 */
	@Override
	public void setRequestParams() {
		super.setRequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// The user's own provider id is posted, and the reply lists all providers with their
		// products.
		map.put("provider_id", DataSaveModel.getProvider_id(this));
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GET_ALL_PROVIDER, map, this, this);
		MyApplication.mApp.getmRequestQueue().add(request);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// A network error shows the empty view.
		setNoneData(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			if (response.getInt("status") == 200) {
				if (TransformControl.getProviderGoodsList(response) == null) {
					// 得到的列表为空，显示暂无数据
					setNoneData(true);
				} else {
					setNoneData(false);
					providers = TransformControl.getProviderGoodsList(response);
					// On the first load, provider 0 and its first product become the defaults;
					// providers must be non-empty.
					if (defaultProviderInfo == null) {
						goods = providers.get(0).getProInfo();
						defaultProviderInfo = providers.get(0);
						// If the first provider has no products, defaultProductInfo stays null and
						// the branch below shows the empty view.
						if (goods != null && goods.size() > 0) {
							defaultProductInfo = goods.get(0);
						}
					} else {
						// The caller's provider keeps the product list it came with in the intent,
						// not the copy in this response.
						goods = defaultProviderInfo.getProInfo();
						selectBtn.setText("已加入");
						selectBtn.setBackground(getResources().getDrawable(R.drawable.btn_hui));
					}
					// The dialog is refilled with the fresh provider list on every successful
					// response.
					initFilterDialog();
					brand_title.setText(defaultProviderInfo.getProvider_name());
					// Providers can load and still show the empty view when no product could be
					// chosen.
					if (defaultProductInfo != null) {
						// The preview is filled from defaultProductInfo first; then the list is
						// rebuilt over the chosen provider's products.
						setBigImageView();
						changeData();
					} else {
						setNoneData(true);
					}
				}
			} else {
				// A status other than 200 shows the empty view.
				setNoneData(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setNoneData(true);
		}
		Log.d("jdoe", response.toString());
	}

	/**
	 * The empty view and the list plus frame always have opposite visibilities.
	 */
	public void setNoneData(boolean ifNoneData) {
		// 暂无数据显示
		noneView.setVisibility(ifNoneData ? View.VISIBLE : View.GONE);
		// 商品列表显示
		mHorizontalScrollListView.setVisibility(ifNoneData ? View.GONE : View.VISIBLE);
		// 品牌轮廓显示
		selectGood.setVisibility(ifNoneData ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_good_frame:
			// Nothing is returned until both a provider and a product are chosen.
			if (defaultProductInfo == null || defaultProviderInfo == null) {
				return;
			}
			Intent intent = new Intent(this, PublishProductPromotion.class);
			intent.putExtra("provider", defaultProviderInfo);
			intent.putExtra("goodbean", defaultProductInfo);
			setResult(RESULT_OK, intent);
			// A custom toast is shown before the activity finishes.
			ToastModel.showCustom(this);
			finish();
			break;
		case R.id.provider_title_back:
			finish();
			break;
		case R.id.brand_name_title:
			// Each tap clears showLayout before adding the dialog's list view again, so the view
			// is never added twice.
			filterLayout.setVisibility(View.VISIBLE);
			showLayout.removeAllViews();
			showLayout.addView(filterDialog.getResultListView());
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the current goods, the same list the adapter was built from.
		defaultProductInfo = goods.get(position);
		setBigImageView();
		// The adapter tracks the selection by product rather than by position, so the highlight
		// follows the product object.
		adapter.setSelectionProductInfo(defaultProductInfo);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置大图数据
	 */
	public void setBigImageView() {
		// The first good is used only when no provider is chosen; otherwise defaultProductInfo
		// must already be non-null here.
		if (defaultProviderInfo == null) {
			defaultProductInfo = goods.get(0);
		}
		if (StringModel.isNotEmpty(defaultProductInfo.getSrc())) {
			try {
				Picasso.with(this).load(defaultProductInfo.getSrc()).fit().config(Bitmap.Config.RGB_565)
						.placeholder(R.drawable.moren_img).into(goodImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		goodName.setText(defaultProductInfo.getLongName());
		marketPrice.setText("¥" + defaultProductInfo.getRetailPrice());
		// The stock number and the unit are joined with no space; for example, 12 and "件" give
		// "12件".
		stockNumber.setText(String.valueOf(defaultProductInfo.getSalesInventory()) + defaultProductInfo.getUnit());
	}
}
