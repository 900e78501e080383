/*
 * Shows a web page for adding or editing a freight plan. The "isAdd" extra picks the title and the
 * URL. Add mode loads YUNFEI_ADDS with the user id as a query parameter. Edit mode loads
 * OTHER_HOST followed by the "YFinfoURL" extra, and the isLoaded flag stops later resumes from
 * reloading the page.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;

public class AddYFWebViewActivity extends BaseWebViewActivity implements
		View.OnClickListener {
	private final String className = "com.lornetor.oto.tob.usercenter.AddYFWebViewActivity";
	private final String TAG = "AddYFWebViewActivity";
	private boolean isCommit = false;
	/**
	 * Set after the first load in onResume, so returning to the screen keeps the current page
	 * state.
	 */
	private boolean isLoaded = false;

	public AddYFWebViewActivity() {

	}

	public static void startAction(Activity context, boolean isAdd,
			boolean isSettings) {
		Intent intent = new Intent(context, AddYFWebViewActivity.class);
		intent.putExtra("isAdd", isAdd);
		intent.putExtra("isSettings", isSettings);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		name = className;
		isCommit = getIntent().getBooleanExtra("isAdd", false);
		// The same "isAdd" extra also drives isCommit, so the title and the URL always agree on
		// the mode.
		if (getIntent().getBooleanExtra("isAdd", false)) {
			titleText.setText("添加运费方案");
		} else {
			titleText.setText("修改运费方案");
		}
		clickText.setVisibility(View.GONE);

		// In edit mode with no "YFinfoURL" extra, the empty string is what gets loaded.
		String url = "";
		if (isCommit) {
			url = Urls.YUNFEI_ADDS + "?user_id=" + DataSaveModel.getUserId(this);
		} else {
			if (StringModel.isNotEmpty(getIntent()
					.getStringExtra("YFinfoURL"))) {
				// 修改网址
				url = Urls.OTHER_HOST
						+ getIntent().getStringExtra("YFinfoURL");
			}
		}
		if (!isLoaded) {
			super.webView.loadUrl(url);
			isLoaded = true;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		}
	}
}
