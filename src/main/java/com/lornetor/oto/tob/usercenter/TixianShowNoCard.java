/*
 * Shows a withdrawal screen for a user who has no bank card, with a confirm button that leads to
 * adding one; top_ibtn closes it.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

/**
 * 提现时，没有银行卡弹出框
 */
public class TixianShowNoCard extends BaseActivity implements View.OnClickListener {

    public static void startAction(Activity context) {
        Intent intent = new Intent(context, TixianShowNoCard.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_nocard_and_add);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("提现");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);

        TextView confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm_btn:
            // Opens AddBankCardActivity and finishes this screen, so going back from adding a card
            // does not return here.
            Intent intent = new Intent(this, AddBankCardActivity.class);
            startActivity(intent);
            finish();
            break;
        // A click on top_ibtn only closes this screen.
        case R.id.top_ibtn:
            finish();
            break;
        default:
            break;
        }

    }
}
