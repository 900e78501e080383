/*
 * Shows the certification details text with a confirm button as the only on-screen way out, since
 * the back arrow is hidden. When the screen was opened with `fromType` 0, confirming sends a local
 * broadcast asking other screens to refresh certification info before closing.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.model.ActivityModel;

public class RZ_detailActivity extends Activity {


    /**
     * Holds the details text, which is coloured by wrapping the string resource in an HTML font
     * tag.
     */
    private TextView tv_CertificationDetails;

    /**
     * 来源类型，为 0 时确认后广播刷新认证信息
     */
    private int fromType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before `setContentView`, which Android requires when requesting window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rz_detail);


        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("认证详情");

        // A missing extra leaves -1, so confirming only closes the screen.
        fromType = getIntent().getIntExtra("fromType", -1);

        String certificationDetailsStr = "<font color=\"#5e6265\">" + getResources().getString(R.string.text_CertificationDetails) + "</font>";
        tv_CertificationDetails = (TextView) findViewById(R.id.tv_CertificationDetails);
        tv_CertificationDetails.setText(Html.fromHtml(certificationDetailsStr));

        // 隐藏左上角返回按钮
        back_btn.setVisibility(View.INVISIBLE);

        TextView confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromType == 0) {
                    // The getter is called before the broadcast goes through MyApplication's
                    // `mLocalBroadcastManager` field.
                    ActivityModel.getLocalBroadcastManager(RZ_detailActivity.this);
                    MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("updata.userinfo.auth"));
                }
                finish();
            }
        });
    }
}
