/*
 * Activity that lets the user pick one of their own goods and hand it back to the calling
 * activity. The caller can pass a preselected index, which onCreate reads before it posts the
 * provider id. This activity is both the success and the error listener for that request. A
 * successful reply fills goods and shows one good in the large preview. The list adapter is built
 * later in onWindowFocusChanged, once the list has a measured height. Tapping an item moves
 * seletIndex, and tapping the frame returns that index and its GoodBean with RESULT_OK.
 */
package com.lornetor.oto.tob.good;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.GoodsAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.HorizontalScrollListView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.usercenter.goods.AddOrEditProductActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：选择商品
 */
public class SelectMyGood extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,Response.Listener<JSONObject>,Response.ErrorListener {
	/**
	 * 选择状态
	 */
	private ImageView selectBtn;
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
	 * 已选择商品的下标
	 */
	private int seletIndex = -1;
	/**
	 * Height of the horizontal list, read on each focus change and passed to GoodsAdapter; it
	 * stays 0 until the window first gets focus.
	 */
	private int imageHeight = 0;
	private LinearLayout mResultLayout;
	private HorizontalScrollListView mHorizontalScrollListView;

	/**
	 * 跳转方法，传递商品位置进去
	 * 
	 * @param context
	 * @param requestCode
	 * @param seletIndex
	 */
	public static void startAction(Activity context, int requestCode, int seletIndex) {
		Intent intent = new Intent(context, SelectMyGood.class);
		// Stored under the key seletIndex, which onCreate reads back with -1 as the default.
		intent.putExtra("seletIndex", seletIndex);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// -1 means nothing is preselected: onResponse then hides selectBtn, and
			// setBigImageView falls back to position 0.
			seletIndex = getIntent().getIntExtra("seletIndex", -1);
		}
		setContentView(R.layout.select_my_good_layout);

		setRequestParams();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		titleText.setText("选择商品");
		mResultLayout = (LinearLayout) findViewById(R.id.select_mygood_content);
		// 无数据情况
		LinearLayout none = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.none_select_good_layout, null);
		// noneDate is an inherited container; setNoneData shows or hides it with the inflated
		// placeholder inside.
		noneDate.addView(none);

		selectBtn = (ImageView) findViewById(R.id.goods_selectd_btn);
		selectGood = (FrameLayout) findViewById(R.id.select_good_frame);
		mHorizontalScrollListView = (HorizontalScrollListView) findViewById(R.id.my_goods_list);

		goodImage = (ImageView) findViewById(R.id.good_image);
		goodName = (TextView) findViewById(R.id.good_name);
		marketPrice = (TextView) findViewById(R.id.good_market_price_value);
		stockNumber = (TextView) findViewById(R.id.good_stock_number);

		mHorizontalScrollListView.setOnItemClickListener(this);

		selectGood.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The list's height is known only after layout, so the adapter is built here and not in
		// onResponse. This runs on every focus change, gained or lost, and builds a new adapter
		// each time the empty view is hidden.
		imageHeight = mHorizontalScrollListView.getHeight();
		if (noneDate.getVisibility() == View.GONE) {
			adapter = new GoodsAdapter(this, goods, 1, false, null, imageHeight);
			mHorizontalScrollListView.setAdapter(adapter);
		}
	}

	@Override
	public void setRequestParams() {
		super.setRequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// Only the saved provider id is sent, so the reply lists that provider's own goods.
		map.put("provider_id", DataSaveModel.getProvider_id(SelectMyGood.this));
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GET_MY_SELECT_GOODS, map, this, this);
		MyApplication.mApp.getmRequestQueue().add(request);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Any network error switches to the empty placeholder.
		setNoneData(true);
	}

	@Override
	public void onResponse(JSONObject response) {
		// The inherited progress dialog is closed before parsing, so it closes on every branch
		// below, including the exception path.
		mMyProgressDialog.dismiss();
		try {
			// A status other than 200 leaves the views as they were.
			if (response.getInt("status") == 200) {
				if (TransformControl.getGoodList(response) == null) {
					// 得到的列表为空，显示暂无数据
					setNoneData(true);
				} else {
					setNoneData(false);
					goods = TransformControl.getGoodList(response);
					// 设置默认选择项
					if (seletIndex != -1) {
						selectBtn.setVisibility(View.VISIBLE);
					} else {
						selectBtn.setVisibility(View.GONE);
					}
					setBigImageView(seletIndex);
				}
			}
		} catch (Exception e) {
			// Parse failures, such as a missing status key, also show the empty placeholder.
			setNoneData(true);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头部返回键
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.add_good:
			// Request code 101 is matched in onActivityResult to reload the list after a product
			// is added.
			AddOrEditProductActivity.startAction(this, 101, false, null, null);
			break;
		// 加入商品
		case R.id.select_good_frame:
			// After any successful load, setBigImageView has set seletIndex to at least 0, so the
			// check only blocks taps that come before goods arrive.
			if (goods != null && goods.size() > 0 && seletIndex >= 0) {
				Intent intent = new Intent(this, PublishProductPromotion.class);
				intent.putExtra("seletIndex", seletIndex);
				intent.putExtra("goodbean", goods.get(seletIndex));
				// The result intent's target class is not started; setResult only hands the
				// intent, with seletIndex and the GoodBean under goodbean, back to the caller's
				// onActivityResult.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the add screen does not reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				setRequestParams();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 设置已选择商品为不可见
		selectBtn.setVisibility(View.GONE);
		setBigImageView(position);
		adapter.setSelectionPosition(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置大图数据
	 */
	public void setBigImageView(int position) {
		// -1 maps to the first good, so a call made with no preselection still fills the preview.
		// For example, setBigImageView(-1) shows goods[0] and sets seletIndex to 0.
		if (position == -1) {
			position = 0;
		}
		if (StringModel.isNotEmpty(goods.get(position).getSrc())) {
			try {
				Picasso.with(this).load(goods.get(position).getSrc())
						.config(Bitmap.Config.RGB_565).placeholder(R.drawable.moren_img).into(goodImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		goodName.setText(goods.get(position).getLongName());
		marketPrice.setText("¥" + goods.get(position).getRetailPrice());
		stockNumber.setText(goods.get(position).getSalesInventory() + "");
		// Saved so that a tap on the frame in onClick returns this same position.
		seletIndex = position;
	}

	public void setNoneData(boolean ifNoneData) {
		// The placeholder and the result layout are always set to opposite visibilities.
		noneDate.setVisibility(ifNoneData ? View.VISIBLE : View.GONE);
		mResultLayout.setVisibility(ifNoneData ? View.GONE : View.VISIBLE);
	}

}
