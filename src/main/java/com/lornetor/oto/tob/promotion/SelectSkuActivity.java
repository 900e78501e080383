/*
 * Lets the user pick which SKUs of one product take part in a promotion, starting from the SKUs
 * chosen earlier. onCreate reads the product id and the earlier selection, then posts a request
 * for all of the product's SKUs. onResponse refills skuInfoList and marks rows whose sku_id
 * matches the earlier selection. Row taps flip each SKU's select flag. The confirm button returns
 * the flagged SKUs as "sku_list" with RESULT_OK. onStop cancels the request by its queue tag, and
 * onRestart sends it again while no rows have arrived.
 */
package com.lornetor.oto.tob.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.SelectMoreSkuAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择SKU或者一批SKU
 */
public class SelectSkuActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Passed to the base class's setRequestParams on every request, and its boolean result decides
	 * whether the request is sent.
	 */
	private final String className = "com.lornetor.oto.tob.promotion.SelectSkuActivity";
	private final String TAG = "SelectSkuActivity";
	
	/**
	 * Stays -1 when the "pro_id" extra is absent, and is then posted as "-1".
	 */
	private int pro_id = -1;
	private List<SkuInfo> selectSkuList = new ArrayList<SkuInfo>();		//上个页面传过来的已选SKU信息
	private ListView listSkus;
	private SelectMoreSkuAdapter skuAdapter;
	private List<SkuInfo> skuInfoList = new ArrayList<SkuInfo>();		//查询商品所有的SKU消息
	
	/**
	 * The list is cast to Serializable, so its runtime class must implement it. The log line reads
	 * skuList.size(). The caller gets the chosen SKUs back under the same "sku_list" key.
	 */
	public static void startAction(final Activity context, int requestCode, int pro_id, List<SkuInfo> skuList) {
		Intent intent = new Intent(context, SelectSkuActivity.class);
		intent.putExtra("pro_id", pro_id);		//获取到pro_id
		intent.putExtra("sku_list", (Serializable)skuList);		//获取上个页面的所有SKU信息
		
		MyLog.e(MyLog.TAG, "选择SKU --- selectSkuList="+skuList.size());
		
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_promotion_select_sku);
		
		if(getIntent()!=null) {
			pro_id = getIntent().getIntExtra("pro_id", -1);
			// Replaces the initial empty list with the caller's selection; initSelectStatus checks
			// for null before using it.
			selectSkuList = (List<SkuInfo>) getIntent().getSerializableExtra("sku_list");
		}
		
		//请求选中SKU的规格数据
		setRequestParams(className);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择SKU");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setText("确定");
		clickText.setOnClickListener(this);
		clickText.setVisibility(View.VISIBLE);
		
		listSkus = (ListView) findViewById(R.id.publish_promotion_select_sku_list);
		listSkus.setOnItemClickListener(this);
		
		// The adapter gets the skuInfoList object itself, which onResponse refills in place rather
		// than replacing.
		skuAdapter = new SelectMoreSkuAdapter(skuInfoList, this, selectSkuList);
		listSkus.setAdapter(skuAdapter);
	}

	@Override
	public boolean setRequestParams(String className) {
		if(!super.setRequestParams(className)) {
			return false;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The product id and the stored user id go as form parameters to the SKU-by-product URL.
		params.put("pro_id", pro_id+"");
		params.put("user_id", DataSaveModel.getUserId(this));
		JsonObjectPostRequest jsonRequest = new JsonObjectPostRequest(Urls.GET_SKU_BY_PROID, params, this, this);
		// The tag must match the one onStop cancels with.
		MyApplication.mApp.addToRequestQueue(jsonRequest, "SelectSkuActivity");
		return true;
	}
	
	@Override
	protected void onStop() {
		// Drops the queued SKU request before the screen stops, so no response reaches a stopped
		// activity.
		MyApplication.mApp.cancelPendingRequests("SelectSkuActivity");
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Sends the request again if no rows arrived before the screen was left.
		if(skuInfoList.isEmpty()) {
			setRequestParams(className);
		}
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "选择SKU的规格返回数据--->"+response.toString());
		try {
			int status = response.getInt("status");
			if(status==200) {	//返回数据成功
				// A 200 reply with no SKUs returns here and leaves any rows already shown
				// untouched.
				if(TransformControl.getSelectSkuList(response)==null || TransformControl.getSelectSkuList(response).size()<=0) {
					return;
				}
				
				List<SkuInfo> skuLists = TransformControl.getSelectSkuList(response);
				if(skuLists != null && skuLists.size()>0) {
					
					// clear and addAll keep the same list object the adapter holds, so
					// notifyDataSetChanged in initSelectStatus shows the new rows.
					skuInfoList.clear();
					skuInfoList.addAll(skuLists);
					initSelectStatus();
				}
			} else {
				// Any status other than 200 shows the server's "errormsg" text.
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown while reading the reply, such as a missing key, ends with the
			// generic server-error toast.
			ToastModel.showToastInCenter("服务器异常,请稍后再试");
		}
	}

	//初始化原先选中的状态
	public void initSelectStatus() {
		// Example: earlier selection holds sku_id 7 and the fetched rows are 5, 7 and 9, so only
		// row 7 gets select set to true.
		if(selectSkuList !=null && selectSkuList.size()>0) {
			SkuInfo selectSku = null;
			for(int i=0; i<selectSkuList.size(); i++) {
				selectSku = selectSkuList.get(i);
				for(int j=0; j<skuInfoList.size(); j++) {
					MyLog.e(MyLog.TAG, "设置初始的选中状态---selectSku="+selectSku.getSku_id()+"==="+skuInfoList.get(j).getSku_id());
					if(selectSku.getSku_id() == skuInfoList.get(j).getSku_id()) {
						skuInfoList.get(j).setSelect(true);
					}
				}
			}
			// Once cleared, a later response marks nothing from the earlier selection.
			selectSkuList.clear();		//防止多余内容影响操作
		}
		// Runs even with no earlier selection so that freshly fetched rows appear.
		skuAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_ibtn:		//返回
				finish();
				break;
			case R.id.tv_bianji:		//确定
				// The result is rebuilt only from the rows' select flags, so it is empty when
				// nothing was fetched or nothing is ticked.
				selectSkuList.clear();		//防止多余内容影响操作
				if(skuInfoList.size()>0) {
					for(SkuInfo sku : skuInfoList) {
						if(sku.isSelect()) {
							selectSkuList.add(sku);
						}
					}
				}
				
				Intent intent = new Intent(this, PublishProductPromotion.class);
				// The result intent carries the selection under "sku_list", the key startAction
				// used for the input.
				intent.putExtra("sku_list", (Serializable)selectSkuList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
	         	break;
		}
	}

	//SKU 的 item点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view's tag holds the adapter's ViewHolder. Toggling its checkbox updates the
		// screen, and copying the state into the SkuInfo keeps the flag that confirm reads.
		SelectMoreSkuAdapter.ViewHolder hold = (SelectMoreSkuAdapter.ViewHolder) view.getTag();
		hold.checkBox.toggle();
		skuInfoList.get(position).setSelect(hold.checkBox.isChecked());
	}
	
}
