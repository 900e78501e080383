/*
 * Shows the merchant's QR code in a web view. The base activity takes its URL from `privideUrl`
 * and its title bar from `privideHeader`. The URL is built from the saved user id and picture, and
 * the footer is hidden after the base class is created.
 */
package com.lornetor.oto.tob.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.custom.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

/**
 * 显示商家二维码
 */
public class ShowDimensionCodeActivity extends BaseWebViewActivity{

	private String url;

	private ImageView back_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the base class's footer, which can only be reached after `super.onCreate`.
		ll_footercontainer.setVisibility(View.GONE);
	}

	@Override
	public String privideUrl() {
		// The user id is appended directly to the constant, and the saved user picture follows as
		// the `userpic` query parameter.
		url = Urls.WEB_DIMENSIONCODE_V3_6+DataSaveModel.getUserId(this)+"&userpic="+DataSaveModel.getUserPic(this);
		MyLog.d(MyLog.TAG, "已认证身份二维码地址Uri="+url);
		return url;
	}

	@Override
	public View privideHeader() {
		// Builds the same kind of header as the payment page: a back arrow that closes this screen
		// and a fixed title.
		View headview = LayoutInflater.from(this).inflate(R.layout.header, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headview.setLayoutParams(layoutParams);
		back_btn = (ImageView) headview.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) headview.findViewById(R.id.title);
		title.setText("二维码展示");
		return headview;
	}

	

	
	
	
}
