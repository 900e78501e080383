/*
 * Shows the about page inside the web view provided by BaseWebViewActivity, by overriding
 * privideUrl to give the page address and privideHeader to give a title bar with a back button.
 * The address is built from Urls.ABOUTAS and the app's version name.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.custom.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.utils.MyLog;

/**关于我们
 */
@SuppressLint("InflateParams")
public class AboutUs extends BaseWebViewActivity{
	private ImageView back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hides the base class's footer area, so this page shows only the header and the web
		// content.
		ll_footercontainer.setVisibility(View.GONE);
	}
	
	@Override
	public String privideUrl() {
		MyLog.e(MyLog.TAG, "关于我们URI-->"+Urls.ABOUTAS+ActivityModel.getVersionName());
		// The version gets a "V" prefix; for a version name of "1.2.0" the URL ends in "V1.2.0".
		return Urls.ABOUTAS+"V"+ActivityModel.getVersionName();
	}

	@Override
	public View privideHeader() {
		// Inflated with a null parent, so the XML root's layout params are not applied; they are
		// set by hand on the next line.
		View v=LayoutInflater.from(this).inflate(R.layout.header, null);
		// -1 is MATCH_PARENT, so the header fills its container in both directions.
		v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		back_btn=(ImageView) v.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUs.this.finish();
				
			}
		});
		((TextView)v.findViewById(R.id.title)).setText("关于我们");
		return v;
	}

}
