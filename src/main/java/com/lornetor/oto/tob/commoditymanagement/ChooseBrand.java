/*
 * Loads the brand list for the category id passed in the intent with a Volley POST, shows it as a
 * single-choice list, and returns the chosen brandId and brandname on confirm. Selection lives in
 * each bean's chosed flag: onItemClick clears every flag and sets one, and the confirm button
 * scans for the flagged bean. getData must run before loadData so the request's getParams has
 * catid.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ChooseBrandAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ChooseBrandBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: ChooseBrand
 */
public class ChooseBrand extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private String catid;
	private ListView brand_list;
	private List<ChooseBrandBean> mData;
	private ChooseBrandAdapter adapter;
	/**
	 * If nothing is chosen, brandId stays 0 and brandname stays null, and these are returned as
	 * they are.
	 */
	private int brandId;
	private String brandname;
	// 启动方式
	public static void startAction(Activity context,int requestCode,String catid) {
		Intent intent = new Intent(context, ChooseBrand.class);
		intent.putExtra("catid", catid);
		context.startActivityForResult(intent, requestCode);
	}

	// 得到数据通信
	public void getData() {
		if (getIntent() != null) {
			catid = getIntent().getStringExtra("catid");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		setContentView(R.layout.choose_brand_layout);
		loadData();
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择品牌");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("确定");
		clickText.setOnClickListener(this);
		
		brand_list = (ListView) findViewById(R.id.brand_list);
		brand_list.setOnItemClickListener(this);
	}

	/**
	 * 处理品牌列表返回数据
	 * @param result
	 */
	private void dealwithresult(String result) {
		MyLog.e("brand---", result);
		String listjson = TransformControl.getListjson(result);
		mData = TransformControl.getBrandlist(listjson);
		// Resets every flag so no brand appears preselected, whatever the parsed beans carried.
		for (int i = 0; i < mData.size(); i++) {
			mData.get(i).setChosed(false);
		}
		adapter = new ChooseBrandAdapter(this, mData);
		brand_list.setAdapter(adapter);
	}

	/**
	 * 获得品牌ids
	 */
	private void loadData() {
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();
		// Both listeners dismiss the dialog. Status 200 builds the list; any other status shows
		// the server's errormsg; a JSON error shows a generic toast.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,Urls.GET_BRANDID_BY_CATID, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mMyProgressDialog.dismiss();
				try {
					JSONObject jsonobject = new JSONObject(response);
					if (jsonobject.getInt("status") == 200) {
						dealwithresult(response);
					} else {
						// The response is parsed a second time here to read errormsg.
						ToastModel.showToastInCenter(new JSONObject(response).getString("errormsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastModel.showToastInCenter("服务器异常，请稍后再试!");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mMyProgressDialog.dismiss();
				ToastModel.showToastInCenter("服务器异常，请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parammap = new HashMap<String, String>();
				// Sent as the form field catId; catid is null when the intent had no such extra.
				parammap.put("catId", catid);
				return parammap;
				
			}
		};
		MyApplication.mApp.addToRequestQueue(stringRequest, "");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		// 确认
		case R.id.tv_bianji:
			// The mData null check covers confirm being pressed before the list has loaded.
			for (int i = 0; mData != null && i < mData.size(); i++) {
				ChooseBrandBean bean = mData.get(i);
				if (bean.isChosed()) {
					brandId = bean.getBrandId();
					brandname = bean.getBrandName();
				}
			}
			// 把选取的brandname传回
			Intent intent2 = new Intent(this, AddOrChangeGoodActivity.class);
			intent2.putExtra("brandId", brandId);
			intent2.putExtra("brandname", brandname);
			setResult(RESULT_OK, intent2);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChooseBrandBean bean = mData.get(position);
		// Clearing every flag before setting one keeps at most one brand selected.
		for (int i = 0; i < mData.size(); i++) {
			ChooseBrandBean bean2 = mData.get(i);
			bean2.setChosed(false);
		}
		bean.setChosed(true);
		// Refreshes the rows so the list reflects the new flags.
		adapter.notifyDataSetChanged();
	}
}
