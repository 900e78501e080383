/*
 * Shows a card's income and expense detail as a web page. onCreate builds the page URL from the
 * user id and the CardType and ProjectIds extras, with CardType falling back to 1, and onResume
 * loads it each time the screen comes back into view.
 */
package com.lornetor.oto.tob.usercenter.erpao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

/**
 * 二跑卡-余额支付收支明细
 */
public class ErPaoloBalancePaymentsDetailActivity extends BaseWebViewActivity implements OnClickListener {
    private final String className = ErPaoloBalancePaymentsDetailActivity.class.getName();
    String url = "";

    /**
     * Adds no extras, so the page is requested with CardType 1 and no ProjectIds value from the
     * intent.
     */
    public static void startAction(Activity context) {
        Intent intent = new Intent(context, ErPaoloBalancePaymentsDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = className;
        titleText.setText("收支明细");
        clickText.setVisibility(View.INVISIBLE);
        int cardType = getIntent().getIntExtra("CardType", 1);
        url = Urls.URL_BALANCEPAYMENTDETAIL_V3_2 + DataSaveModel.getUserId(this) + "&AccountType=" + cardType + "&ProjectIds=" + getIntent().getStringExtra("ProjectIds");
        MyLog.e(MyLog.TAG, "收支明细URL-->" + url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the page whenever the user returns to
        // it.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
