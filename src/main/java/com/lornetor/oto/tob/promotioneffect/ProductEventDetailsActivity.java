/*
 * Shows a promotion's details in the web view from BaseWebViewActivity. The page URL is built once
 * in onCreate from the promotion id passed in the intent and the stored user type. It is loaded
 * again on every resume.
 */
package com.lornetor.oto.tob.promotioneffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.StringUtils;

public class ProductEventDetailsActivity extends BaseWebViewActivity {

    private final String className = "com.lornetor.oto.tob.order.ProductEventDetailsActivity";
    private Dialog dialog;
    String url = "";

    /**
     * Callers must pass the id here, because onCreate reads it back under the key "promotionId".
     */
    public static void startAction(Activity context, String id) {
        Intent intent = new Intent(context, ProductEventDetailsActivity.class);
        intent.putExtra("promotionId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the base class this screen's class-name string.
        name = className;
        titleText.setText("活动详情");
        clickText.setVisibility(View.INVISIBLE);
        url = Urls.URL_PROEFFECTDETAIL_V3_1+ getIntent().getStringExtra("promotionId");
        String userType = DataSaveModel.getUserType(this);
        // A missing stored user type falls back to "C" before it is added as a query parameter.
        if (StringUtils.isNull(userType)) userType = "C";
        url += "&userType=" + userType;
        MyLog.e(MyLog.TAG,"活动详情URL-->"+url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.loadUrl(url);
    }
}
