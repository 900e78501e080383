/*
 * Shows the tracking-number form as a web page instead of native fields. The URL is built once in
 * onCreate from the user id, the provider id, and the order package id and order id of the
 * "packageBean" extra. It is loaded again on every onResume, so coming back to the screen reloads
 * the page. The title action text is hidden.
 */
package com.lornetor.oto.tob.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

/**
 * 填写快递单号  web VIew实现
 */
public class InputTransPortNumWebActivity extends BaseWebViewActivity implements View.OnClickListener {

    private final String className = "com.lornetor.oto.tob.order.InputTransPortNumWebActivity";

    String url = "";

    /**
     * The bundle must hold a MyFahuoBean under "packageBean", because onCreate reads it without a
     * check.
     */
    public static void startAction(Activity context,Bundle bundle) {
        Intent intent = new Intent(context, InputTransPortNumWebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = className;
        titleText.setText("填写快递单号");
        clickText.setVisibility(View.INVISIBLE);

        MyFahuoBean packagebean = (MyFahuoBean) getIntent().getExtras().getSerializable("packageBean");
        // Parameters are appended straight after the constant, so Urls.WEB_INPUTTRANSPORTNUM_V3_6
        // must itself end with the separator before "UserId=". Values are joined as they are,
        // without URL encoding.
        url = Urls.WEB_INPUTTRANSPORTNUM_V3_6 +
                "UserId=" + DataSaveModel.getUserId(this) +
                "&ProviderId=" + DataSaveModel.getProvider_id(this) +
                "&OrderPackageId=" + packagebean.getOrderPackageId() +
                "&OrderId=" + packagebean.getOrderId();
        MyLog.e(MyLog.TAG, "我要代理   商品详情URL-->" + url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
