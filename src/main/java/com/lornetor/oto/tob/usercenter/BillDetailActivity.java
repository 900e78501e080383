/*
 * Shows a bill detail page in the inherited web view, loading the URL passed as the "resultStr"
 * extra. It closes itself when any activity it started for a result returns RESULT_OK.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;

/**
 *账单
 */
public class BillDetailActivity extends BaseWebViewActivity {

    /**
     * Request code for launching the appeal screen; onActivityResult below does not check it.
     */
    public static final int APPEALREQUESTCODE = 1001;

    private String className = "com.lornetor.oto.tob.usercenter.BillDetailActivity";

    private String url = "";

    public static void startAction(Activity mContext,String resultStr, int requestCode){
        Intent intent=new Intent(mContext,BillDetailActivity.class);
        intent.putExtra("resultStr", resultStr);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取从前一个Activity传回的数据
     */
    public void getIntentData() {
        url = getIntent().getStringExtra("resultStr");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        name = className;
        getIntentData();
        super.onCreate(savedInstanceState);

        titleText.setText("账单详情");
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK finishes this screen; other result codes are ignored and
        // the returned data is not read.
        if (RESULT_OK == resultCode) {
            finish();
        }
    }
}
