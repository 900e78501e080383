/*
 * Loads the user's shipping addresses with a signed form POST and shows them through an
 * AddressAdapter that shares mData with this activity. Each successful load replaces the list
 * contents in place and calls notifyDataSetChanged. When started with ifSelectAddress true, the
 * adapter's back callback returns the chosen AddressBean to the caller under the extra address;
 * otherwise that callback does nothing. A result with request code 101 and RESULT_OK triggers a
 * reload, and onStop cancels pending requests by TAG.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.AddressAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址管理：列表、添加、编辑、删除、设默认；ifSelectAddress 为 true 时点选一条地址返回给下单页（extra "address"）
 */
public class ManageAddress extends BaseActivity implements View.OnClickListener, AddressAdapter.OnButtonClickLinstner {
	private final String TAG = "ManageAddress";
	private final String className = "com.lornetor.oto.tob.usercenter.ManageAddress";
	private ListView address_list;
	private AddressAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so it must be changed in place, never
	 * reassigned.
	 */
	private ArrayList<AddressBean> mData = new ArrayList<AddressBean>();
	private boolean ifSelectAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ifSelectAddress = getIntent().getBooleanExtra("ifSelectAddress", false);
		setContentView(R.layout.manage_receive_adress);
		// The first load is sent from here; the reply goes to onResponse.
		setRequestParams(className);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText(ifSelectAddress ? "选择收货地址" : "收货地址管理");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		address_list = (ListView) findViewById(R.id.address_list);
		adapter = new AddressAdapter(this, mData, this, ifSelectAddress);
		address_list.setAdapter(adapter);
	}

	@Override
	public boolean setRequestParams(String className) {
		// The dialog is shown and the request queued only when the inherited check passes; the
		// method returns false in both cases.
		if (super.setRequestParams(className)) {
			setProgressDialogShow(className);
			Map<String, String> params = new HashMap<String, String>();
			String time = System.currentTimeMillis() + "";
			params.put("user_id", DataSaveModel.getUserId(this));
			params.put("key", "YOUR_ADDRESS_API_KEY");
			params.put("timestamp", time);
			try {
				// The signature is the MD5 of this API's key string, the timestamp and the fixed
				// text commonuser.
				params.put("resign", StringModel.MD5("YOUR_ADDRESS_API_KEY" + time + "commonuser"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.MY_ADDRESS_LIST, params, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
		}
		return false;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "收货地址列表-->" + response.toString());
		try {
			if (response.getInt("status") == 200) {
				// The list sits under stdclass.list and is read as a string, then parsed by Gson
				// into AddressBean objects.
				List<AddressBean> list = mGson.fromJson(response.getJSONObject("stdclass").getString("list"),
						new TypeToken<List<AddressBean>>() {
						}.getType());
				mData.clear();
				mData.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}
		} catch (Exception e) {
			ToastModel.showToastInCenter("服务器异常，请稍后再试!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101：添加或编辑地址后重新加载
		if (requestCode == 101 && resultCode == RESULT_OK) {
			setRequestParams(className);
		}
	}

	@Override
	public void back(AddressBean bean, String push) {
		if (ifSelectAddress) {
			Intent intent = new Intent();
			// putExtra accepts the bean, so AddressBean must be Serializable or Parcelable.
			intent.putExtra("address", bean);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_ibtn) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
}
