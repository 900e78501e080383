/*
 * Shows promotions in a pull-to-refresh grid that loads 10 items per page. onCreate reads the
 * saved identification value (3 means identified), which picks the endpoint and adds provider_id,
 * then setRequestParams posts the offset and limit. onResponse reads total: zero shows the empty
 * view; otherwise getSuccess replaces or extends the list, sets nextPin to the loaded count as the
 * next offset, enables pull-up only while fewer than total are loaded, and setData refreshes the
 * grid. Pull-down resets the offset to 0, and tapping an item opens CommodityActivity for its
 * promotion id.
 */
package com.lornetor.oto.tob.commoditycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.CommodityCenterAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品中心
 */
@SuppressLint("InflateParams")
public class GoodsCenterActivity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView>{
	
	private final String className	=	"com.lornetor.oto.tob.commoditycenter.GoodsCenterActivity";
	private final String TAG	=	"GoodsCenterActivity";
	/**
	 * True when the saved identification value is 3; chosen once in onCreate and passed to the
	 * adapter.
	 */
	private boolean identificationOrunidentification	=	false;
	private LinearLayout mResultLayout;
	private PullToRefreshGridView mPullRefreshGridView;
	private CommodityCenterAdapter adapter;
	/**
	 * Offset for the next request, equal to the number of items already loaded.
	 */
	private int nextPin = 0;
	private int total = 0;
	/**
	 * True while the server has more items than are loaded; it gates pull-up loading.
	 */
	private boolean isLoad = false;
	private List<PromotionDetail> commoditys;
	
	
	public static void startAcition(Context contex){
		Intent intent = new Intent(contex,GoodsCenterActivity.class);
		contex.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_center_layout);
		if(DataSaveModel.getIsPassident(this)==3)
			identificationOrunidentification	=	true;
		else
			identificationOrunidentification	=	false;
		setRequestParams(className);
	}
	
	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		titleText.setText("商品中心");
		
		mResultLayout=(LinearLayout) findViewById(R.id.good_center_content);
		// The empty-state layout is inflated into noneDate, and setShow makes it visible when
		// total is 0.
		LinearLayout moreLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.none_date, null);
		TextView tv = (TextView)moreLayout.findViewById(R.id.none_date_des);
		tv.setText("商品中心还没有商品额~");
		noneDate.addView(moreLayout);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		
		// Without network the refresh and item listeners are never attached, so the grid stays
		// inert for the life of the activity.
		if(!ActivityModel.isNetAvailable()){
			noneNet.setVisibility(View.VISIBLE);
		}else{
			noneNet.setVisibility(View.GONE);
			mPullRefreshGridView.setOnRefreshListener(this);
			mPullRefreshGridView.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	public void getSuccess(JSONObject jsonObject) throws Exception{
		if(TransformControl.getPromotionDetailList(jsonObject)!=null){
			// nextPin above 0 means this is a further page, so items are appended; otherwise the
			// list is replaced and the adapter dropped so setData builds a new one.
			if(nextPin>0){
				commoditys.addAll(TransformControl.getPromotionDetailList(jsonObject));
			}else{
				commoditys	=	TransformControl.getPromotionDetailList(jsonObject);
				adapter	=	null;
			}
			
			nextPin = commoditys.size();
			// Example: with total 25, the first page gives nextPin 10, 15 remain, so both
			// directions are enabled; after the third page nextPin is 25 and only pull-down is
			// left.
			if(total-nextPin>0){
				isLoad = true;
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				isLoad = false;
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			
			setData();
		}
		
	}
	
	public void setData(){
		// The adapter is reused only once at least 10 items are loaded; a first page of 4 items
		// always creates a new adapter.
		if(adapter!=null&&nextPin>=10){
			adapter.notifyDataSetChanged();
		}else{
			adapter=null;
			adapter	=	new CommodityCenterAdapter(this, identificationOrunidentification, commoditys);
			mPullRefreshGridView.setAdapter(adapter);
		}
		
		
	}
	
	@Override
	public boolean setRequestParams(String className) {
		// The base class can refuse, and then no request is sent.
		if(super.setRequestParams(className)==false)
			return false;
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		if(identificationOrunidentification){
			map.put("provider_id", DataSaveModel.getProvider_id(this));
			url = Urls.GETGOODS_IDENTIFICATION;
		}else
			url = Urls.GETGOODS;
		// The server is asked for 10 items starting at the count already loaded.
		map.put("offset", nextPin+"");
		map.put("limit", "10");
		
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, map, this, this); 
		MyApplication.mApp.addToRequestQueue(request, TAG);
		
		return true;
		
	}
	
	@Override
	protected void onStop() {
		// Pending list requests are tagged with TAG, so they are cancelled when the activity
		// stops.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		
		// The refresh indicator is stopped before the reply is parsed, so it ends even on error.
		mPullRefreshGridView.onRefreshComplete();
		
		try {
			if(response.getInt("status")==200){
				total = TransformControl.getStdclassJson(response).getInt("total");
				if(total<=0){
					setShow(false);
				}else{
					setShow(true);
					getSuccess(response);
				}
			}else{
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastModel.showToastInCenter("服务器异常");
		}
	}
	
	public void setShow(boolean isExitData){
		noneDate.setVisibility(isExitData?View.GONE:View.VISIBLE);
		mResultLayout.setVisibility(isExitData?View.VISIBLE:View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes commoditys directly, so the grid and the list must stay in the same
		// order.
		MyLog.d(MyLog.TAG, "...."+"onItemClick.."+commoditys.get(position).getPromotion_id());
		CommodityActivity.startAction(this, commoditys.get(position).getPromotion_id());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if(!ActivityModel.isNetAvailable()){
			ToastModel.showToastInCenter("网络未连接!");
			mPullRefreshGridView.onRefreshComplete();
		}else{
			// Resetting the offset makes getSuccess replace the list instead of appending to it.
			nextPin = 0;
			setRequestParams(className);
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// When no pages remain, the pull-up is ended at once without sending a request.
		if(!isLoad)
			mPullRefreshGridView.onRefreshComplete();
		else if(commoditys!=null&&commoditys.size()>0){
			setRequestParams(className);
		}
	}


}
