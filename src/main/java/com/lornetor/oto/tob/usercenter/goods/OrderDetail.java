/*
 * Shows one package's order detail page in a WebView loaded from the package's link, with a
 * progress bar that appears at page start, fills as loading progresses and hides at page finish.
 * The package arrives under the extra key "packagebean". When its status equals 20, a "去发货" button
 * appears that opens InputTransPortNum with the same package under "packageBean".
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.model.StringModel;

/**
 * 订单详情界面
 */
public class OrderDetail extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	private ProgressBar pb;
	private TextView tv_go_pay;
	private MyFahuoBean packagebean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void init() {
		titleText.setText("订单详情");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		// Read under the lowercase key "packagebean", but forwarded under "packageBean", the key
		// InputTransPortNum reads.
		packagebean = (MyFahuoBean) getIntent().getSerializableExtra("packagebean");
		tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
		mWebView = (WebView) findViewById(R.id.pro_detail);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Only status 20 shows the shipping button and wires its click; any other status hides it
		// and leaves it without a listener.
		if(packagebean.getOrderPackageStatus()==20){
			tv_go_pay.setText("去发货");
			tv_go_pay.setVisibility(View.VISIBLE);
			tv_go_pay.setOnClickListener(this);
		}else{
			tv_go_pay.setVisibility(View.GONE);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// Despite its name, MyWebViewClient is a WebChromeClient that only feeds load progress to
		// the bar; RedirectClient shows and hides the bar.
		mWebView.setWebChromeClient(new MyWebViewClient());
		mWebView.setWebViewClient(new RedirectClient());
		mWebView.setDownloadListener(new DownloadListener() {
		    @Override
			public void onDownloadStart(String url, String userAgent,
		                String contentDisposition, String mimetype,
		                long contentLength) {
		            // Downloads are handed to whatever app handles ACTION_VIEW for the URL instead
		            // of being fetched inside the WebView.
		            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            startActivity(i);
		    }
		});
		// An empty link leaves the WebView blank.
		if(StringModel.isNotEmpty(packagebean.getLink()))
		mWebView.loadUrl(packagebean.getLink());
	}
	private class RedirectClient extends WebViewClient {

        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(pb!=null)pb.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigated URL itself rather than handing
            // it to another app.
            return false;
        }

		@Override
        public void onPageFinished(WebView view, String url) {
            if(pb!=null)pb.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
	
	private class MyWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			pb.setProgress(newProgress);
			
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.tv_go_pay:
			Intent intent = new Intent(this,InputTransPortNum.class);
			// The key "packageBean" here is the one InputTransPortNum reads.
			intent.putExtra("packageBean", packagebean);
			startActivity(intent);
			break;
			
		}
	}
	
}
