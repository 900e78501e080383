/*
 * Shows the reconciliation statement in the inherited web view, loaded from Urls.ACCOUNTSETTLEMENT
 * with the user id appended. The "筛选" button opens ReconciliationFilterActivity with request code
 * 1001, and an OK result with that code loads the URL it returns under "resultUrl". An OK result
 * with TOBILLDETAILCODE reloads the default statement page.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

/**
 *对帐结算
 */
public class AccountSettlementActivity extends BaseWebViewActivity implements View.OnClickListener{
	public static final int TOBILLDETAILCODE=1010;//查看账单详情
	private String className="com.lornetor.oto.tob.usercenter.AccountSettlementActivity";
	/**跳转到本页面的静态方法*/
	public static void startAction(Context mContext){
		Intent intent=new Intent(mContext,AccountSettlementActivity.class);
		mContext.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is in place when the base class's onCreate
		// runs.
		this.name=className;
		super.onCreate(savedInstanceState);
		titleText.setText("对账结算");
		clickText.setText("筛选");
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		webView.loadUrl(Urls.ACCOUNTSETTLEMENT+DataSaveModel.getUserId(this));
		MyLog.e(MyLog.TAG, "对账结算"+Urls.ACCOUNTSETTLEMENT+DataSaveModel.getUserId(this));
	}
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the filter button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bianji://筛选
			ReconciliationFilterActivity.startAction(this, 1001);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, so cancelling a child screen leaves the
		// current page as it is.
		if(Activity.RESULT_OK==resultCode){
			if(requestCode==1001){
				String url=data.getStringExtra("resultUrl");
				webView.loadUrl(url);
				MyLog.e(MyLog.TAG, "筛选返回"+url);
			}if (requestCode==TOBILLDETAILCODE) {
				webView.loadUrl(Urls.ACCOUNTSETTLEMENT+DataSaveModel.getUserId(this));
				MyLog.e(MyLog.TAG, "账单详情返回"+Urls.ACCOUNTSETTLEMENT+DataSaveModel.getUserId(this));
			}
		}
	}
}
