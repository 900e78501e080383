/*
 * Opens an appeal page in the inherited web view, loading the URL passed as the "resultUrl" extra;
 * callers start it for a result with their own request code.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;

/**
 *申诉详情
 */
public class AppealActivity extends BaseWebViewActivity {

    private String url = "";
    private String className = "com.lornetor.oto.tob.usercenter.AppealActivity";

    public static void startAction(Activity mContext, String resultStr, int requestCode){
        Intent intent=new Intent(mContext,AppealActivity.class);
        intent.putExtra("resultUrl", resultStr);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取从前一个Activity传回的数据
     */
    public void getIntentData() {
        url = getIntent().getStringExtra("resultUrl");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // name and url are assigned before super.onCreate, and titleText and webView are used only
        // after it.
        name = className;
        getIntentData();
        super.onCreate(savedInstanceState);

        titleText.setText("申诉");
        webView.loadUrl(url);
    }

}
