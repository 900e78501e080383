/*
 * Shows the user's shopping cart as a web page, loading the list URL with the user id and user
 * type each time the screen resumes. The title's action text reads "清空购物车". Tapping it opens a
 * confirm dialog whose buttons report back to this activity's onClick. Confirming runs the page's
 * JavaScript function android_clean_shoppingcart, and cancelling only closes the dialog.
 */
package com.lornetor.oto.tob.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.StringUtils;

public class MyShoppingCartWebView extends BaseWebViewActivity implements View.OnClickListener {

    private final String className = "com.lornetor.oto.tob.order.MyShoppingCartWebView";

    String url = "";
    /**
     * Created when the title action is tapped and dismissed by that dialog's own confirm or cancel
     * buttons.
     */
    private Dialog dialog;

    public static void startAction(Activity context) {
        Intent intent = new Intent(context, MyShoppingCartWebView.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = className;
        titleText.setText("我的购物车");
        clickText.setVisibility(View.VISIBLE);
        clickText.setText("清空购物车");

        String userType = DataSaveModel.getUserType(this);
        // Falls back to user type "C" when StringUtils.isNull reports that no stored type exists,
        // so the query always carries a userType value.
        if (StringUtils.isNull(userType)){
            userType = "C";
        }
        url = Urls.SHOPPINGCART_LIST + "?uid=" + DataSaveModel.getUserId(this) + "&userType=" + userType;
        MyLog.e(MyLog.TAG, "购物车URL-->" + url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the cart show changes made on other screens.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One handler serves the title action and the dialog buttons, because the dialog is given
        // this activity as its listener. The base handler runs first for every click.
        if (v == clickText) {
            dialog = ConfirmModel.CancelDialog("确定清空购物车吗?", this, this);
        }
        // These ids belong to the dialog's buttons, so `dialog` has already been set by an earlier
        // tap on the title action.
        if (v.getId() == R.id.confrim_btn) {
            dialog.dismiss();
            //webview点击事件  清空购物车
            webView.loadUrl("javascript:android_clean_shoppingcart()");
        } else if (v.getId() == R.id.cancel_btn) {
            dialog.dismiss();
        }
    }

}
