/*
 * Page template that shows a header view above a WebView. initView hides the inherited title bar,
 * finds the containers, progress bar and WebView, enables JavaScript, sets UTF-8 text and ties
 * load progress to the bar. onCreate then sets the layout, adds the subclass's header and loads
 * the subclass's address.
 */
package com.lornetor.oto.tob.custom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

/**
 * 自带头部的网页页面模板：子类用 privideHeader() 提供头部（header 布局），用 privideUrl() 提供网址。
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseWebViewActivity extends BaseActivity {

	protected WebView mWebView;

	protected ViewGroup ll_headcontainer;

	protected View ll_footercontainer;

	private ProgressBar pb;

	public abstract String privideUrl();

	public abstract View privideHeader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview_fragment);
		// ll_headcontainer and mWebView are assigned in initView, which has to have run before
		// these lines or both are null.
		ll_headcontainer.addView(privideHeader());
		mWebView.loadUrl(privideUrl());
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout.setVisibility(View.GONE);
		ll_headcontainer = (ViewGroup) findViewById(R.id.ll_headcontainer);
		ll_footercontainer = findViewById(R.id.ll_footercontainer);
		pb = (ProgressBar) findViewById(R.id.pb);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// At 60 the bar shows 60 and stays visible; from 100 on it is hidden.
				pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}
}
