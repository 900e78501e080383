/*
 * Search page that loads the search web page for the current user inside the shop-style web
 * layout, with the shop title swapped for a plain "search" title bar.
 */
package com.lornetor.oto.tob.usercenter;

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
 * 搜索
 */
public class SearchGoodsActivity extends BaseWebViewActivity {
	private String className= "com.lornetor.oto.tob.usercenter.SearchGoodsActivity";
	
	private String url;
	
	public static void startAction(Context context){
		Intent intent = new Intent(context, SearchGoodsActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `name` has to be assigned before `super.onCreate` so the base class sees it while it is
		// created.
		name = className;
		super.onCreate(savedInstanceState);
		initViewShop();
		// `initViewShop` must run first so that `shopTitle` and `titleLayout` can be toggled here.
		shopTitle.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		titleText.setText("搜索");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		String userType = DataSaveModel.getUserType(this);
		// The query passes the user id, the saved user type as `from`, and `where=android`.
		url = Urls.API_POST_SEARCH+"?user_id="+DataSaveModel.getUserId(this)+"&from="+userType+"&where=android";
		MyLog.e(MyLog.TAG, "搜做网址--->"+url);
		webView.loadUrl(url);
	}
	
	
	
}
