/*
 * Offers the entry screen for recording a sale, with two ways to add goods: scanning a code or
 * picking goods from a list. Each choice logs a MobclickAgent analytics event and then opens the
 * matching screen, and the top button closes this screen.
 */
package com.lornetor.oto.tob.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.umeng.analytics.MobclickAgent;

public class CashierAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public request codes for the scan and goods-selection flows, kept as distinct values.
     */
    public static final int TOSCANREQUESTCODE = 10012;
    public static final int TOSELECTGOODREQUESTCODE = 10013;

    public static void startAction(Context startActivityContext) {
        Intent intent = new Intent(startActivityContext, CashierAccountActivity.class);
        startActivityContext.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashier_account_layout);
    }

    protected void initView() {
        super.initView();
        titleText.setText("销售记账");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
    }

    /**
     * The ids are checked one after another rather than with else-if, and at most one of them can
     * match a single view.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.account_by_scan_code) {
            // The analytics event is sent before the scan screen opens, so a tap is counted even
            // if navigation fails.
            MobclickAgent.onEvent(this, "chargeAccount_scanGoods");
            ScanCodeChoiceActivity.statrtAction(CashierAccountActivity.this);
        }
        if (v.getId() == R.id.account_by_choice_good) {
            MobclickAgent.onEvent(this, "chargeAccount_selectGoods");
            ChoiceGoodActivity.startAction(CashierAccountActivity.this);
        }
        if (v.getId() == R.id.top_ibtn) {
            finish();
        }
    }
}
