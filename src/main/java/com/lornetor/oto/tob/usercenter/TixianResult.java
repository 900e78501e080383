/*
 * Shows the outcome of a withdrawal from the extras that startAction puts in its Intent: a success
 * or failure image and message, the card text and the requested amount. Clicks on top_ibtn and on
 * checkOrder both just close the screen.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

/**
 * 提现结果
 */
public class TixianResult extends BaseActivity implements View.OnClickListener {
    private ImageView tixian_detail_img;
    private TextView tixian_tip;
    private TextView card_name;
    private TextView charge_number;
    private TextView checkOrder;
    private boolean isSucess;
    private float money = 0;

    /*
     * 开始
     */
    public static void startAction(Context context, boolean isSucess, String card, String num, float money) {
        Intent intent = new Intent(context, TixianResult.class);
        intent.putExtra("isSucess", isSucess);
        intent.putExtra("bankname", card);
        intent.putExtra("withdrawCash", num);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_result);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("提现详情");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);

        // A missing isSucess extra defaults to true, so the screen then shows the submitted
        // message.
        isSucess = getIntent().getBooleanExtra("isSucess", true);
        String number = getIntent().getStringExtra("withdrawCash");
        String bankname = getIntent().getStringExtra("bankname");
        // A missing money extra defaults to 0.
        money = getIntent().getFloatExtra("money", 0.0f);

        tixian_detail_img = (ImageView) findViewById(R.id.tixian_detail_img);
        tixian_tip = (TextView) findViewById(R.id.tixian_tip);
        card_name = (TextView) findViewById(R.id.card_name);
        charge_number = (TextView) findViewById(R.id.charge_number);
        checkOrder = (TextView) findViewById(R.id.checkOrder);
        // The one flag picks both the image and the tip text.
        if (isSucess) {
            tixian_detail_img.setBackgroundResource(R.drawable.chongzhichenggong);
            tixian_tip.setText("提现申请已提交");
        } else {
            tixian_detail_img.setBackgroundResource(R.drawable.btn_wujilu);
            tixian_tip.setText("提现申请提交失败");
        }
        card_name.setText(bankname);
        charge_number.setText(number);
        checkOrder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_ibtn:
            finish();
            break;
        // checkOrder behaves the same as top_ibtn and only finishes this screen.
        case R.id.checkOrder:
            finish();
            break;

        default:
            break;
        }

    }

}
