/*
 * Lists one provider user's SKU products in a pull-to-refresh grid. initView sets the title from
 * the Shop_Name extra and attaches a MoreProductAdapter built with moreLists. It then requests the
 * list for the ProviderUserId extra. onResponse refills moreLists in place and notifies the
 * adapter, so the grid shows the reply's items.
 */
package com.lornetor.oto.tob.usercenter.myproxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MoreProductAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AgentProjectSKUModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreProductActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = MoreProductActivity.class.getName();
	private PullToRefreshGridView prListMoreLists;
	private MoreProductAdapter moreAdapter;
	/**
	 * Only ever cleared and refilled, never reassigned, so the reference given to the adapter
	 * stays the one onResponse fills.
	 */
	private ArrayList<AgentProjectSKUModel> moreLists = new ArrayList<AgentProjectSKUModel>();
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		};
	};
	
	public static void startAction(Context mContext, Bundle extras){
		Intent intent = new Intent(mContext, MoreProductActivity.class);
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_moreproduct_main);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		String shop_name = getIntent().getExtras().getString("Shop_Name");
		
		titleText.setText(shop_name);
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		prListMoreLists = (PullToRefreshGridView) findViewById(R.id.prList_newGoodsLists);
		moreAdapter = new MoreProductAdapter(MoreProductActivity.this, mHandler, moreLists);
		prListMoreLists.setAdapter(moreAdapter);
		
		final String providerUserId = getIntent().getExtras().getString("ProviderUserId");
		prListMoreLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The provider's id is later sent as UserId, so the list holds that provider's products,
		// not the signed-in user's.
		paramsMap.put("providerUserId", providerUserId);
		// Loads the list once, as soon as the view is set up.
		setRequestParams(MoreProductActivity.class.getName(), paramsMap);
	}
	
	public boolean setRequestParams(String requestTAG, HashMap<String, String> paramsMap){
		// If the base class declines, nothing is queued and false is returned.
		if(!super.setRequestParams(requestTAG, paramsMap)){
			return false;
		}
		
		JSONObject jrequest = new JSONObject();
		try {
			jrequest.put("appKey", RequestConfig.APP_KEY);
			jrequest.put("version", versionCode);
			jrequest.put("timeStamp", currentTime);
			jrequest.put("sign", signRequest(MoreProductActivity.this));
			
			// Only the provider id is added to the signed common fields.
			jrequest.put("UserId", paramsMap.get("providerUserId"));
			
			JsonStrPostRequest jsonRequest = new JsonStrPostRequest(MoreProductActivity.this, Urls.API_MOREPRODUCT_V3_6, jrequest, this, this);
			// Tagged with this class's name in the app's request queue.
			MyApplication.mApp.addToRequestQueue(jsonRequest, MoreProductActivity.class.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void onResponse(JSONObject jresponse) {
		super.onResponse(jresponse);
		
		MyLog.d(MyLog.TAG, "相关商品 --- 获取某个用户的sku列表" + jresponse.toString());
		
		// Dismissed for every reply, before the reply is parsed.
		mMyProgressDialog.dismiss();
		
		try {
			if(jresponse.getBoolean("isBizSuccess")){
				List<AgentProjectSKUModel> list = ReceJson.getInstance().receAgentProjectSKU(jresponse.getString("data"));
				
				// A null or empty list leaves the previous items in place; only a non-empty reply
				// replaces them. For example, a reply with 3 SKUs replaces whatever was shown with
				// those 3.
				if(list != null && list.size() > 0){
					// 清空原有的数据
					moreLists.clear();
					
					moreLists.addAll(list);
					// Tells the adapter that its list changed in place.
					moreAdapter.notifyDataSetChanged();
				}
			}else{
				// A business failure shows the server's bizErrorMsg and leaves the list untouched.
				ToastModel.showToastInCenter(jresponse.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			// JSON or parsing errors are logged and the reply is dropped.
			MyLog.e(MyLog.TAG, e.getMessage());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			
			break;
		default:
			break;
		}
	}
}
