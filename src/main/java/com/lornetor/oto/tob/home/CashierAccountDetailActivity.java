/*
 * Shows the checkout summary for the goods passed in and submits the sale to the server.
 * startAction packs the goods list, total count and total price into the Intent, and getIntentData
 * reads them back and builds the JSON sku list on a background thread. The user must pick a
 * payment method and may edit the amount actually received. Submitting posts both the computed
 * total and the edited amount, and a 200 status moves on to CashierAccountPayActivity. The commit
 * button is disabled while a request is in flight and re-enabled on every response or error path.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.CashierAccountConfirmAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashierAccountDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public request code for confirming an order.
     */
    public static final int TOCOMFIRMORDER = 10015;
    /**
     * Passed to setRequestParams on submit.
     */
    private final String className = "com.lornetor.oto.tob.home.CashierAccountDetailActivity";
    /**
     * Volley request tag, used so onStop can cancel this screen's pending requests.
     */
    private final String TAG = "CashierAccountDetailActivity";
    private ArrayList<GoodBean> goodLists;
    private int allCount;
    /**
     * Computed total from the caller; it fills both the displayed price and the initial amount
     * received, and is sent as mayPayPrice.
     */
    private float totalPrice;
    private TextView textView_goodnumber, textView_price, editText_realprice, textView_playway;
    private ListView listView;
    private CashierAccountConfirmAdapter adapter;
    private Button commitButton;
    /**
     * Per-item payload sent as skuList; it stays null when the goods list is null or empty.
     */
    private JSONArray jsonArray;
    /**
     * Payment method code sent as paymentId: 0 for cash, 4 for credit card. It is 0 until a method
     * is picked.
     */
    private int payWay;


    /**
     * GoodBean must be Serializable for putExtra with an ArrayList to compile to the Serializable
     * overload that getIntentData reads back.
     */
    public static void startAction(Activity startActivityContext, ArrayList<GoodBean> glist, int all, float total) {
        Intent intent = new Intent(startActivityContext, CashierAccountDetailActivity.class);
        intent.putExtra("goodList", glist);
        intent.putExtra("allcount", all);
        intent.putExtra("totalprice", total);
        startActivityContext.startActivity(intent);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        goodLists = (ArrayList<GoodBean>) intent.getSerializableExtra("goodList");
        allCount = intent.getIntExtra("allcount", 0);
        // Missing extras fall back to 0 count and 0 price.
        totalPrice = intent.getFloatExtra("totalprice", 0);
        if (goodLists != null && goodLists.size() > 0) {
            // The array is created here on the UI thread, and the worker thread below appends one
            // object per good to it.
            jsonArray = new JSONArray();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (GoodBean goodInfo : goodLists) {
                        // A good that fails to serialize is skipped silently, so the array can
                        // hold fewer entries than goodLists.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("skuId", goodInfo.getSku_id());
                            jsonObject.put("buyCount", goodInfo.getNumber());
                            jsonObject.put("price", goodInfo.getSalesPrice());
                            jsonObject.put("providerUserId", goodInfo.getUser_id());
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashier_account_detail_layout);
        getIntentData();
        // This relies on initView having bound the view fields by the time setContentView returns.
        // The count is wrapped in a font tag so only the number is coloured.
        textView_goodnumber.setText(Html.fromHtml("共计<font color='#DC6263'>" + allCount + "</font>件商品"));
        textView_price.setText(StringModel.getPointTwo(totalPrice));
        // The amount received starts equal to the computed total and changes only through the
        // edit-price dialog.
        editText_realprice.setText(StringModel.getPointTwo(totalPrice));
        commitButton = (Button) findViewById(R.id.cashier_account_detail_confirm);
        adapter = new CashierAccountConfirmAdapter(CashierAccountDetailActivity.this, goodLists);
        listView.setAdapter(adapter);
    }

    protected void initView() {
        super.initView();
        titleText.setText("结账明细");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        textView_goodnumber = (TextView) findViewById(R.id.cashier_account_detail_goodnumber);
        textView_price = (TextView) findViewById(R.id.cashier_account_detail_price);
        editText_realprice = (TextView) findViewById(R.id.cashier_account_detail_realprice);
        textView_playway = (TextView) findViewById(R.id.cashier_account_detail_payway);
        listView = (ListView) findViewById(R.id.cashier_account_listview);
    }

    @Override
    public boolean setRequestParams(String className) {
        // The base class decides whether the request may go out; on false nothing is sent and the
        // button stays clickable.
        if (super.setRequestParams(className)) {
            // Disabled to block duplicate submits until onResponse or onErrorResponse turns it
            // back on.
            commitButton.setClickable(false);
            if (mMyProgressDialog != null && !mMyProgressDialog.isShowing()) {
                mMyProgressDialog.setTitle("正在保存销售信息，请稍后");
                mMyProgressDialog.show();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", DataSaveModel.getUserId(CashierAccountDetailActivity.this));
            // mayPayPrice is the computed total, while payPrice is whatever amount the user
            // confirmed. For example, a total of 30 edited down to 25 sends 30.00 and 25.00.
            params.put("mayPayPrice", StringModel.getPointTwo(totalPrice));
            params.put("payPrice", editText_realprice.getText().toString());
            params.put("paymentId", payWay + "");
            params.put("skuList", jsonArray.toString());// JSONarray-json字符串
            JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(Urls.SALES_ACCOUNT, params, this, this);
            MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest, TAG);
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        // Cancels requests tagged with TAG when the screen stops, so a late response is not
        // delivered to a hidden screen.
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            // A non-200 status shows the server's errormsg. A missing status or errormsg key lands
            // in the catch with a generic failure toast.
            if (response.getInt("status") != 200) {
                ToastModel.showToastInCenter(response.getString("errormsg"));
                commitButton.setClickable(true);
            } else {
                // On success the received amount is forwarded for display, and the pay screen is
                // started for a result using TOCOMMITORDER.
                CashierAccountPayActivity.startAction(CashierAccountDetailActivity.this, editText_realprice.getText().toString(), CashierAccountPayActivity.TOCOMMITORDER);
                commitButton.setClickable(true);
            }
        } catch (Exception e) {
            ToastModel.showToastInCenter("结算失败");
            commitButton.setClickable(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        commitButton.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_ibtn) {
            finish();
        }
        // The dialog returns the chosen label, and payWay is set by comparing that label with the
        // string resources. A label matching neither leaves payWay unchanged.
        if (v.getId() == R.id.cashier_account_select_payway) {
            ConfirmModel.SelectPayDialog("请选择支付方式", CashierAccountDetailActivity.this, new ConfirmModel.OnclickCofirmBtn() {
                @Override
                public void back(String str) {
                    textView_playway.setText(str);
                    if (str.equals(getResources().getString(R.string.pay_cash_str))) {
                        payWay = 0;
                    } else if (str.equals(getResources().getString(R.string.pay_credit_card_str))) {
                        payWay = 4;
                    }
                }
            });
        }
        if (v.getId() == R.id.cashier_account_detail_cancel) {
            ConfirmModel.CancelDialog("确定放弃本次结算?", this, CashierAccountDetailActivity.this);
        }
        if (v.getId() == R.id.confrim_btn) {
            Intent turnToIntent = new Intent(CashierAccountDetailActivity.this, NewHomeActivity.class);
            startActivity(turnToIntent);
            finish();
        }
        if (v.getId() == R.id.cashier_account_detail_confirm) {
            // Submit requires a payment label to be shown first; otherwise a warning appears and
            // no request is built.
            if (StringModel.isEmpty(textView_playway.getText().toString())) {
                ConfirmModel.showWarnAlert(this, "请先选择支付方式", null);
                return;
            }
            setRequestParams(className);
        }
        // Input that is empty or not a number is ignored and keeps the previous amount. Valid
        // input is reformatted with getPointTwo, the same formatting used in onCreate.
        if (v.getId() == R.id.cashier_account_detail_editprice) {
            ConfirmModel.EditPriceDialog("请输入金额", editText_realprice.getText().toString(), CashierAccountDetailActivity.this, new ConfirmModel.OnclickCofirmBtn() {
                @Override
                public void back(String str) {
                    if (StringModel.isNotEmpty(str)) {
                        try {
                            editText_realprice.setText(StringModel.getPointTwo(Float.parseFloat(str)));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            });
        }

    }
}
