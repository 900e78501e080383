/*
 * Shows a purchasing mall web page whose address and title depend on the "from" extra passed to
 * startAction. onCreate builds the query from the stored user id, app version name and user type,
 * adds the provider id or product fragment for the shop or category variants, then loads the page.
 * The search icon opens SearchGoodsActivity. The address view opens SelectAddressWebActivity for a
 * result, whose JSON address is shown natively and handed to the page's getFromAndroid function.
 * Each resume asks the page to refresh its cart.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.usercenter.SearchGoodsActivity;
import com.lornetor.oto.tob.utils.DeviceInformation;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.StringUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 进货商城
 *
 */
public class PurchasingGoodsActivity extends BaseWebViewActivity implements View.OnClickListener {
	private String className = "com.lornetor.oto.tob.home.PurchasingGoodsActivity";
	/**
	 * Request code that onActivityResult matches to recognise the reply from the address picker.
	 */
	private final int selectAddressResuestCode = 10023;// 页面跳转请求码
	private String url;
	/**
	 * Read from the "from" extra; Bundle.getInt yields 0 when the key is absent, so a missing
	 * extra selects the mall branch.
	 */
	private int fromType = -1; // 区别从商城列表点击进入还是从商品详情点击进入,0为商城，1为商家
	
	public static void startAction(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity,PurchasingGoodsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		name = className;
		super.onCreate(savedInstanceState);
		initViewShop();
		String userType = DataSaveModel.getUserType(PurchasingGoodsActivity.this);
		// A missing user type is treated as "C", so the URL always carries a userType value and
		// the mall title falls to 促销商城.
		if (StringUtils.isNull(userType)) {
			userType = "C";
		}
		// 拼接网址
		url = Urls.PURCHASINGGOODS_V3_4 + "?user_id="
				+ DataSaveModel.getUserId(PurchasingGoodsActivity.this)
				+ "&version=" + DeviceInformation.getVersionName(this)+"&userType="+userType;
		Bundle bundle = getIntent().getExtras();
		fromType = bundle.getInt("from");
		if (fromType == 0) {
			if (!TextUtils.isEmpty(userType)) {
				if (userType.equals("B")) {
					top_title.setText("批发商城");
				}else{
					top_title.setText("促销商城");
				}
			}else{
				top_title.setText("促销商城");
			}
		} else if (1 == fromType) {//商家商城列表
			bundle.getString("shopName");
			top_title.setText(bundle.getString("shopName"));
			String providerUserId = bundle.getString("providerUserId");
			url += "&providerUserId=" + providerUserId;
		} else if (2 == fromType) {//某类商品列表
			top_title.setText(bundle.getString("openTitle"));
			String productId = bundle.getString("ProductId");
			// The ProductId extra is appended as-is after "&", so it must already be a key=value
			// fragment.
			url += "&" + productId;
		}

		MyLog.e(MyLog.TAG, "进够商城网址--->" + url);
		webView.loadUrl(url);
	}

	@Override
	public void initViewShop() {
		super.initViewShop();
		top_search.setImageResource(R.drawable.search);
		top_search.setVisibility(View.VISIBLE);
		top_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		switch (paramView.getId()) {
		case R.id.address_textview:// 选择区域
			SelectAddressWebActivity.startAction(this, selectAddressResuestCode);
			break;
		case R.id.top_search:// 搜索
			SearchGoodsActivity.startAction(PurchasingGoodsActivity.this);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from search or the address picker, so the
		// page re-reads its cart.
		webView.loadUrl("javascript:getShopCartRefresh()");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode
				&& selectAddressResuestCode == requestCode) {// 选择区域
			String address = data.getStringExtra("address") ;
			try {
				JSONObject object = new JSONObject(address);
				MyLog.e(MyLog.TAG, "商城列表选择区域-->"+address);
				String name = object.getString("name");
				addressName.setText(name);
				// The raw JSON is passed quoted by toJsStringLiteral, so none of its characters
				// can end the JavaScript string early.
				webView.loadUrl("javascript:getFromAndroid(" + toJsStringLiteral(address) + ")");	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == ',' || c == ':' || c == '.' || c == '_' || c == '-'
					|| c == '{' || c == '}' || c == '[' || c == ']') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Puts the text of each dispatched message's object into the address label; msg.obj must be
	 * non-null.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			addressName.setText(msg.obj.toString());
		};
	};

}
