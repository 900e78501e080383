/*
 * Shows a product's detail page in a WebView loaded from the "url" argument, with a progress bar
 * that tracks each page load, plus buy-now and add-to-cart buttons. Arguments are read in
 * onCreate, and views are built afterwards in onCreateView through init. Either button first
 * checks whether a spec (SKU) has been chosen. If not, it opens the SKU dialog, type 2 for buy-now
 * and type 1 for the cart; otherwise it hands the PromotionDetail to the host, which must be a
 * CommodityActivity because it is cast to one.
 */
package com.lornetor.oto.tob.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.custom.CustomSKUDialog;
import com.lornetor.oto.tob.model.StringModel;

/**
 * 
 * 商品详情
 * 
 */
public class ProductDetailFragment extends Fragment implements
		View.OnClickListener {

	private Button shopping_cart_btn, commit_order_btn;// 购物车，立即购买
	private PromotionDetail promotionDetail;// 商品详情
	private AddressBean addressBean;// 地址详情
	private CustomSKUDialog.OnCustomDialogListener customDialogListener;// 选择套餐
	private LayoutInflater mInflater;
	private WebView mWebView;
	private ProgressBar pb;
	private View contentView;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
		Bundle bundle = getArguments();
		// Arguments must be set before creation, and promotionDetail with its goods info must be
		// present, because getGoodInfo() is dereferenced unconditionally below.
		url = (String) bundle.getCharSequence("url");
		promotionDetail = (PromotionDetail) bundle.getSerializable("promotionDetail");
		addressBean = (AddressBean) bundle.getSerializable("addressBean");
		// Clearing sku_str means this page starts with no spec chosen, so the first buy or cart
		// click opens the SKU dialog instead of going straight to the activity.
		promotionDetail.getGoodInfo().setSku_str("");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the inflater captured in onCreate with no parent; the layout must contain pb, both
		// buttons and webview for init's lookups.
		contentView = mInflater.inflate(R.layout.base_webview_fragment, null);
		init();
		return contentView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		pb = (ProgressBar) contentView.findViewById(R.id.pb);
		commit_order_btn = (Button) contentView.findViewById(R.id.commit_order_btn);
		commit_order_btn.setOnClickListener(this);
		shopping_cart_btn = (Button) contentView.findViewById(R.id.shopping_cart_btn);
		shopping_cart_btn.setOnClickListener(this);
		mWebView = (WebView) contentView.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		// LOAD_NO_CACHE makes every load go to the network instead of reusing cached pages.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 设置WebViewClient对象
		mWebView.setWebChromeClient(new MyWebViewClient());
		mWebView.setWebViewClient(new RedirectClient());
		// Downloads are not handled in the WebView; the url is passed to whichever app answers an
		// ACTION_VIEW intent.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});
		// Loading starts only after both clients are set, so the first page's start, progress and
		// finish events reach the progress bar.
		mWebView.loadUrl(url);

		customDialogListener = new CustomSKUDialog.OnCustomDialogListener() {
			@Override
			public void back(String name) {
			}
		};
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored when promotionDetail is null.
		if (promotionDetail != null) {
			if (v.getId() == R.id.commit_order_btn) {
				// 先判断是否选择规格
				if (StringModel.isEmpty(promotionDetail.getGoodInfo().sku_str)) {
					shouSelectSkuDialog(2);
					return;
				}
				((CommodityActivity) getActivity())
						.getDefaultAddressSuccess(promotionDetail);
			}

			if (v.getId() == R.id.shopping_cart_btn) {
				// 先判断是否选择规格
				if (StringModel.isEmpty(promotionDetail.getGoodInfo().sku_str)) {
					shouSelectSkuDialog(1);
					return;
				}
				((CommodityActivity) getActivity()).getShoppingCart(promotionDetail);
			}
		}
	}

	/**
	 * show选择套餐dialog
	 */
	public void shouSelectSkuDialog(int type) {
		// A new dialog is built on every call; customDialogListener is created in init, so this
		// must run after onCreateView.
		CustomSKUDialog dialog = new CustomSKUDialog(getActivity(),
				promotionDetail, customDialogListener, addressBean, type);
		dialog.show();
	}

	private class MyWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	private class RedirectClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself rather than handing it to
			// another app.
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			TextUtils.isEmpty(url);
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			super.onPageFinished(view, url);
		}
	}

}
