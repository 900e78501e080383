/*
 * Shows the merchant's own goods in a horizontal list and returns the chosen one to the caller.
 * onCreate loads the list through setRequestParams. onResponse stores it and fills the detail
 * panel, and onWindowFocusChanged builds the adapter once the list has a measured height. Tapping
 * an item updates seletIndex and the panel. Tapping the panel returns that goods and its index.
 * After a goods is added on the add screen, the list reloads.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.PriceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectMyGood extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

	private final String className = "com.lornetor.oto.tob.commoditymanagement.SelectMyGood";
	private final String TAG = "SelectMyGood";

	private LinearLayout mResultLayout;

	private List<GoodBean> goods;
	private GoodsAdapter adapter;
	private HorizontalScrollListView mHorizontalScrollListView;

	private ImageView selectBtn;
	private FrameLayout selectGood;
	private ImageView goodImage;
	private TextView goodName;
	private TextView marketPrice;
	private TextView stockNumber;
	/**
	 * Index of the shown goods; -1 means the caller passed no preselection.
	 */
	private int seletIndex = -1;
	/**
	 * Height of the list view in pixels, passed to the adapter for its item images.
	 */
	private int imageHeight = 0;

	public static void startAction(Activity context, int requestCode, int seletIndex) {
		Intent intent = new Intent(context, SelectMyGood.class);
		intent.putExtra("seletIndex", seletIndex);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The caller's index is read before the request starts, so onResponse can show that goods
		// first.
		if (getIntent() != null)
			seletIndex = getIntent().getIntExtra("seletIndex", -1);
		setContentView(R.layout.select_my_good_layout);

		setRequestParams(className);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		titleText.setText("选择商品");

		mResultLayout = (LinearLayout) findViewById(R.id.select_mygood_content);
		LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.none_select_good_layout, null);
		noneDate.addView(v);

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

	/**
	 * The list's height is only known once it has been laid out, so the adapter is created here.
	 * It is created only while the empty-state view is hidden, that is, after goods have loaded.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		imageHeight = mHorizontalScrollListView.getHeight();

		if (noneDate.getVisibility() == View.GONE) {
			adapter = new GoodsAdapter(this, goods, 1, false, null, imageHeight);
			mHorizontalScrollListView.setAdapter(adapter);
		}
	}

	/**
	 * The request is tagged "SelectMyGood", which is the same string as TAG, so onStop cancels it.
	 * If the base class returns false, nothing is sent.
	 */
	@Override
	public boolean setRequestParams(String type) {

		if (!super.setRequestParams(type)) {
			return false;
		}

		// 访问的接口
		String url = Urls.GET_MY_SELECT_GOODS;
		Map<String, String> map = new HashMap<String, String>();
		map.put("provider_id", DataSaveModel.getProvider_id(this));
		map.put("user_id", DataSaveModel.getUserId(this));

		JsonObjectPostRequest request = new JsonObjectPostRequest(url, map, this, this);
		MyApplication.mApp.addToRequestQueue(request, "SelectMyGood");
		return true;
	}

	/**
	 * Cancels the pending list request when the screen is no longer visible.
	 */
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	/**
	 * 请求自采商品接口失败调用此方法
	 * 
	 * @param error
	 */
	public void onErrorResponse(VolleyError error) {
		// A failed request shows the empty state instead of the list.
		super.onErrorResponse(error);

		setNoneData(true);

	}

	/**
	 * 请求自采商品返回
	 * 
	 * @param response
	 */
	public void onResponse(JSONObject response) {

		mMyProgressDialog.dismiss();

		try {

			if (response.getInt("status") != 200) {
				ToastModel.showToastInCenter(response.getString("errormsg"));
				setNoneData(true);

			} else {

				// Goods are shown only for status 200 with a list that parses. Any other response,
				// and any exception, shows the empty state.
				if (TransformControl.getGoodList(response) != null) {
					setNoneData(false);
					goods = TransformControl.getGoodList(response);
					// The selected mark shows only when the caller passed an index.
					if (seletIndex != -1)
						selectBtn.setVisibility(View.VISIBLE);
					else
						selectBtn.setVisibility(View.GONE);
					setBigImageView(seletIndex);

				} else {
					setNoneData(true);

				}
			}

		} catch (Exception e) {
			setNoneData(true);
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		// Request code 101 matches the check in onActivityResult, which reloads the list after a
		// goods is added.
		case R.id.add_good:
			AddOrChangeGoodActivity.startAction(SelectMyGood.this, 101, false, null, null);
			break;
		case R.id.select_good_frame:

			// Returns nothing until goods have loaded and an index is set. The Intent is used only
			// as result data carrying seletIndex and goodbean.
			if (goods != null && goods.size() > 0 && seletIndex >= 0) {
				Intent intent = new Intent(this, PublishProductPromotion.class);
				intent.putExtra("seletIndex", seletIndex);
				intent.putExtra("goodbean", goods.get(seletIndex));
				this.setResult(RESULT_OK, intent);
				finish();

			}
			break;

		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 101)
			setRequestParams(className);
	}

	/**
	 * Picking by hand hides the caller's selected mark and moves the adapter highlight to the
	 * tapped position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectBtn.setVisibility(View.GONE);
		setBigImageView(position);
		adapter.setSelectionPosition(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * An index of -1 shows the first goods. For example, with no preselection, goods[0] fills the
	 * panel and seletIndex becomes 0, so tapping the panel returns goods[0]. A missing image
	 * source, or an error while loading it, falls back to the default image.
	 */
	public void setBigImageView(int position) {

		if (position == -1)
			position = 0;

		if (StringModel.isNotEmpty(goods.get(position).getSrc())) {
			try {
				MyApplication.mApp.getImageLoader().displayImage(goods.get(position).getSrc(), goodImage);
			} catch (Exception e) {
				goodImage.setImageResource(R.drawable.moren_img);
			}
		} else {
			goodImage.setImageResource(R.drawable.moren_img);
		}

		goodName.setText(goods.get(position).getLongName());
		marketPrice.setText("¥" + PriceUtil.getPriceForMat2("" + goods.get(position).getRetailPrice()));
		stockNumber.setText("" + goods.get(position).getSalesInventory());
		seletIndex = position;

	}

	/**
	 * Shows either the empty-state view or the result layout, never both.
	 */
	public void setNoneData(boolean flag) {

		noneDate.setVisibility(flag ? View.VISIBLE : View.GONE);
		mResultLayout.setVisibility(flag ? View.GONE : View.VISIBLE);

	}

}
