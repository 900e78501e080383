/*
 * Loads the sales detail web page for the current user. The user id is appended directly to
 * ANALYSISDETAIL, so that constant has to end with its own parameter prefix.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

/**
 * 销售明细
 */

public class DecisionAnalysisDetailActivity extends BaseWebViewActivity {
    private String className="com.lornetor.oto.tob.home.DecisionAnalysisDetailActivity";

    public static void startAction(Activity startActivityContext) {
        Intent intent = new Intent(startActivityContext, DecisionAnalysisDetailActivity.class);
        startActivityContext.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        name=className;
        super.onCreate(savedInstanceState);
        titleText.setText("销售明细");
        webView.loadUrl(Urls.ANALYSISDETAIL+DataSaveModel.getUserId(this));
        MyLog.e(MyLog.TAG,"决策分析--销售明细--uri--"+Urls.ANALYSISDETAIL+DataSaveModel.getUserId(this));
    }

}
