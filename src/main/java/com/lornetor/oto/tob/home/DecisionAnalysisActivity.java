/*
 * Shows the purchase-analysis list in a web view for the current user. It also makes the base
 * class's extra header text visible as the entry point to the sales detail screen. A tap on that
 * header view, id tv_bianji, opens DecisionAnalysisDetailActivity, after the base click handling
 * has run.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

public class DecisionAnalysisActivity extends BaseWebViewActivity implements View.OnClickListener {
    private String className="com.lornetor.oto.tob.home.DecisionAnalysisActivity";
    public static void startAction(Activity startActivityContext) {
        Intent intent = new Intent(startActivityContext, DecisionAnalysisActivity.class);
        startActivityContext.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        name=className;
        super.onCreate(savedInstanceState);
        titleText.setText("进货商品");
        clickText.setText("销售分析");
        clickText.setVisibility(View.VISIBLE);
		// ANALYSISLIST must already end in "?" or "&" because "user_id=" is appended directly. The
		// same URL is logged on the next line.
		webView.loadUrl(Urls.ANALYSISLIST+"user_id="+DataSaveModel.getUserId(this));
        MyLog.e(MyLog.TAG,"决策分析--决策列表--uri--"+Urls.ANALYSISLIST+"user_id="+DataSaveModel.getUserId(this));

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and then this screen adds its own tv_bianji action.
        super.onClick(v);
        if(v.getId()==R.id.tv_bianji)
        {
            DecisionAnalysisDetailActivity.startAction(this);
        }
    }
}
