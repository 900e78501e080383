/*
 * Drives the signed-in home screen: on creation it checks the stored user signature, starts push
 * registration and registers a push-message receiver. On each resume it labels the purchase entry
 * by user type, requests the cart count and banner data, and refreshes the cached profile in a
 * background task. Clicks on business tiles record a pending tag in myUserType. Tiles reached by a
 * user of type "B" open at once; for other non-empty types, onResume runs again and the task's
 * onPostExecute later routes that tag through enterPage. When the type is empty, an
 * identity-verification dialog is shown.
 */
package com.lornetor.oto.tob.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.BannerModel;
import com.lornetor.oto.tob.bean.UserInfo;
import com.lornetor.oto.tob.commoditymanagement.MyProducts;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.MyShoppingCartWebView;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.promotioneffect.PromotionEffectActivity;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.usercenter.ManageOrder;
import com.lornetor.oto.tob.usercenter.MyChannelActivity;
import com.lornetor.oto.tob.usercenter.UserCenterActivity;
import com.lornetor.oto.tob.usercenter.userauth.EditAuthenticationActivity;
import com.lornetor.oto.tob.usercenter.userauth.UserAuthenticationActivity;
import com.lornetor.oto.tob.utils.BannerUtil;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;
import com.lornetor.oto.tob.utils.VersionUpdateUtil;
import com.lornetor.oto.tob.utils.jpush.ExampleUtil;
import com.lornetor.oto.tob.utils.jpush.JPushInit;
import com.lornetor.oto.tob.utils.net.MyHttpHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class NewHomeActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Request-queue tag for the signature check only; onStop cancels by TAG, so this request is
	 * not covered by that cancel.
	 */
	private final String className = "com.lornetor.oto.tob.home.NewHomeActivity";
	/**
	 * Tag shared by the cart-count and banner requests and by the cancel in onStop.
	 */
	private final String TAG = "NewHomeActivity";

	/**
	 * BannerView顶部首页广告
	 */
	private View bannerView;
	private BannerUtil bannerUtil;
	/**
	 * Banner requests are sent only while this is null.
	 */
	private List<String> images;

	private TextView tv_info, tv_role;
	private ImageView backIcon_;
	private TextView titleText_, tv_nickname_top_, tv_shopCat;
	/* 主页底部日常经营 */
	private TextView textView_buyGood;
	private Dialog dialog;
	/**
	 * userType caches the stored type read in onResume; myUserType holds the tile tag that
	 * enterPage acts on once the profile refresh completes.
	 */
	private String userType, myUserType;
	/**
	 * Set in onResume before the request call so the cart-count request is included and its
	 * response is applied.
	 */
	private boolean isflag = false;

	private LinearLayout lluserNickName;

	private TextView tv_shoppingcartCount;

	/**
	 * The message travels as the "msg" extra; initView shows it in a warning alert when it is
	 * non-empty.
	 */
	public static void startAction(Context context , String msg)
	{
		Intent intent = new Intent(context, NewHomeActivity.class);
		intent.putExtra("msg", msg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_home_layout);

	}

	@Override
	protected void initView()
	{
		super.initView();
		titleLayout.setVisibility(View.GONE);
		lluserNickName = (LinearLayout) findViewById(R.id.lluserNickName);
		lluserNickName.setOnClickListener(this);
		
		backIcon_ = (ImageView) findViewById(R.id.top_btn_);
		titleText_ = (TextView) findViewById(R.id.top_title_);
		tv_shopCat = (TextView) findViewById(R.id.tv_bianji);
		tv_nickname_top_ = (TextView) findViewById(R.id.tv_nickname_top_);
		titleText_.setText("生意助手");
		backIcon_.setBackgroundResource(R.drawable.user1x);
		tv_nickname_top_.setVisibility(View.VISIBLE);
		tv_shopCat.setVisibility(View.VISIBLE);

		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_role = (TextView) findViewById(R.id.tv_role);
		textView_buyGood = (TextView) findViewById(R.id.textview_input_good);

		tv_shoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcartCount);

		// 初始化VersionUpdateUtil工具 检查升级更新版本
		VersionUpdateUtil.getInstance().initVersion(this);

		//banner顶部广告
		initBannerView();

		// Only a non-empty "msg" extra raises the alert, so a plain launch shows nothing.
		if (getIntent() != null)
		{
			String msg = getIntent().getStringExtra("msg");
			if (!TextUtils.isEmpty(msg))
			{
				ConfirmModel.showWarnAlert(this, msg, null);
			}
		}

		String userId = DataSaveModel.getUserId(this);
		// Push setup needs a stored user id and a stored push flag equal to "1"; otherwise push is
		// never initialised here.
		if (!TextUtils.isEmpty(userId))
		{
			if ("1" .equals(DataSaveModel.getUserJpush(this)))
			{
				// 启动极光推送服务
				JPushInit.getJpush().init(getApplicationContext(), userId);
				String registrationID = JPushInterface
						.getRegistrationID(getApplicationContext());
				MyLog.e(MyLog.TAG, "极光推送注册Id--" + registrationID);
			}
		}

		// Must pair with the unregisterReceiver in onDestroy, which assumes this registration
		// happened.
		registerMessageReceiver(); // used for receive msg
		//判断是否允许登陆
		setRequestParams(className);

	}

	/**
	 * 判断是否允许登陆
	 */
	@Override
	public boolean setRequestParams(String className)
	{
		// When the base check fails, no signature request is built and false is returned.
		if (!super.setRequestParams(className))
		{
			return false;
		}

		// The body carries the app key, version, timestamp and a sign over this activity, plus the
		// user id (twice) and stored user sign, posted to the sign-check endpoint.
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			obj.put("UserId", DataSaveModel.getUserId(this));
			obj.put("CurrentUserId", DataSaveModel.getUserId(this));
			obj.put("UserSign", DataSaveModel.getUserSign(this));

			JsonStrPostRequest request = new JsonStrPostRequest(this,
					Urls.API_POST_CHECKUSERSIGN, obj,
					new Response.Listener<JSONObject>()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							try
							{
								// A false "data" flag means the stored sign was rejected; a true
								// flag leaves the screen as it is.
								if (!response.getBoolean("data"))
								{
									ToastModel
											.showToastInCenter("当前密码不正确，请重新登入");

									// The login screen opens and this activity finishes only if
									// logout succeeds; the cached role name and user type are
									// cleared first so the next home screen starts without them.
									if (DataSaveModel.outLogin(NewHomeActivity.this))
									{
										DataSaveModel.saveAuthorinfoName(NewHomeActivity.this, "");
										DataSaveModel.saveUserType(NewHomeActivity.this, "");

										Intent intent = new Intent(NewHomeActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}, this);
			MyApplication.mApp.addToRequestQueue(request, className);
		} catch (JSONException e)
		{
			// A JSON build failure is only printed, and the method still returns true.
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 初始化BannerView
	 * */
	private void initBannerView()
	{
		bannerView = findViewById(R.id.rlBannerViewRoot);
		bannerUtil = new BannerUtil(this, bannerView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		tv_nickname_top_.setText(DataSaveModel.getNickName(this));
		// With a stored role name "X" the role line reads "- 我是X -" and the info line is hidden;
		// an empty name shows the info line instead.
		if (TextUtils.isEmpty(DataSaveModel.getAuthorinfoName(this)))
		{
			tv_role.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
		} else
		{
			tv_role.setText("- 我是" + DataSaveModel.getAuthorinfoName(this) + " -");
			tv_role.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
		}
		userType = DataSaveModel.getUserType(this);

		HashMap<String, String> params = new HashMap<String, String>();
		MyLog.e(MyLog.TAG, "userType="+userType);
		if (!TextUtils.isEmpty(userType))
		{
			// Type "B" gets the wholesale label; any other non-empty type, or none, gets the
			// promotion label.
			if (userType.equals("B"))
			{
				textView_buyGood.setText("批发商城");
			} else
			{
				textView_buyGood.setText("促销商城");
			}
			params.put("userType", userType);
		} else
		{
			textView_buyGood.setText("促销商城");
			// An empty stored type is sent to the server as "C".
			params.put("userType", "C");
		}
		isflag = true;
		setRequestParams(className, params);
		
		// Each resume refreshes the profile; the task's onPostExecute then runs enterPage for any
		// tag stored in myUserType.
		new MyAsyncTaskHttp().execute(DataSaveModel.getUserId(this));
	}

	@Override
	public void onClick(View v)
	{
		// Direct navigations clear myUserType so a later profile refresh does not also open a
		// page.
		if (v.getId() == R.id.lluserNickName)
		{
			myUserType = null;
			UserCenterActivity.startAction(this);
		} 
		/* 推广宝贝 */
		else if (v.getId() == R.id.textview_promotion_good)
		{
			myUserType = "Home_promotion_goods";
			MobclickAgent.onEvent(this, "Home_promotion_goods");
			// 检测用户资料
			if (guideAuthentication())
			{
				PublishProductPromotion.startAction(this, true, null, null, false);
			}
		} /* 进货商城 */
		else if (v.getId() == R.id.textview_input_good)
		{
			myUserType = null;
			MobclickAgent.onEvent(this, "home_purchase_goods");
			Bundle bundle = new Bundle(); 
			// "from" 0 is passed to the purchasing screen.
			bundle.putInt("from", 0);  
		
			PurchasingGoodsActivity.startAction(this, bundle);
		} /* 产品管理 */
		else if (v.getId() == R.id.framelayout_good_manage)
		{
			myUserType = "home_manage_goods";
			MobclickAgent.onEvent(this, "home_manage_goods");
			// 检测资料
			if (guideAuthentication())
			{
				startActivity(new Intent(this, MyProducts.class));
			}
		} /* 订单管理 */
		else if (v.getId() == R.id.framelayout_order_manage)
		{
			myUserType = null;
			MobclickAgent.onEvent(this, "home_manage_orders");
			ManageOrder.startAction(this);
		} /* 决策分析 */
		else if (v.getId() == R.id.framelayout_decision_analyze)
		{
			myUserType = "home_decision_analyze";
			MobclickAgent.onEvent(this, "home_decision_analyze");
			// 检查资料
			if (guideAuthentication())
			{
				DecisionAnalysisActivity.startAction(this);
			}
		} /* 渠道管理 */
		else if (v.getId() == R.id.framelayout_channel_manage)
		{
			myUserType = "home_manage_channel";
			MobclickAgent.onEvent(this, "home_manage_channel");
			// 检查资料
			if (guideAuthentication())
			{
				MyChannelActivity.startAction(this);
			}
		} /* 门店充值 */
		else if (v.getId() == R.id.framelayout_charge_up)
		{
			myUserType = "home_charge_account";
			MobclickAgent.onEvent(this, "home_charge_account");
			// 检测资料
			if (guideAuthentication())
			{
				CashierAccountActivity.startAction(this);
			}
		} /* 促销效果分析 */
		else if (v.getId() == R.id.framelayout_promotion_effect)
		{
			myUserType = "home_promotion_effect";
			// 友盟统计
			MobclickAgent.onEvent(this, "home_promotion_effect");
			// 检测资料
			if (guideAuthentication())
			{
				PromotionEffectActivity.startAction(this);
			}
		} else if(v.getId() == R.id.framelayout_promotion_effect_store){
			myUserType = "home_promotion_effect";
			
			//门店推广
			MobclickAgent.onEvent(this, "home_promotion_effect");
			
			//检测资料
			if (guideAuthentication())
			{
				PromotionEffectActivity.startAction(this);
			}
		} else if (v.getId() == R.id.confrim_btn)
		{
			// 跳转认证界面
			int isPassident = DataSaveModel.getIsPassident(this);
			// isPassident 0 opens the editing screen, 1 to 3 open the viewing screen, and any
			// other value opens nothing; the dialog is dismissed in every case.
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", isPassident);

			if (isPassident == 0)
			{
				EditAuthenticationActivity.startAction(this, bundle);
			} else if (1 == isPassident || 2 == isPassident || 3 == isPassident)
			{
				UserAuthenticationActivity.startAction(this, bundle);
			}

			// dialog holds the confirmation built by guideAuthentication or enterPage, whose
			// button ids land in this listener.
			dialog.dismiss();
		} else if (v.getId() == R.id.cancel_btn)
		{
			dialog.dismiss();
		}

		// Checked outside the chain above, so it is tested for every click regardless of the
		// earlier branches.
		if (v.getId() == R.id.llMyShopCar)
		{
			myUserType = null;
			MyShoppingCartWebView.startAction(this);

		}
	}

	// 引导用户去认证
	public boolean guideAuthentication()
	{
		// Three outcomes: type "B" returns true and clears the pending tag; another non-empty type
		// re-runs onResume and returns false so the deferred check can act; an empty type shows
		// the verification dialog and returns false.
		boolean flag = false;
		if (!TextUtils.isEmpty(userType))
		{
			if (userType.equals("B"))
			{
				flag = true;
				myUserType=null;
			} else
			{
				// Re-running onResume triggers a fresh profile fetch whose result drives enterPage
				// with the tag the click stored.
				onResume();
			}
		} else
		{
			dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
					"去认证", "取消", this, NewHomeActivity.this);
			dialog.show();
		}
		return flag;
	}

	@Override
	public boolean setRequestParams(String className, HashMap<String, String> params)
	{
		if (!super.setRequestParams(className, params))
		{
			return false;
		}

		JsonObjectPostRequest request = null;

		// Cart-count request: the supplied params (userType) plus the stored user id; its response
		// is handled by onResponse.
		if (isflag)
		{
			params.put("user_id", DataSaveModel.getUserId(this));
			request = new JsonObjectPostRequest(
					Urls.GET_SHOPPINGCART_COUNT, params, 
					this,
					this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
		}

		if (images == null)
		{
			// Banner request without params; its response also arrives in onResponse.
			request = new JsonObjectPostRequest(Urls.HOME_VIEWPAGER, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
		}

		// Both requests use this activity as listener, so onResponse must tell them apart by their
		// payload.
		return true;
	}

	/**
	 * 停止发送请求
	 **/
	@Override
	protected void onStop()
	{
		// Cancels the cart and banner requests queued under TAG before the activity stops.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onResponse(JSONObject response)
	{
		super.onResponse(response);
		try
		{
			// A non-200 status shows the server's errormsg, and neither the cart badge nor the
			// banner changes.
			if (response.getInt("status") != 200)
			{
				ToastModel.showToastInCenter(response.getString("errormsg"));
			} else
			{
				if(!response.isNull("stdclass")){
					String stdclass = response.getString("stdclass");
					JSONObject jsonclass = new JSONObject(stdclass);
					// The payload decides the handler: a stdclass with shoppingCartNum is the
					// cart-count reply, any other stdclass is read as banner data.
					if (!jsonclass.isNull("shoppingCartNum"))
					{   
						MyLog.e(MyLog.TAG, "获取购物车数量---" + response.toString());
						if (isflag)
						{
							if (response.getInt("status") != 200)
							{
								tv_shoppingcartCount.setVisibility(View.GONE);
							} else
							{
								// The count is re-read through TransformControl and shown as text,
								// for example 3 becomes "3".
								tv_shoppingcartCount.setText(TransformControl.getStdclassJson(response).getInt("shoppingCartNum")
										+ "");
							}
						}
					} else
					{
						if (response.has("stdclass"))
						{
							MyLog.e(MyLog.TAG, "首页Banner数据---" + response.toString());
							
							JSONObject dataObj = new JSONObject(response.getString("stdclass"));
	
							// 获取首页ViewPagerBanner数据
							List<BannerModel> bannerData = ReceJson.getInstance().receHomeBanner(dataObj.getString("list"));
							// An empty banner list leaves the current banner untouched.
							if (bannerData.size() > 0)
							{
								bannerUtil.initBannerData(bannerData);
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			// Any parse failure, including a missing "list", is only printed.
			e.printStackTrace();
		}
	}

	public void setViewFlow()
	{
	}

	/* 接受推送信息注册监听 */
	public void registerMessageReceiver()
	{
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest system priority so this receiver is offered the push broadcast ahead of
		// lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	// 极光推送代码
	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Action and extra keys the push broadcast must use to reach MessageReceiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.lornetor.oto.tob.JPUSH_MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver registered in initView.
		unregisterReceiver(mMessageReceiver);

		// Releases the application-wide location client and clears its option, so the next user of
		// it must create a new one.
		if (MyApplication.mApp.locationClient != null)
		{
			MyApplication.mApp.locationClient.onDestroy();
			MyApplication.mApp.locationClient = null;
			MyApplication.mApp.locationOption = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		exit();
	}

	public class MessageReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the push action is handled, and its message and non-empty extras are just
			// logged.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
			{
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message" + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras))
				{
					showMsg.append("extras" + " : " + extras + "\n");
				}
				MyLog.e(MyLog.TAG, "[极光推送消息]自定义消息" + showMsg.toString());
			}
		}
	}

	/* 检测用户是否信息完善 */
	class MyAsyncTaskHttp extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// params[0] is the stored user id passed by onResume's execute call.
			map.put("user_id", params[0]);

			return MyHttpHelper.doRequestForString(NewHomeActivity.this, Urls.GET_INFO_BY_ID, 0, map);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			MyLog.e(MyLog.TAG, "用户中心获取基本信息--->" + result);
			try
			{
				// An unparseable or missing result throws here and is only logged, so nothing is
				// saved and no page opens.
				JSONObject response = new JSONObject(result);
				if (response.getInt("status") == 200)
				{
					// The role name and user type are taken from the list JSON before the UserInfo
					// object is built, so they are stored even if getUserInfo returns null.
					DataSaveModel.saveAuthorinfoName(NewHomeActivity.this, new JSONObject(TransformControl.getListjson(response.toString())).getString("authorinfoName"));
					DataSaveModel.saveUserType(NewHomeActivity.this, new JSONObject(TransformControl.getListjson(response.toString())).getString("userType"));
					UserInfo userinfo = TransformControl.getUserInfo(response);
					if (userinfo != null)
					{
						MyLog.e(MyLog.TAG, "用户中心获取基本信息--->" + userinfo.getNickName() + "=供应商Id=" + userinfo.getProvider_id());
						// 保存用户信息
						DataSaveModel.SaveUserInfo(NewHomeActivity.this, userinfo);
						DataSaveModel.saveRole(NewHomeActivity.this, userinfo.getAuthorinfo());
					}

					// 进入下一页
					enterPage(myUserType);
				}

			} catch (Exception e)
			{
				MyLog.e(MyLog.TAG, "userinfouserType===Exception" + e.getMessage());
			}
		}

		public void enterPage(String strType)
		{
			// A null or empty tag, as set by direct navigations, does nothing.
			if (!TextUtils.isEmpty(strType))
			{
				// Re-reads the freshly saved type; for each known tag, "B" opens the matching page
				// and any other type shows the verification dialog.
				userType = DataSaveModel.getUserType(NewHomeActivity.this);

				if ("Home_promotion_goods".equals(strType))
				{
					if (userType.equals("B"))
					{
						myUserType = null;
						PublishProductPromotion.startAction(NewHomeActivity.this, true, null, null, false);
					}
					else
					{
						myUserType = null;
						dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
								"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
						dialog.show();
					}
				} /* 产品管理 */
				else if ("home_manage_goods".equals(strType))
				{
					if (userType.equals("B"))
					{
						myUserType = null;
						startActivity(new Intent(NewHomeActivity.this, MyProducts.class));
					}
					else
					{
						myUserType = null;
						dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
								"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
						dialog.show();
					}
				} /* 决策分析 */
				else if ("home_decision_analyze".equals(strType))
				{
					if (userType.equals("B"))
					{
						myUserType = null;
						DecisionAnalysisActivity.startAction(NewHomeActivity.this);
					}
					else
					{
						myUserType = null;
						dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
								"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
						dialog.show();
					}
				} /* 渠道管理 */
				else if ("home_manage_channel".equals(strType))
				{
					if (userType.equals("B"))
					{
						myUserType = null;
						MyChannelActivity.startAction(NewHomeActivity.this);
					}
					else
					{
						myUserType = null;
						dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
								"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
						dialog.show();
					}
				} /* 门店充值 */
				else if ("home_charge_account".equals(strType))
				{
					if (userType.equals("B"))
					{
						myUserType = null;
						CashierAccountActivity.startAction(NewHomeActivity.this);
					}
					else
					{
						myUserType = null;
						dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
								"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
						dialog.show();
					}
				} /* 促销效果分析 */
				else if ("home_promotion_effect".equals(strType))
				{
					if (userType.equals("B"))
					{
						myUserType = null;
						PromotionEffectActivity.startAction(NewHomeActivity.this);
					}
					else
					{
						myUserType = null;
						dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
								"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
						dialog.show();
					}
				} else
				{
					// An unknown non-empty tag always ends in the verification dialog; every
					// branch clears myUserType so a tag is acted on at most once.
					myUserType = null;
					dialog = ConfirmModel.CancelAlertToTagDialog("您还未通过身份认证",
							"去认证", "取消", NewHomeActivity.this, NewHomeActivity.this);
					dialog.show();
				}
			}
		}
	}

}
