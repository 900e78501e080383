/*
 * Web page screen with the base title bar. The page loads into a WebView that has JavaScript and
 * DOM storage turned on and a native bridge registered as androidFunction. Link clicks go through
 * loadOnSameHost, which keeps same-host links in the view and hands any other link to the system.
 * Subclasses set name before super.onCreate and can switch to the shop title bar with initViewShop
 * once the layout is set.
 */
package com.lornetor.oto.tob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.utils.MyLog;

/**
 * 网页页面的基类：标题栏 + WebView，页面通过 androidFunction（InJavaScript）回调原生。
 * 子类在 super.onCreate 之前设置 name，之后 webView.loadUrl(...)；商城类页面调用 initViewShop() 换成商城标题栏。
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {

	/** 子类的类名，用作日志和请求标记 */
	protected String name;

	protected WebView webView;

	/** 商城标题栏 */
	protected View shopTitle;
	protected TextView top_title;
	protected ImageView top_search;
	protected TextView addressName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// name is logged here, so it must be assigned before this call for the log to show it.
		MyLog.e(MyLog.TAG, "网页页面-->" + name);
		setContentView(R.layout.webview_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		// Both views come from super.initView and route to onClick, where only the back id closes
		// the screen.
		backIcon.setOnClickListener(this);
		clickText.setOnClickListener(this);
		shopTitle = findViewById(R.id.webview_title);
		webView = (WebView) findViewById(R.id.webview_base);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadOnSameHost(BaseWebViewActivity.this, view, url);
				// Returning true means the view never follows a link by itself; loadOnSameHost
				// decides every navigation.
				return true;
			}
		});
		// Registered after the client and before any load; pages shown in this view can call
		// InJavaScript methods through this name.
		webView.addJavascriptInterface(new InJavaScript(this, webView), "androidFunction");
	}

	/**
	 * A link of the shown page's host loads in the view; one of another host opens outside the
	 * app, so that page does not get the native bridge.
	 */
	public static void loadOnSameHost(Activity activity, WebView view, String url) {
		// The host comparison ignores case. A link to SHOP.example.com from a page on
		// shop.example.com stays in the view, while a link to pay.example.com, a link with no
		// host, or any link while the view has no current URL goes to an ACTION_VIEW intent.
		String host = Uri.parse(url).getHost();
		String current = view.getUrl();
		if (host != null && current != null && host.equalsIgnoreCase(Uri.parse(current).getHost())) {
			view.loadUrl(url);
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			MyLog.e(MyLog.TAG, "无法打开链接-->" + url);
		}
	}

	/**
	 * 换成商城标题栏：返回、区域选择、标题、搜索
	 */
	public void initViewShop() {
		// The standard bar is hidden and the shop bar shown; both views are bound in initView, so
		// this needs setContentView to have run first.
		titleLayout.setVisibility(View.GONE);
		shopTitle.setVisibility(View.VISIBLE);
		top_title = (TextView) shopTitle.findViewById(R.id.top_title);
		top_search = (ImageView) shopTitle.findViewById(R.id.top_search);
		addressName = (TextView) shopTitle.findViewById(R.id.address_textview);
		addressName.setOnClickListener(this);
		// Both shop buttons use this activity's onClick; the area name view reaches the default
		// branch and does nothing unless a subclass overrides onClick.
		shopTitle.findViewById(R.id.back_icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
		case R.id.back_icon:
			finish();
			break;
		// Other ids, including tv_bianji and address_textview, are ignored here.
		default:
			break;
		}
	}
}
