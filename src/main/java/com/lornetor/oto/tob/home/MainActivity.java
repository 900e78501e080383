/*
 * Shows the home screen as a pull-to-refresh ScrollView holding a header above a ListView of
 * promotions. The header carries the avatar, nickname, earnings and coverage totals and an
 * authentication button. initMain, initViewTop and initViewData bind the views and fill the name
 * and avatar. onCreate then posts the user id to the home-info endpoint, and getSuccess stores the
 * totals and list in fields before changeViewData renders them. The stored authentication status 0
 * to 3 decides what is visible: the promotion list only for status 3 with a non-empty list,
 * otherwise none_identity_layout with a status label on the button. Local broadcasts registered in
 * onCreate reload the data, redraw the name and avatar, or relabel the button.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.HomeListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.commoditycenter.GoodsCenterActivity;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshBase;
import com.lornetor.oto.tob.libpull.PullToRefreshScrollView;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ListViewTool;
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

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mainView;
	private PullToRefreshScrollView mPullScroll;
	private ScrollView mScrollView;
	private ListView mListView;
	/**
	 * 请求类型，用于区分请求后的回调：1.首页信息 2.认证状态
	 */
	private int requestType;
	private List<com.lornetor.oto.tob.bean.PromotionDetail> promotionList;
	private HomeListAdapter homeAdapter;
	// 头部显示的内容
	private View topView;
	private RoundImageView shop_image;// 商铺图像
	private TextView shop_name;
	private TextView total_promotion_earning;
	private TextView total_cover_store;
	private TextView home_already_name;//有item可以看时显示
	
	private Button immediately_authentication_btn;
	private LinearLayout none_identity_layout;
	
	/**
	 * Totals from the latest home-info reply. They start at 0 and keep their previous value when a
	 * reply omits the key, because getSuccess only assigns them when the key is present.
	 */
	private int coverage_count;
	private float earnings_count;
	

	//广播接收者
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "change.homeinfo.filter" only reloads, "change.home.top.image" only redraws the name
			// and avatar, and "change.home" does both.
			if (intent.getAction().equals(
					"change.homeinfo.filter")) {
				requestType=1;
				setRequestParams();
			}else if(intent.getAction().equals("change.home.top.image")){
				initViewData();
			}else if(intent.getAction().equals("change.home")){
				initViewData();
				requestType=1;
				setRequestParams();
			}else if(intent.getAction().equals("updata.userinfo.auth")){
				// The button is relabelled only when the stored status is 1. Any other status
				// leaves its text as it was.
				if (DataSaveModel.getIsPassident(MainActivity.this)==1) {
					immediately_authentication_btn.setText("审核中");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		//有这个数据直接显示
		if (savedInstanceState!=null) {
			// When the restored state has a "homeinfo" entry, the header is drawn at once from the
			// current field values, before the request below returns.
			if (savedInstanceState.getSerializable("homeinfo")!=null) {
				changeViewData();
			}
		}
		
		ActivityModel.getLocalBroadcastManager(MainActivity.this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("change.homeinfo.filter");
		mFilter.addAction("change.home.top.image");
		mFilter.addAction("change.home");
		mFilter.addAction("updata.userinfo.auth");
		// 注册广播
		MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver,
				mFilter);
		
		// Every creation, restored or not, fetches the home info.
		requestType = 1;
		setRequestParams();
	}

	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		titleText.setText("动销利器");
		clickIcon.setOnClickListener(this);
		clickText.setVisibility(View.GONE);
		clickIcon.setVisibility(View.VISIBLE);
		initMain();
		initViewTop();
		initViewData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Exceptions thrown while restoring view state are swallowed, so the activity still comes
		// up.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {

		}
	}

	/**
	 * 设置下拉刷新
	 */
	@SuppressLint("InflateParams")
	public void initMain() {
		mPullScroll = (PullToRefreshScrollView) findViewById(R.id.home_mpullscroll);
		mScrollView = mPullScroll.getRefreshableView();
		// Inflated without a parent and then added as the ScrollView's child, since a ScrollView
		// can hold only one direct child.
		mainView = LayoutInflater.from(this).inflate(
				R.layout.home_scrollview_layout, null);
		topView = mainView.findViewById(R.id.layout_top);
		mListView = (ListView) mainView.findViewById(R.id.home_list);
		none_identity_layout = (LinearLayout) mainView.findViewById(R.id.none_identity_layout);
		immediately_authentication_btn=(Button) mainView.findViewById(R.id.immediately_authentication_btn);
		mListView.setOnItemClickListener(this);
		mScrollView.addView(mainView);
		
		
		mPullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 处理网络请求
				if (ActivityModel.isNetAvailable()) {
					requestType=1;
					setRequestParams();				
				}else{
					ToastModel.showToastInCenter("网络未连接");
					mPullScroll.onRefreshComplete();
				}
			}
		});
	}

	public void initViewTop() {

		shop_name = (TextView) topView.findViewById(R.id.home_shop_name);
		shop_image = (RoundImageView) topView.findViewById(R.id.shop_image);
		total_promotion_earning = (TextView) topView
				.findViewById(R.id.total_promotion_earning);
		total_cover_store = (TextView) topView
				.findViewById(R.id.total_cover_shop);
		home_already_name=(TextView) topView
				.findViewById(R.id.home_already_name);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 首页相关接口
	 */
	@Override
	public void setRequestParams() {
		// Here the base setRequestParams runs even when offline, because it comes before the
		// network check.
		super.setRequestParams();
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接");
			return;
		}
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
		// Added straight to the queue with no tag and the request's default retry policy.
		MyApplication.mApp.getmRequestQueue().add(request);
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Ends the pull indicator before parsing, whatever the status turns out to be.
		if (mPullScroll.isRefreshing()) {
			mPullScroll.onRefreshComplete();
		}
		try {
			// Besides the printed trace, a parse failure also shows "数据加载失败" to the user.
			if (response.getInt("status") == 200) {

				if (requestType == 2) {
					DataSaveModel.saveIsPassident(MainActivity.this,
							new JSONObject(response.getString("stdclass"))
									.getInt("auth_status"));
				} else if (requestType == 1) {
					getSuccess(response);
				}
			} else {
				ToastModel.showToastInCenter(VolleyResponseHelper.getMessage(
						response.getInt("status"), MainActivity.this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastModel.showToastInCenter("数据加载失败");
			
		}

	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// A network error also ends the pull indicator before the base error handling runs.
		if (mPullScroll.isRefreshing()) {
			mPullScroll.onRefreshComplete();
		}
		super.onErrorResponse(volleyError);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_promotion_ibtn:
			// 0:未认证 1:审核中 2:审核失败 3:已认证
			if (DataSaveModel.getIsPassident(MainActivity.this) == 3) {
				PublishProductPromotion.startAction(this, true, null, null, false);
			} else {
				ConfirmModel.showWarnAlert(MainActivity.this, "请先完成身份认证", null);
			}
			break;

		case R.id.immediately_authentication_btn:
			// Reads the field's label rather than the stored status: every label except "已认证"
			// opens RZ_Activity.
			if (!immediately_authentication_btn.getText().toString().equals("已认证")) {
				RZ_Activity.startAction(MainActivity.this);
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

	/**
	 * 成功事件的处理
	 * 
	 * @throws Exception
	 */
	public void getSuccess(JSONObject jsonObject) throws Exception {
		// Prints the whole reply to standard output on each successful load.
		System.out.println(jsonObject.toString()+"-------");
		JSONObject stdClassObject = TransformControl.getStdclassJson(jsonObject);
		// A missing key leaves the field at its value from the previous reply rather than
		// resetting it to 0.
		if (stdClassObject.has("coverage_count")) {
			coverage_count = TransformControl.getInt(stdClassObject.getString("coverage_count"));
		}
		if (stdClassObject.has("earnings_count")) {
			earnings_count = TransformControl.getFloat(stdClassObject.getString("earnings_count"));
		}
		promotionList = TransformControl.getPromotionDetailList(jsonObject);
		
		changeViewData();
	}

	/**
	 * 初始化一些数据
	 */
	public void initViewData() {
		// An empty stored nickname keeps whatever name is already shown.
		if (StringModel.isNotEmpty(DataSaveModel.getNickName(this))) {
			shop_name.setText(DataSaveModel.getNickName(this));
		}
		if (StringModel.isNotEmpty(DataSaveModel.getUserPic(this))) {
			try {
				Picasso.with(MainActivity.this)
						.load(DataSaveModel.getUserPic(this)).fit()
						.config(Bitmap.Config.RGB_565)
						.placeholder(R.drawable.btn_morentouxiang)
						.into(shop_image);
				System.out.println("R.drawable.btn_morentouxiang--");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置显示的数据
	 */
	public void changeViewData(){
		// Float concatenation always prints a decimal, for example 3f shows "3.0".
		total_promotion_earning.setText(earnings_count+"");
		total_cover_store.setText(coverage_count+"");
		// 0:未认证 1:审核中 2:审核失败 3:已认证
		switch (DataSaveModel.getIsPassident(MainActivity.this)) {
		case 0:
			setIfShow(false);
			immediately_authentication_btn.setText("马上认证");
			break;
		case 1:
			setIfShow(false);
			immediately_authentication_btn.setText("审核中");
			break;
		case 2:
			setIfShow(false);
			immediately_authentication_btn.setText("审核失败");
			break;
		case 3:

			// 已认证时判断有没有活动，有则显示活动列表
			if (promotionList != null && promotionList.size() > 0) {
				setIfShow(true);
				homeAdapter = new HomeListAdapter(this, promotionList);
				mListView.setAdapter(homeAdapter);
				ListViewTool.setListViewHeightBasedOnChildren(mListView);
				mScrollView.smoothScrollTo(0, 0);
			} else {
				setIfShow(false);
				// Status 3 with no promotions still shows the none_identity_layout panel, with the
				// button reading "已认证".
				immediately_authentication_btn.setText("已认证");
			}
			break;
		}
	}

	/**
	 * 根据认证和是否有活动信息来更改
	 */
	public void setIfShow(boolean isAuthentication) {
		// true shows the label and the list and hides none_identity_layout; false does the
		// reverse. changeViewData passes true only for status 3 with a non-empty list.
		if (isAuthentication) {
			home_already_name.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			
			none_identity_layout.setVisibility(View.GONE);
		} else {
			home_already_name.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			
			none_identity_layout.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header views are added to mListView in this class, so the position is used directly
		// as the promotionList index.
		PromotionDetail.satrtAction(
				this,
				promotionList.get(position).getGoodInfo().getLink(),
				promotionList.get(position).getPromotion_id(),
				promotionList.get(position).getPromotion_current_status(), 10012);
	}
	@Override
	public void onBackPressed() {
		// Back calls exit() instead of the default finish.
		exit();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		if (receiver != null) {
			MyApplication.mApp.mLocalBroadcastManager
					.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
