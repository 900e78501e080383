/*
 * Lets the user pick one brand for a category and hands it back to the caller as an activity
 * result. startAction passes the category id, onCreate reads it through getData, and loadData then
 * posts it to the server. A 200 response is turned into the brand list by dealwithresult, and any
 * other status shows the server's message. Taps in the list toggle a single chosen brand, and the
 * confirm button returns that brand's id and name with RESULT_OK.
 */
package com.lornetor.oto.tob.usercenter.goods;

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
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.model.ToastModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌
 * 
 */
public class ChooseBrand extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView brand_list;
	private ChooseBrandAdapter adapter; 
	/**
	 * Filled only by dealwithresult, so it stays null until a 200 response arrives; onClick checks
	 * for that before reading it.
	 */
	private List<ChooseBrandBean> mData;
	private boolean isFirst = true;
	/**
	 * Hold the last confirmed choice; when nothing is chosen at confirm time they keep their
	 * previous values (0 and null at first) and are returned as they are.
	 */
	private int brandId;
	private String brandname;
	private String catid;
	
	/**
	 * The caller receives brandId and brandname in onActivityResult under the given requestCode.
	 */
	public static void startAction(Activity context,int requestCode,String catid){
		Intent intent = new Intent(context, ChooseBrand.class);
		intent.putExtra("catid", catid);
		context.startActivityForResult(intent,requestCode);
	}
	
	public void getData(){
		if(getIntent() != null){
			catid = getIntent().getStringExtra("catid");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// catid must be read before loadData, whose getParams sends it as catId.
		getData();
		setContentView(R.layout.choose_brand_layout);
		
		loadData();
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择品牌");
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("确定");
		clickText.setOnClickListener(this);
		
		brand_list = (ListView) findViewById(R.id.brand_list);
		brand_list.setOnItemClickListener(this);
	}
	
	private void dealwithresult(String json) {
		String listjson = TransformControl.getListjson(json);
		mData = TransformControl.getBrandlist(listjson);
		// Clearing every flag makes the list start with no brand chosen, whatever the parsed beans
		// held.
		for(int i=0;i<mData.size();i++){
			mData.get(i).setChosed(false);
		}
		adapter = new ChooseBrandAdapter(this, mData);
		brand_list.setAdapter(adapter);
		
		
	}
	
	
	/* 请求网络数据
	 * 
	 */
	private void loadData() {
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();
		StringRequest userInfo = new StringRequest(Request.Method.POST, Urls.GET_BRANDID_BY_CATID,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mMyProgressDialog.dismiss();
						MyLog.e("选择品牌", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							// Status is read from the body, so a reply that arrives but carries
							// another status goes through the else branch and shows the text
							// TransformControl.getListjson extracts as the reason.
							if (status == 200) {
								dealwithresult(response);
							} else {
								String error = TransformControl.getListjson(response);// 返回错误原因
								ToastModel.showToastInCenter(error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						mMyProgressDialog.dismiss();//加载框消失
						ToastModel.showToastInCenter("服务器异常，请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it builds the POST body, so catid is read at send
				// time.
				map.put("catId", catid);
				return map;
			}
		};
		MyApplication.mApp.getmRequestQueue().add(userInfo);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
			
		case R.id.tv_bianji:
			// The mData null test guards a confirm tap before the list has loaded; if several
			// beans were chosen the last one would win, though onItemClick keeps at most one.
			for(int i=0;mData!=null && i<mData.size();i++){
				ChooseBrandBean bean = mData.get(i);
				if(bean.isChosed()){
					brandId = bean.getBrandId();
					brandname = bean.getBrandName();
				}
			}
			Intent intent = new Intent(this,AddOrEditProductActivity.class);
			intent.putExtra("brandId", brandId);
			intent.putExtra("brandname", brandname);
			setResult(Activity.RESULT_OK,intent);
			finish();
			break;


		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChooseBrandBean bean = mData.get(position);
		boolean wasChosed = bean.isChosed();
		// wasChosed is read before this loop because clearing every flag would lose it; afterwards
		// at most one brand is chosen.
		for(int i=0;i<mData.size();i++){
			mData.get(i).setChosed(false);
		}
		// Tapping an unchosen brand chooses it; tapping the chosen brand again leaves none chosen.
		if(!wasChosed){
			bean.setChosed(true);	
			isFirst = false;
		}else{
			bean.setChosed(false);	
			isFirst = true;
		}
		
		// Redraws the rows so they show the updated flags.
		adapter.notifyDataSetChanged();
	}
}
