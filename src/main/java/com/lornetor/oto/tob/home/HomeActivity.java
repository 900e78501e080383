/*
 * Shows the home screen as a pull-to-refresh list. It posts the user id to the home-info endpoint
 * and turns the reply's coverage count, earnings total and promotion list into a new HomeAdapter
 * on each successful reply. requestType picks the endpoint before a request and the response
 * branch after it, so it must be set before setRequestParams runs and stay unchanged until
 * onResponse. A local broadcast receiver, registered in onCreate and removed in onDestroy, either
 * triggers a reload or redraws the current adapter. getTopView inflates a header with the counts,
 * the avatar and an authentication button whose label follows the stored status 0 to 3.
 */
package com.lornetor.oto.tob.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.HomeAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.commoditycenter.GoodsCenterActivity;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.usercenter.RZ_Activity;
import com.lornetor.oto.tob.usercenter.UserCenterActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * 请求类型，用于区分请求后的回调：1.首页信息 2.认证状态
	 */
	private int requestType;
	/**
	 * Replaced on every successful home-info reply; onItemClick indexes into it, so it must match
	 * the list the adapter is showing.
	 */
	private List<com.lornetor.oto.tob.bean.PromotionDetail> promotionList;
	private HomeAdapter adapter;

	private TextView total_promotion_earning;
	private TextView total_cover_store;
	private Button immediately_authentication_btn;

	// 广播接收者
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "change.homeinfo.filter" and "change.home" reload the home info. The other two
			// registered actions, "change.home.top.image" and "updata.userinfo.auth", only redraw
			// the current adapter, and do nothing before a reply has built one.
			if (intent.getAction().equals("change.homeinfo.filter")
					|| (intent.getAction().equals("change.home"))) {
				// Reset to 1 so that onResponse routes the reply to getSuccess rather than to the
				// auth-status branch.
				requestType = 1;
				setRequestParams();
			} else if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		ActivityModel.getLocalBroadcastManager(HomeActivity.this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("change.homeinfo.filter");
		mFilter.addAction("change.home.top.image");
		mFilter.addAction("change.home");
		mFilter.addAction("updata.userinfo.auth");
		// 注册广播
		MyApplication.mApp.mLocalBroadcastManager
				.registerReceiver(receiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			MyApplication.mApp.mLocalBroadcastManager
					.unregisterReceiver(receiver);
		}
		// Drops queued or in-flight requests carrying the tag that setRequestParams puts on every
		// request, so no reply reaches this activity after it is destroyed.
		MyApplication.mApp.cancelPendingRequests("homepagegetlist");
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		titleText.setText("动销利器");
		clickIcon.setOnClickListener(this);
		clickText.setVisibility(View.GONE);
		clickIcon.setVisibility(View.VISIBLE);
		mPullListView = (PullToRefreshListView) findViewById(R.id.home_mpullListView);
		// Only a pull down from the top of the list fires onRefresh.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullListView.getRefreshableView();
		requestType = 1;
		mPullListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		setRequestParams();
	}

	/**
	 * 首页相关接口
	 */
	@Override
	public void setRequestParams() {
		// When offline, nothing is sent and the base setRequestParams is not called.
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接");
			return;
		}
		super.setRequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DataSaveModel.getUserId(this));
		String url = "";
		if (requestType == 1) {
			url = Urls.HOME_INFO;
		} else if (requestType == 2) {
			url = Urls.GETAUTHINFO;
		}
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, map,
				this, this);
		// This tag is what onDestroy cancels by.
		request.setTag("homepagegetlist");
		// The first attempt times out after 20000 ms and one retry is allowed. With a backoff
		// multiplier of 1.0, Volley grows the retry timeout by 20000 × 1.0, to 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		MyApplication.mApp.addToRequestQueue(request);
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Ends the pull indicator before parsing, so it stops whether the status is 200 or not.
		if (mPullListView.isRefreshing()) {
			mPullListView.onRefreshComplete();
		}
		try {
			// A status other than 200 shows the helper's message for that code. Any parse
			// exception is only printed, and the adapter from the previous reply stays in place.
			if (response.getInt("status") == 200) {

				if (requestType == 2) {
					// "stdclass" is read as a string and parsed again as JSON. Its auth_status is
					// stored for later getIsPassident checks.
					DataSaveModel.saveIsPassident(HomeActivity.this,
							new JSONObject(response.getString("stdclass"))
									.getInt("auth_status"));
				} else if (requestType == 1) {
					getSuccess(response);

				}
			} else {
				ToastModel.showToastInCenter(VolleyResponseHelper.getMessage(
						response.getInt("status"), HomeActivity.this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 成功事件的处理
	 * 
	 * @throws Exception
	 */
	public void getSuccess(JSONObject jsonObject)
			throws Exception {
		// Each count stays 0 when its key is absent from stdclass. The values arrive as strings
		// and are converted through TransformControl.
		JSONObject stdClassObject = TransformControl
				.getStdclassJson(jsonObject);
		int coverage_count = 0;
		float earnings_count = 0f;

		if (stdClassObject.has("coverage_count")) {
			coverage_count = TransformControl
					.getInt(stdClassObject.getString("coverage_count"));
		}
		if (stdClassObject.has("earnings_count")) {
			earnings_count = TransformControl
					.getFloat(stdClassObject.getString("earnings_count"));
		}

		promotionList = TransformControl.getPromotionDetailList(jsonObject);
		// True only for a non-null list with at least one entry; an empty reply yields false.
		boolean isShowList=promotionList != null && promotionList.size() > 0;
		// A new adapter is built on each reply instead of updating the old one, so setAdapter
		// below swaps the whole list content.
		adapter = new HomeAdapter(coverage_count, earnings_count, promotionList, HomeActivity.this,
				isShowList, HomeActivity.this);
		mListView.setAdapter(adapter);
	}

	/**
	 * 获得头View
	 * @param coverage_count 覆盖的门店总数
	 * @param earnings_count 推广收益总数
	 * @param isShowList 是否显示列表数据
	 * @return
	 */
	@SuppressLint("InflateParams")
	public View getTopView(int coverage_count, float earnings_count,
			boolean isShowList) {
		// Inflated without a parent, which is why the lint check is suppressed. Each call repoints
		// total_promotion_earning, total_cover_store and immediately_authentication_btn at the
		// newest header.
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.home_nonedate_layout, null, false);
		LinearLayout home_content = (LinearLayout) convertView
				.findViewById(R.id.none_identity_layout);
		TextView shop_name = (TextView) convertView
				.findViewById(R.id.home_shop_name);
		
		RoundImageView shop_image = (RoundImageView) convertView
				.findViewById(R.id.shop_image);
		total_promotion_earning = (TextView) convertView
				.findViewById(R.id.total_promotion_earning);
		total_cover_store = (TextView) convertView
				.findViewById(R.id.total_cover_shop);
		TextView home_already_name = (TextView) convertView
				.findViewById(R.id.home_already_name);

		Button publish_promotion = (Button) convertView
				.findViewById(R.id.to_promotion_ibtn);

		immediately_authentication_btn = (Button) convertView
				.findViewById(R.id.immediately_authentication_btn);
		publish_promotion.setOnClickListener(this);
		immediately_authentication_btn.setOnClickListener(this);

		// With promotions, the home_already_name label shows and none_identity_layout hides;
		// without them, the reverse.
		home_already_name.setVisibility(isShowList?View.VISIBLE:View.GONE);
		home_content.setVisibility(isShowList?View.GONE:View.VISIBLE);
		if (StringModel.isNotEmpty(DataSaveModel.getNickName(HomeActivity.this))) {
			shop_name.setText(DataSaveModel.getNickName(HomeActivity.this));
		}
		// Float concatenation always prints a decimal, for example 12.5f shows "12.5" and 0 shows
		// "0.0".
		total_promotion_earning.setText(earnings_count + "");
		total_cover_store.setText(coverage_count + "");
		// 0:未认证 1:审核中 2:审核失败 3:已认证
		if (DataSaveModel.getIsPassident(HomeActivity.this) == 0) {
			immediately_authentication_btn.setText("马上认证");
		} else if (DataSaveModel.getIsPassident(HomeActivity.this) == 1) {
			immediately_authentication_btn.setText("审核中");
		} else if (DataSaveModel.getIsPassident(HomeActivity.this) == 2) {
			immediately_authentication_btn.setText("审核失败");
		} else if (DataSaveModel.getIsPassident(HomeActivity.this) == 3) {
			immediately_authentication_btn.setText("已认证");
		}
		if (StringModel.isNotEmpty(DataSaveModel.getUserPic(HomeActivity.this))) {

			try {
				// fit() sizes the image to the view, and RGB_565 uses 2 bytes per pixel. The
				// placeholder shows until the load finishes. Exceptions thrown while building the
				// request are ignored.
				Picasso.with(HomeActivity.this)
						.load(DataSaveModel.getUserPic(HomeActivity.this)).fit()
						.config(Bitmap.Config.RGB_565)
						.placeholder(R.drawable.btn_morentouxiang)
						.into(shop_image);
			} catch (Exception e) {

			}
		}
		return convertView;
	}

	/**
	 * 点击list条目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views. The tap at position equal to the header count is ignored,
		// and later rows map to position minus header count minus 1. For example, with one header,
		// position 1 is ignored and position 3 reads promotionList index 1.
		if (position != mListView.getHeaderViewsCount()) {
			PromotionDetail.satrtAction(
					this,
					promotionList.get(
							position - mListView.getHeaderViewsCount() - 1)
							.getGoodInfo().getLink(),
					promotionList.get(
							position - mListView.getHeaderViewsCount() - 1)
							.getPromotion_id(),
					promotionList.get(
							position - mListView.getHeaderViewsCount() - 1)
							.getPromotion_current_status(), 10012);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Publishing opens only when the stored status is 3; any other status shows a warning
		// dialog instead.
		case R.id.to_promotion_ibtn:
			// 0:未认证 1:审核中 2:审核失败 3:已认证
			if (DataSaveModel.getIsPassident(HomeActivity.this) == 3) {
				PublishProductPromotion.startAction(this, true, null, null, false);
			} else {
				ConfirmModel.showWarnAlert(HomeActivity.this, "请先完成身份认证",
						null);
			}
			break;

		case R.id.immediately_authentication_btn:
			// Decides by the button's current label rather than the stored status, so any label
			// other than "已认证" opens RZ_Activity.
			if (!((TextView) v).getText().toString().equals("已认证")) {
				RZ_Activity.startAction(HomeActivity.this);
			}
			break;
		case R.id.top_ibtn:
			UserCenterActivity.startAction(this);
			break;
		case R.id.top_goodscenter_ibtn:
			GoodsCenterActivity.startAcition(this);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reuses whatever requestType is current; every assignment in this class sets it to 1.
		setRequestParams();
	}

}
