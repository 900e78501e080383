/*
 * Shows the list of logistics options fetched from the server and returns the one the user taps.
 * onCreate sets up the views itself and calls loadData, which posts to the list URL without
 * parameters. A 200 reply is parsed with Gson, the first entry is pre-selected and the adapter is
 * attached. A tap moves the single selection to that row and ends the screen with the chosen
 * WuLiuBean as a RESULT_OK extra.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ChooseWuLiuAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.WuLiuBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ToastModel;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择物流
 *
 */
public class ChooseWuLiu extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ChooseWuLiuAdapter adapter; 
	private ListView wuliu_list;
	/**
	 * Null until a 200 reply; list taps can only come after it is set, since the adapter is
	 * attached in the same step.
	 */
	private List<WuLiuBean> mData;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_wuliu);
		titleText.setText("选择物流");
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		wuliu_list = (ListView) findViewById(R.id.wuliu_list);
		wuliu_list.setOnItemClickListener(this);
		loadData();
	}
	
	/*
	 * 初始化所有为非选中状态
	 */
	private void makeUnchoosed() {
		// Requires mData to be non-null; both callers run it only after parsing.
		for(int i=0;i<mData.size();i++){
			mData.get(i).setChoosed(false);
		}
	}
	private void loadData() {
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, Urls.GET_WULIU_LIST,new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						mMyProgressDialog.dismiss();// 加载框消失
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
							int status = jsonObject.getInt("status");
							// Any other status just dismisses the dialog and leaves the list
							// empty, unlike the network-error path, which shows a toast.
							if (status == 200) {
								String listjson = TransformControl.getListjson(json);
								mData = new Gson().fromJson(listjson,new TypeToken<List<WuLiuBean>>() {
										}.getType());
								makeUnchoosed();
								// Preselecting the first entry shows a default choice; the empty
								// check avoids get(0) on an empty list.
								if (!mData.isEmpty()) {
									mData.get(0).setChoosed(true);
								}
								adapter = new ChooseWuLiuAdapter(ChooseWuLiu.this, mData);
								wuliu_list.setAdapter(adapter);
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
				// Volley sends no form body when getParams returns null, so the request goes out
				// with only the URL.
				return null;
			}
		};
		MyApplication.mApp.getmRequestQueue().add(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing all flags first keeps exactly one row chosen.
		makeUnchoosed();
		mData.get(position).setChoosed(true);
		adapter.notifyDataSetChanged();
		// The whole bean is put into the result extras, and the screen closes right after, so one
		// tap both chooses and confirms.
		Intent intent = new Intent(this,InputTransPortNum.class);
		intent.putExtra("WuLiuBean",mData.get(position));
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
}
