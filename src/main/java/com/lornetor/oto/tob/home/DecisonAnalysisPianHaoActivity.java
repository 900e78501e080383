/*
 * Shows the preference-settings web page at the URL passed in the "resultStr" extra. The caller
 * starts this screen for a result with its own request code.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;

public class DecisonAnalysisPianHaoActivity extends BaseWebViewActivity {
    private String url = "";
    private String className = "com.lornetor.oto.tob.home.DecisonAnalysisPianHaoActivity";

    public static void startAction(Activity startActivityContext, String str, int requestCode) {
        Intent intent = new Intent(startActivityContext, DecisonAnalysisPianHaoActivity.class);
        intent.putExtra("resultStr", str);
        startActivityContext.startActivityForResult(intent, requestCode);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        // The URL comes from the caller unchanged; if the extra is absent it is null.
        url = intent.getStringExtra("resultStr");
    }

    protected void onCreate(Bundle savedInstanceState) {
        name = className;
        super.onCreate(savedInstanceState);
        getIntentData();
        titleText.setText("偏好设置");
        webView.loadUrl(url);
    }
}
