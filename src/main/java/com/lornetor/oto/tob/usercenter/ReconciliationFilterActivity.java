/*
 * Web page for choosing reconciliation filters, opened with `startActivityForResult` so the caller
 * gets the result back under its own request code.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;

public class ReconciliationFilterActivity extends BaseWebViewActivity {
	private String className = "com.lornetor.oto.tob.usercenter.ReconciliationFilterActivity";
	public static void startAction(Activity context,int requestCode) {
		Intent intent = new Intent(context, ReconciliationFilterActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `name` is set before `super.onCreate` so the base class already has it while it is
		// created.
		name = className;
		super.onCreate(savedInstanceState);
		titleText.setText("筛选");
		// The user id is appended directly to the filter URL.
		webView.loadUrl(Urls.RECONCILIATIONFILTER+DataSaveModel.getUserId(this));
	}

	
}
