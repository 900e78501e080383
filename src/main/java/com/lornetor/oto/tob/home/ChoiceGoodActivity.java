/*
 * Opens the goods-selection web page, passing the current user's id as the user_id query
 * parameter. name is assigned before super.onCreate so the base class already has it when its own
 * onCreate runs.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;

public class ChoiceGoodActivity extends BaseWebViewActivity implements View.OnClickListener {
    private String className="com.lornetor.oto.tob.home.ChoiceGoodActivity";
    public static void startAction(Activity startActivityContext) {
        Intent intent = new Intent(startActivityContext, ChoiceGoodActivity.class);
        startActivityContext.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        name=className;
        super.onCreate(savedInstanceState);
		// CHOICE_GOOD_URL is expected to have no query string, since "?user_id=" is appended to
		// it.
		webView.loadUrl(Urls.CHOICE_GOOD_URL+"?user_id="+DataSaveModel.getUserId(this));
        titleText.setText("选择商品");
    }
}
