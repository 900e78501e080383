/*
 * Builds a screen of sale-property groups for a category and lets the user pick at most one value
 * in each, then returns the picks as an SKUChooseBean. onCreate reads the category id and list
 * index, and setRequestParams posts the id. onResponse hands a 200 reply to dealwithresult, which
 * inflates one titled FlowLayout per group and one tagged TextView per value. Each value's
 * SelectSkuItemBean tag carries its group and focus state, and textviews keeps every value view
 * across all groups in display order. changeBgSKU flips the tags on taps, and isExitSkuInfo reads
 * them back into the bean when the user confirms.
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.CategorySKUbean;
import com.lornetor.oto.tob.bean.SKUChooseBean;
import com.lornetor.oto.tob.bean.SalePropValues;
import com.lornetor.oto.tob.bean.SelectSkuItemBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.FlowLayout;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择规格Activity
 */
@SuppressLint("InflateParams")
public class ChooseGuiGeAvtivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stays null until a 200 reply; the confirm button does nothing while it is null or empty.
	 */
	private List<CategorySKUbean> cat_list;
	private String cat_id;
	private LinearLayout guige_container;
	private int listIndex = 0;

	public static void startAction(Activity context, boolean isEdit,
			String catId, int tag, int requestCode) {
		Intent intent = new Intent(context, ChooseGuiGeAvtivity.class);
		intent.putExtra("isEdit", isEdit);
		intent.putExtra("catId", catId);
		intent.putExtra("listindex", tag);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		setContentView(R.layout.choose_guige_layout);
		setRequestParams();
	}

	public void getData() {
		if (getIntent() != null) {
			cat_id = getIntent().getStringExtra("catId");
			System.out.println("cat_id----" + cat_id);
			// Defaults to -1 when the extra is absent; the value is echoed back untouched in the
			// result as listindex.
			listIndex = getIntent().getIntExtra("listindex", -1);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择规格");
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("确定");
		clickText.setOnClickListener(this);
		guige_container = (LinearLayout) findViewById(R.id.guige_container);
		// Each group view is added with these params, so every group spans the width and is
		// followed by a 50-pixel bottom margin.
		LP_FW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LP_FW.setMargins(0, 0, 0, 50);

	}

	@Override
	public void setRequestParams() {
		super.setRequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("catId", cat_id);
		// This activity is passed as both listeners, so the reply arrives in the onResponse
		// override below.
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.GET_SKU_BY_CATEGORY, params, this, this);
		MyApplication.mApp.getmRequestQueue().add(request);
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);

		try {
			int status = response.getInt("status");
			if (status == 200) {
				dealwithresult(response);// 处理返回的json数据
			} else {
				// On a non-200 status the reason is read from the list field of the normalised
				// object; any exception here is only logged.
				JSONObject json = TransformControl.getStdclassJson(response);// 获取标准json数据
				String error = json.getString("list");// 返回错误原因
				ToastModel.showToastInCenter(error);
			}
		} catch (Exception e) {
			Log.e("malls", String.valueOf(e.getMessage()));
		}
	}

	/* 处理返回的json数据
	 */
	private void dealwithresult(JSONObject response) throws Exception {
		JSONArray listjson = TransformControl.getListJsonArray(response);
		cat_list = new Gson().fromJson(listjson.toString(),
				new TypeToken<List<CategorySKUbean>>() {
				}.getType());
		// textviews is created only here, so with an empty list it stays null; the confirm path
		// avoids it by checking cat_list first.
		if (cat_list.size() > 0) {
			textviews = new ArrayList<TextView>();
			for (int i = 0; i < cat_list.size(); i++) {
				CategorySKUbean skuBean = cat_list.get(i);
				String fatherName = skuBean.getPropName();
				int fatherId = skuBean.getSalePropId();
				List<SalePropValues> sunList = skuBean.getSalePropValueList();
				// Inflated with a null parent, so the layout's own root params are dropped and
				// LP_FW decides the group's size when it is added.
				final View v = LayoutInflater.from(this).inflate(
						R.layout.guige_layout, null);
				final TextView titleTextView = (TextView) v
						.findViewById(R.id.guige_name);
				final FlowLayout flowlayout = (FlowLayout) v
						.findViewById(R.id.sku_flowlayout);
				flowlayout.setVerticalSpacing(ActivityModel.dip2px(this, 15));
				flowlayout
						.setHorizontalSpacing(ActivityModel.dip2px(this, 15));
				guige_container.addView(v, LP_FW);
				titleTextView.setText(fatherName);
				for (int j = 0; j < sunList.size(); j++) {
					SalePropValues sunBean = sunList.get(j);
					// The shared item layout wraps the text in a LinearLayout (as CustomSKUDialog reads it).
					TextView textView = (TextView) LayoutInflater.from(this)
							.inflate(R.layout.textview_layout, null).findViewById(R.id.textview_flowlayout);
					((ViewGroup) textView.getParent()).removeView(textView);
					// Every value view across all groups goes into this one flat list, in
					// group-then-value order, which is the order isExitSkuInfo later joins them
					// in.
					textviews.add(textView);
					textView.setText(sunBean.getSalePropVal());
					// The tag records the group name and id, the group index i, the value text and
					// id, the value index j and an unfocused start, matching the plain flag_01
					// background set next.
					SelectSkuItemBean skuItem = new SelectSkuItemBean(
							fatherName, fatherId, i, sunBean.getSalePropVal(),
							sunBean.getSalePropVId(), j, false);
					textView.setBackground(getResources().getDrawable(
							R.drawable.flag_01));
					textView.setTag(skuItem);
					textView.setOnClickListener(this);
					flowlayout.addView(textView);
				}
			}
		}
	}

	/**
	 * Set in initView, which must run before dealwithresult adds any group with it.
	 */
	LinearLayout.LayoutParams LP_FW;
	private List<TextView> textviews;
	/**
	 * One bean is reused for the result; isExitSkuInfo overwrites its three fields on every
	 * successful confirm.
	 */
	private SKUChooseBean skuChooseBean = new SKUChooseBean();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.tv_bianji:
			// With no groups loaded the confirm tap is ignored, which also keeps isExitSkuInfo
			// away from a null textviews list.
			if (cat_list != null && cat_list.size() > 0) {
				if (isExitSkuInfo()) {
					Intent intent = new Intent(this,
							AddOrEditProductActivity.class);
					intent.putExtra("skuChooseBean", skuChooseBean);
					intent.putExtra("listindex", listIndex);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					ConfirmModel.showWarnAlert(this, "请至少选择一个规格信息", null);
				}
			}
			break;
		// Value views all share this id from textview_layout, so one case handles every value tap.
		case R.id.textview_flowlayout:
			TextView textView = (TextView) v;
			changeBgSKU(textView);
			break;
		default:
			break;
		}
	}

	public void changeBgSKU(TextView textView) {
		// Walks every value view but only touches those in the tapped view's group, so choices in
		// other groups stay as they are. Example: in a group holding A and B with A chosen,
		// tapping B clears A to flag_01 and marks B with flag_02; tapping B again clears it,
		// leaving that group empty.
		if (textviews.size() != 0) {
			SelectSkuItemBean skuBean = (SelectSkuItemBean) textView.getTag();
			for (TextView view : textviews) {
				SelectSkuItemBean skuItem = (SelectSkuItemBean) view.getTag();
				if (skuBean.getFatherId() == skuItem.getFatherId()) {
					if (skuBean.getId() == skuItem.getId()) {
						// The match is normally the tapped view itself, so its own focus flag
						// decides whether this tap selects or deselects it.
						if (skuItem.isIsfocus()) {
							skuBean.setIsfocus(false);
							view.setBackground(getResources().getDrawable(
									R.drawable.flag_01));
						} else {
							skuBean.setIsfocus(true);
							textView.setBackground(getResources().getDrawable(
									R.drawable.flag_02));
						}

					} else {
						skuItem.setIsfocus(false);
						view.setBackground(getResources().getDrawable(
								R.drawable.flag_01));
					}
				}
			}
		}
	}

	/**
	 * Joins the chosen values in textviews order and fills skuChooseBean, returning false without
	 * touching it when nothing is chosen. Example: Color:Red with id 5 and Size:M with id 9 chosen
	 * gives ids 5|9, specs Color:Red;Size:M and display text Red,M.
	 */
	public boolean isExitSkuInfo() {
		StringBuffer idjson = new StringBuffer();
		StringBuffer specsjson = new StringBuffer();
		StringBuffer showSpecsJson = new StringBuffer();
		for (TextView textView : textviews) {
			SelectSkuItemBean skuItem = (SelectSkuItemBean) textView.getTag();
			int fatherId = skuItem.getFatherId();
			if (skuItem.isIsfocus()) {
				idjson.append(skuItem.getId() + "|");
				specsjson.append(skuItem.getFatherName() + ":"
						+ skuItem.getName() + ";");
				showSpecsJson.append(skuItem.getName() + ",");
			}
		}

		// The empty check must come first because each deleteCharAt below removes a trailing
		// separator and would throw on an empty buffer.
		if (idjson.toString().isEmpty()) {
			return false;
		}
		// When anything was chosen the last character is the trailing comma, so this test strips
		// it.
		int ShowIndex = showSpecsJson.lastIndexOf(",");
		if (ShowIndex == (showSpecsJson.length() - 1)) {
			showSpecsJson.deleteCharAt(showSpecsJson.length() - 1);
		}
		idjson.deleteCharAt(idjson.length() - 1);// 将最后多的"|"去掉
		skuChooseBean.setSalepropvalids(idjson.toString());
		specsjson.deleteCharAt(specsjson.length() - 1);
		skuChooseBean.setSpecs(specsjson.toString());
		skuChooseBean.setShowSpes(showSpecsJson.toString());
		return true;
	}
}
