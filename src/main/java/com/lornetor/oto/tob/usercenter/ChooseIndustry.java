/*
 * Lets the user pick industries from a list supplied by the server and returns the picks to the
 * calling activity. setRequestParams, called from onCreate, queues a POST for the list once the
 * base class check passes. onResponse converts the reply with Gson into industryList and binds it
 * to the list view with a hint footer. The confirm button collects the rows whose isChoosed is
 * true into the static list, joins their ids and names with commas, and sets them as the result.
 * Pending requests tagged TAG are cancelled in onStop.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ChooseIndustryAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.IndustryBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所属行业
 */
public class ChooseIndustry extends BaseActivity implements View.OnClickListener {

	private ListView lv_choose_industry;

	private List<IndustryBean> industryList;
	/**
	 * Static, so it outlives this instance; initView gives it a new empty list.
	 */
	public static List<IndustryBean> list;

	private final String className = "com.lornetor.oto.tob.usercenter.ChooseIndustry";
	private final String TAG = "ChooseIndustry";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_industry_layout);
		setRequestParams(className);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择所属行业");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("确  定");
		clickText.setOnClickListener(this);
		lv_choose_industry = (ListView) findViewById(R.id.lv_choose_industry);
		industryList = new ArrayList<IndustryBean>();
		list = new ArrayList<IndustryBean>();
	}

	@Override
	public boolean setRequestParams(String className) {
		// The request is queued only when the base class check passes, and that check's result is
		// returned unchanged.
		if (!super.setRequestParams(className)) {
			return false;
		} else {
			JsonObjectPostRequest request = new JsonObjectPostRequest(
			        Urls.GET_INDUSTRY_LIST, null, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			return true;
		}
	}

	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			// Only status 200 counts as success; any other value shows a toast and reveals
			// noneDate.
			if (response.getInt("status") == 200) {
				// The whole response text goes through TransformControl.getListjson, and Gson
				// parses the result as a list of IndustryBean.
				String list = TransformControl.getListjson(response.toString());
				industryList = mGson.fromJson(list,
				        new TypeToken<List<IndustryBean>>() {
				        }.getType());

				TextView textView = new TextView(this);
				textView.setText("最多选择3个行业");
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				        AbsListView.LayoutParams.WRAP_CONTENT,
				        AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				if (lv_choose_industry.getFooterViewsCount() > 0) {
					lv_choose_industry.removeFooterView(textView);
				}
				// The adapter is built over industryList itself, so the rows on screen are the
				// same objects whose isChoosed flags onClick reads later.
				lv_choose_industry.addFooterView(textView, null, true);
				ChooseIndustryAdapter adapter = new ChooseIndustryAdapter(this,
				        industryList);
				lv_choose_industry.setAdapter(adapter);
			} else {
				ToastModel.showToastInCenter("数据异常");
				noneDate.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;

		case R.id.tv_bianji: // 保存按钮
			// With no industries loaded, the confirm button just closes the screen without setting
			// a result.
			if (industryList.isEmpty() || industryList.size() <= 0) {
				finish();
			} else {
				StringBuffer sb = new StringBuffer();
				StringBuffer namelist = new StringBuffer();
				// Each confirm appends the currently chosen rows to the static list.
				for (int i = 0; i < industryList.size(); i++) {
					if (industryList.get(i).isChoosed()) {
						list.add(industryList.get(i));
					}
				}
				for (int i = 0; i < list.size(); i++) {
					sb.append(list.get(i).getIndustryId() + ",");
					namelist.append(list.get(i).getIndustryName() + ",");
				}
				// Example: chosen ids 3 and 7 build sb as "3,7,", which is trimmed to "3,7", and
				// names are trimmed the same way. An empty sb means the list is empty, so a
				// warning is shown and the screen stays open.
				if(sb.length() > 0){
					sb.deleteCharAt(sb.length() - 1);
					namelist.deleteCharAt(namelist.length() - 1);
					Intent intent = new Intent();
					intent.putExtra("industryName", namelist.toString());
					intent.putExtra("industryId", sb.toString());
					// The caller receives the comma-joined names and ids under the extras
					// industryName and industryId.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ConfirmModel.showWarnAlert(this, "请选择所属行业", null);
				}
			}
			break;
		}
	}
}
