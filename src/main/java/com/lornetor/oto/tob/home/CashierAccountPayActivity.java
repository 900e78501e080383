/*
 * Confirms a completed sale by showing the amount received, which it reads from the "resultStr"
 * extra. If that amount is null or empty it shows 0.00 instead. The continue button returns to
 * CashierAccountActivity so another sale can be recorded.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.StringModel;

public class CashierAccountPayActivity extends BaseActivity implements View.OnClickListener {
    public static final int TOCOMMITORDER = 10016;
    private String price;
    private TextView textView_realPrice,textView_pay_desc;


    /**
     * Started for a result, so the caller gets onActivityResult with the given request code when
     * this screen finishes.
     */
    public static void startAction(Activity startActivityContext, String  str, int requestCode) {
        Intent intent = new Intent(startActivityContext, CashierAccountPayActivity.class);
        intent.putExtra("resultStr", str);
        startActivityContext.startActivityForResult(intent, requestCode);
    }

    public void getData() {
        Intent intent = getIntent();
        price = intent.getStringExtra("resultStr");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before setContentView, so price is ready when the text is filled in
        // below.
        getData();
        setContentView(R.layout.cashier_account_pay_layout);
        textView_pay_desc.setText("恭喜您又成功销售一笔    本单实收");
        if(StringModel.isNotEmpty(price)){
            textView_realPrice.setText(price+"元");
        }else{
            textView_realPrice.setText("0.00"+"元");
        }
    }

    protected void initView() {
        super.initView();
        titleText.setText("支付");
        // The back icon is hidden, so the continue button and the system back key are the ways to
        // leave this screen.
        backIcon.setVisibility(View.GONE);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        textView_realPrice = (TextView) findViewById(R.id.cashier_account_pay_realprice);
        textView_pay_desc= (TextView) findViewById(R.id.cashier_account_pay_desc);
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cashier_account_pay_goon){
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
            // CashierAccountActivity in the task, which drops the checkout screens from the back
            // stack.
            Intent intent = new Intent(this, CashierAccountActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
