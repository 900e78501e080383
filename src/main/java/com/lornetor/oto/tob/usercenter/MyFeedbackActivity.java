/*
 * Lets the user read their past feedback and submit new feedback. Loading the list and submitting
 * each send a signed POST whose reply arrives in the one onResponse. requestType records which of
 * the two is in flight: it is set when the request is sent and reset to 0 after the reply is
 * handled. Both replies carry the feedback list, which receFeeds parses into the list the ListView
 * adapter shows.
 */
package com.lornetor.oto.tob.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.FeedBackListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.FeedBackModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedbackActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = "com.lornetor.oto.tob.usercenter.MyFeedbackActivity";
	
	/*
	 * UI组件
	 */
	private EditText etFeedBackContent;
	
	private TextView tv_noFeedbackData;//无反馈记录时的提示
	
	private ListView llfeeds;
	
	private FeedBackListAdapter feedAdapter;
	
	/**
	 * 反馈提交按钮
	 */
	private Button btnSubmit;
	
	/**
	 * Read in onResponse to choose the branch and set back to 0 once the reply is handled. The
	 * error listener is also this activity.
	 */
	private int requestType = 0;//0-空操作、1-反馈获取、2-提交反馈
	
	/**
	 * Shared with feedAdapter and changed in place by receFeeds. It is never replaced, so the
	 * adapter always sees the current contents.
	 */
	private List<FeedBackModel> feedLists = new ArrayList<FeedBackModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfeedback_main);
	}

	@Override
	protected void initView()
	{
		super.initView();
		titleText.setText("意见反馈");
		
		backIcon.setOnClickListener(this);
		
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		etFeedBackContent = (EditText)findViewById(R.id.etFeedBackContent);
		tv_noFeedbackData = (TextView)findViewById(R.id.tv_noFeedbackData);
		llfeeds = (ListView)findViewById(R.id.llfeeds);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		
		feedAdapter = new FeedBackListAdapter(MyFeedbackActivity.this, feedLists);
		llfeeds.setAdapter(feedAdapter);
		
		// The history is loaded once, when the view is built.
		requestFeedBackData(DataSaveModel.getUserId(MyFeedbackActivity.this));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.top_ibtn://返回
				finish();
				break;
			case R.id.btnSubmit:
				String feedBackContent = etFeedBackContent
						.getText().toString().trim();
				if(StringModel.isEmpty(feedBackContent))
				{
					ToastModel.showToastInCenter(getResources().getString(R.string.text_Feedback_inputHint));	
					break;
				}
				// The limit applies after trimming. For example, 151 characters is rejected and
				// 150 is sent.
				if (feedBackContent.length()>150) {
					ToastModel.showToastInCenter(getResources().getString(R.string.text_Feedback_maxLength));
					break;
				}
				submitFeedBack(DataSaveModel.getUserId(MyFeedbackActivity.this), feedBackContent);
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void requestFeedBackData(String userId)
	{
		setProgressDialogShow("com.lornetor.oto.tob.usercenter.MyFeedbackActivity");
		
		JSONObject obj = new JSONObject();

		try
		{
			obj.put("appKey",  RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp",currentTime);
			obj.put("sign",    signRequest(this));
			obj.put("UserId",   userId);
			

			JsonStrPostRequest request = new JsonStrPostRequest(this,
					Urls.API_FEEDBACKLIST_V3_2, obj, this, this);
			MyApplication.mApp.addToRequestQueue(request, "com.lornetor.oto.tob.usercenter.MyFeedbackActivity");
			
			// Set only after enqueuing succeeds. If building the JSON throws, no request is sent
			// and the type stays as it was.
			requestType = 1;
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void submitFeedBack(String userId,String feedBackContent)
	{
		setProgressDialogShow("com.lornetor.oto.tob.usercenter.MyFeedbackActivity");
		
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("appKey",  RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp",currentTime);
			obj.put("sign",    signRequest(this));
			obj.put("UserId",   userId);
			obj.put("Content",  feedBackContent);

			JsonStrPostRequest request = new JsonStrPostRequest(this,
					Urls.API_FEEDBACKCREATE_V3_2, obj, this, this);
			MyApplication.mApp.addToRequestQueue(request, "com.lornetor.oto.tob.usercenter.MyFeedbackActivity");
			requestType = 2;
			// Disabled while the submission is pending. onResponse re-enables it on any reply.
			controlSubmitButton(btnSubmit, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		mMyProgressDialog.dismiss();
		controlSubmitButton(btnSubmit, true);
		
		try {
			boolean isBizSuccess=response.getBoolean("isBizSuccess");
			if (isBizSuccess) {
				if (1 == requestType) {//获取反馈记录
					receFeeds(response.getString("data"));
				} else if (2 == requestType) {//提交反馈是否成功
					etFeedBackContent.setText("");
					// A successful submission replies with the updated list, so the history
					// refreshes without a second request.
					receFeeds(response.getString("data"));
					ToastModel.showToastInCenter("反馈成功.");
				}
			}
			else
			{
				// A business failure shows the server's bizErrorMsg for either request type.
				ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			// Any parsing or runtime error is only logged, and the reset below still runs.
			MyLog.e(MyLog.TAG, e.getMessage());
		}
		
		requestType = 0;//操作完成后，对操作类型进行恢复
	}
	
	/**
	 * 解析反馈历史消息
	 */
	private void receFeeds(String jsonData) {

		// Cleared before parsing. If Gson throws or returns null, the list is left empty and the
		// caller's catch logs the error.
		feedLists.clear();
		feedLists.addAll(new Gson().fromJson(jsonData,
				new TypeToken<List<FeedBackModel>>() {
				}.getType()));
		if(feedLists != null && feedLists.size() > 0){
			tv_noFeedbackData.setVisibility(View.GONE);
		}else{
			tv_noFeedbackData.setVisibility(View.VISIBLE);
		}
		feedAdapter.notifyDataSetChanged();
	}
}
