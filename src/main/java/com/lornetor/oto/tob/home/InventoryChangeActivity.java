/*
 * Opens a web page for one product, either to receive goods into stock or to adjust stock. The
 * caller picks the mode through the "type" extra and the product through "pro_id". The URL is
 * built from the chosen base plus the product id and the current user id.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;

public class InventoryChangeActivity extends BaseWebViewActivity {
    private String pro_id;
    private int type;
    private String className = "com.lornetor.oto.tob.home.InventoryChangeActivity";

    public static void startAction(Activity startActivityContext, int requestCode, String str, int type) {
        Intent intent = new Intent(startActivityContext, InventoryChangeActivity.class);
        intent.putExtra("pro_id", str);
        intent.putExtra("type", type);
        startActivityContext.startActivityForResult(intent, requestCode);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        pro_id = intent.getStringExtra("pro_id");
        // The fallback is the field's current value, which is still 0 at this point, so a missing
        // extra selects the receiving mode.
        type = intent.getIntExtra("type", type);
    }

    protected void onCreate(Bundle savedInstanceState) {
        name = className;
        super.onCreate(savedInstanceState);
        getIntentData();
        // Only type 0 selects the receiving title and URL; any other value selects stock
        // adjustment.
        titleText.setText(type == 0 ? "收货入库" : "库存调整");
        String mUrl = (type == 0 ? Urls.RECEIVE_STORAGE : Urls.EXCEPTION_RECEIVE_STORAGE);
        // The base URL must end in "?" or "&". For example, type 0 and pro_id 42 give
        // RECEIVE_STORAGE followed by "pro_id=42&uid=" and the user id.
        mUrl += "pro_id=" + pro_id + "&uid=" + DataSaveModel.getUserId(this);
        MyLog.e(MyLog.TAG, "库存调整+异常库存调整Uri---》" + mUrl);
        webView.loadUrl(mUrl);
    }

}
