/*
 * Opens a web page inside the shared web view screen. startAction passes a relative path as the
 * extra "coudanUrl". onResume joins that path to Urls.OTHER_HOST, hides the click text and loads
 * the page.
 */
package com.lornetor.oto.tob.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;

public class CouDanWebView extends BaseWebViewActivity implements View.OnClickListener {
    private final String className = "com.lornetor.oto.tob.order.CouDanWebView";

    /**
     * 打开子类的公用方法
     * @param context
     * @param coudanUrl
     */
    public static void startAction(Activity context, String coudanUrl) {
        Intent intent = new Intent(context, CouDanWebView.class);
        intent.putExtra("coudanUrl", coudanUrl);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        name = className;
        titleText.setText("凑单");
        clickText.setVisibility(View.GONE);
        // This runs on every resume, so the page reloads each time the screen comes back to the
        // front.
        String url = Urls.OTHER_HOST + getIntent().getStringExtra("coudanUrl");
        webView.loadUrl(url);
    }
}
