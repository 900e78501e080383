/*
 * Shows a recharge screen for one card. It reads the card and user details from the launching
 * intent, then fetches a payment rate and a list of preset amounts and lays the presets out two
 * per row. Picking a preset, or typing an amount and pressing calculate, sets the recharge amount
 * and a pay amount equal to rate times amount. Submit posts both amounts to the recharge endpoint.
 * Both requests share one response callback, and the requestType field tells it which reply it is
 * handling. A successful recharge reply opens the pay-way screen with the new order and closes
 * this one.
 */
package com.lornetor.oto.tob.usercenter.erpao;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.DefaultPriceModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;
import com.lornetor.oto.tob.view.MyDefaultPriceView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 二跑卡充值界面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ErPaoCardRechargeActivity extends BaseActivity implements OnClickListener {
    /**
     * Used both as the progress dialog tag and as the tag the requests are queued under.
     */
    private final String TAG = "com.lornetor.oto.tob.usercenter.ErPaoCardRechargeActivity";
    private TextView tv_userName, tv_userCardType, tv_userCardNo, tv_RechargeAmount, tv_paymentAmount;
    private Button btnCalculate, btnSubmit;
    private EditText et_otherAmount;
    private LinearLayout llDefaultAmount;
    /**
     * Every preset row view added to the screen is kept here so resetDefault can clear the
     * highlight on all of them at once.
     */
    private List<MyDefaultPriceView> defaultPriceList = new ArrayList<MyDefaultPriceView>();
    /**
     * defaultePrices is the flat preset list from the server; prices holds the same items grouped
     * in pairs, one pair per row.
     */
    private ArrayList<DefaultPriceModel> defaultePrices = new ArrayList<DefaultPriceModel>();
    private ArrayList<ArrayList<DefaultPriceModel>> prices = new ArrayList<ArrayList<DefaultPriceModel>>();
    private int cardId;
    private double payAmount = 0d;// 实际支付金额
    private double rechargeAmount = 0d;// 充值金额
    /**
     * Starts at 1, so an amount chosen before the rate arrives is paid at face value; the server's
     * "rate" replaces it.
     */
    private double ratio = 1d;// 支付比例
    private String userName = null;// 用户名
    private int accountType;// 账户类型
    private String userType = null;// 账户类型名称
    private String userCardNo = null;// 账户卡号
    /**
     * Set just after a request is queued, read in onResponse and put back to 0 at the end of every
     * reply.
     */
    private int requestType = 0;// 请求类型0:请求默认金额,1:请求充值接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erpaocardrecharge_main);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("充值");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);

        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userCardType = (TextView) findViewById(R.id.tv_userCardType);
        tv_userCardNo = (TextView) findViewById(R.id.tv_userCardNo);
        tv_RechargeAmount = (TextView) findViewById(R.id.tv_RechargeAmount);
        tv_paymentAmount = (TextView) findViewById(R.id.tv_paymentAmount);
        et_otherAmount = (EditText) findViewById(R.id.et_otherAmount);
        llDefaultAmount = (LinearLayout) findViewById(R.id.llDefaultAmount);
        btnCalculate = (Button) findViewById(R.id.btnCalculate);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // CardId arrives as a string and is parsed, so a missing or non-numeric extra throws
            // NumberFormatException here.
            cardId = Integer.parseInt(mIntent.getStringExtra("CardId"));
            userName = mIntent.getStringExtra("UserName");
            userType = mIntent.getStringExtra("UserType");
            userCardNo = mIntent.getStringExtra("UserCardNo");
            // Falls back to 1 when the extra is absent; the value is sent as AccountType in the
            // recharge request.
            accountType = mIntent.getIntExtra("CardType", 1);

            tv_userName.setText("用户名：" + userName);
            tv_userCardType.setText("账户类型：" + userType);
            tv_userCardNo.setText("卡号：" + userCardNo);

        }
        // The keyboard allows digits and a decimal point; the typed text is parsed later in
        // setPayData.
        et_otherAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Requested only after all views are bound, because the reply fills llDefaultAmount and
        // reads the button.
        requestDefaultMoney();
    }

    @Override
    public void onClick(View v) {
        // Read on every click but used only by the calculate case.
        String otherMonry = et_otherAmount.getText().toString().trim();
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.btnCalculate: // 金额计算
                if (!StringModel.isEmpty(otherMonry)) {
                    // Clears any highlighted preset so the typed amount is the only selection
                    // shown.
                    resetDefault();
                    setPayData(otherMonry);
                } else {
                    ToastModel.showToastInCenter("请输入其他金额充值。");
                }
                break;
            case R.id.btnSubmit:// 立即支付
                // Both amounts stay 0 until setPayData succeeds, and a server rate of 0 keeps
                // payAmount at 0, so either case lands in the prompt branch; a cardId of 0 or less
                // does nothing.
                if (payAmount > 0 && rechargeAmount > 0) {
                    if (cardId > 0) {
                        requestErPaoRechargeData(DataSaveModel.getUserId(ErPaoCardRechargeActivity.this), payAmount, cardId);
                    }
                } else {
                    ToastModel.showToastInCenter("请输入其他金额或者选择默认金额充值。");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求默认金额
     */
    private void requestDefaultMoney() {
        setProgressDialogShow(TAG);
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(ErPaoCardRechargeActivity.this));

            JsonStrPostRequest request = new JsonStrPostRequest(ErPaoCardRechargeActivity.this, Urls.API_ERPAOCARD_RECHARGE_DEFAULTMONEY_V3_2, obj, this,
                    this);
            MyApplication.mApp.addToRequestQueue(request, TAG);
            // Submit stays disabled until onResponse runs, which blocks a second request while one
            // is pending.
            controlSubmitButton(btnSubmit, false);
            requestType = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求充值接口
     */
    private void requestErPaoRechargeData(String userId, double payMoney, int cardId) {
        setProgressDialogShow(TAG);
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(ErPaoCardRechargeActivity.this));
            obj.put("UserId", userId);
            obj.put("UserName", userName);
            obj.put("AccountType", accountType);
            // The pay amount is already scaled by the rate, e.g. rate 0.95 and a 100 preset send
            // RealPayMoney 95.0 and ChongzhiMoney 100.0.
            obj.put("RealPayMoney", payMoney);// 实际支付金额
            obj.put("ChongzhiMoney", rechargeAmount);// 充值金额
            obj.put("CartId", cardId);
            JsonStrPostRequest request = new JsonStrPostRequest(ErPaoCardRechargeActivity.this, Urls.API_ERPAOCARD_RECHARGE_V3_2, obj, this, this);
            MyApplication.mApp.addToRequestQueue(request, TAG);
            controlSubmitButton(btnSubmit, false);
            requestType = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // The dialog is dismissed and submit re-enabled before any parsing, so the screen stays
        // usable even if parsing throws.
        mMyProgressDialog.dismiss();
        controlSubmitButton(btnSubmit, true);
        try {
            if (response.getBoolean("isBizSuccess")) {
                if (response.has("data")) {
                    if (requestType == 0) {
                        defaultePrices.clear();
                        JSONObject dataObj = new JSONObject(response.getString("data"));
                        // The rate comes as a string; if it is missing or unparsable the exception
                        // is caught below, ratio keeps its old value and no presets are drawn.
                        ratio = Double.parseDouble(dataObj.getString("rate"));
                        JSONArray dataArr = new JSONArray(dataObj.getString("list"));
                        for (int i = 0; i < dataArr.length(); i++) {
                            DefaultPriceModel dpModel = new DefaultPriceModel();
                            JSONObject obj = dataArr.getJSONObject(i);
                            dpModel.setId(obj.getString("id"));
                            dpModel.setDefaultPrice(obj.getString("money"));
                            defaultePrices.add(dpModel);
                        }
                        // An empty list leaves the preset area blank, and the user can still type
                        // an amount.
                        if (defaultePrices.size() > 0) {
                            setDefaultRecharge(defaultePrices);
                        }
                    } else if (1 == requestType) {
                        JSONObject dataObj = new JSONObject(response.getString("data"));
                        int orderId = dataObj.getInt("orderId");
                        String orderNo = dataObj.getString("orderCode");
                        // An orderId of 0 or less leaves the user on this screen without any
                        // message.
                        if (orderId > 0) {
                            // payAmount is turned into a float by way of its text form; the order
                            // detail URL is the base URL plus the order id.
                            SelectPayWayActivity.startAction(ErPaoCardRechargeActivity.this, orderId, orderNo, Float.parseFloat("" + payAmount),
                                    userType, Urls.ORDER_DETAIL_WEB + "" + orderId);
                            finish();
                        }
                    }
                }
            } else {
                ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
            }
        } catch (Exception e) {
            // Any missing key or bad JSON is only logged, so the user sees no error for it.
            MyLog.e(MyLog.TAG, e.getMessage());
        }
        // Resetting here means any later reply is read as a preset reply unless a new recharge
        // request sets the type to 1 again.
        requestType = 0;
    }

    /**
     * 默认充值方法
     */
    private void setDefaultRecharge(ArrayList<DefaultPriceModel> defaultePrices) {
        prices.clear();
        // Pairs the presets, e.g. 5 amounts give 3 rows, and the last row has only a left item.
        prices.addAll(getDataCross(defaultePrices));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < prices.size(); i++) {
            final MyDefaultPriceView priceView = new MyDefaultPriceView(ErPaoCardRechargeActivity.this);
            List<DefaultPriceModel> dP = prices.get(i);
            priceView.getTv_defaultLeft().setText(dP.get(0).getDefaultPrice());
            if (dP.size() == 2) {
                priceView.getLlDefaultRight().setVisibility(View.VISIBLE);
                priceView.getTv_defaultRight().setText(dP.get(1).getDefaultPrice());
            } else {
                // INVISIBLE rather than GONE keeps the empty right cell's space, so the last left
                // cell lines up with the rows above.
                priceView.getLlDefaultRight().setVisibility(View.INVISIBLE);
            }
            // Each listener captures its own row view; it clears every highlight, marks this cell,
            // then uses the cell's text as the amount.
            priceView.getLlDefaultLeft().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetDefault();
                    priceView.getTv_defaultLeft().setBackground(getResources().getDrawable(R.drawable.btn_red_recharge));
                    priceView.getTv_defaultLeft().setTextColor(getResources().getColor(R.color.red_press));
                    priceView.getIv_defaultLeft().setVisibility(View.VISIBLE);
                    // The cell text is the server's "money" string, which setPayData parses after
                    // stripping any 元.
                    setPayData(priceView.getTv_defaultLeft().getText().toString());
                }
            });
            priceView.getLlDefaultRight().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetDefault();
                    priceView.getTv_defaultRight().setBackground(getResources().getDrawable(R.drawable.btn_red_recharge));
                    priceView.getTv_defaultRight().setTextColor(getResources().getColor(R.color.red_press));
                    priceView.getIv_defaultRight().setVisibility(View.VISIBLE);
                    setPayData(priceView.getTv_defaultRight().getText().toString());
                }
            });
            llDefaultAmount.addView(priceView, llParams);
            // Tracked so that later clicks can reset this row's highlight.
            defaultPriceList.add(priceView);
        }
    }

    /**
     * 设置金额数据
     */
    private void setPayData(String priceStr) {
        // Empty text changes nothing. Text other than a number with an optional 元 shows a
        // prompt and changes nothing.
        if (!StringModel.isEmpty(priceStr)) {
            double price;
            try {
                price = Double.parseDouble(priceStr.replace("元", ""));
            } catch (NumberFormatException e) {
                ToastModel.showToastInCenter("请输入其他金额充值。");
                return;
            }

            // E.g. rate 0.9 and amount 200 store 200 here and 180.0 in payAmount; both are shown
            // through PriceUtil's formatter.
            rechargeAmount = price;
            tv_RechargeAmount.setText("充值金额：￥" + PriceUtil.getPriceForMat2("" + price));
            // No lower bound is checked here; the submit handler is what rejects amounts that are
            // not positive.
            payAmount = ratio * price;
            tv_paymentAmount.setText("实际支付金额：￥" + PriceUtil.getPriceForMat2("" + payAmount));
        }
    }

    /**
     * 重置默认充值数据
     */
    private void resetDefault() {
        if (defaultPriceList.size() > 0) {
            // Restores both cells of each row, including a hidden right cell, to the unselected
            // look.
            for (int i = 0; i < defaultPriceList.size(); i++) {
                defaultPriceList.get(i).getTv_defaultLeft().setBackground(getResources().getDrawable(R.drawable.btn_defaultrecharge_selector));
                defaultPriceList.get(i).getTv_defaultLeft().setTextColor(getResources().getColor(R.color.black));
                defaultPriceList.get(i).getIv_defaultLeft().setVisibility(View.INVISIBLE);

                defaultPriceList.get(i).getTv_defaultRight().setBackground(getResources().getDrawable(R.drawable.btn_defaultrecharge_selector));
                defaultPriceList.get(i).getTv_defaultRight().setTextColor(getResources().getColor(R.color.black));
                defaultPriceList.get(i).getIv_defaultRight().setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * 重构数据
     */
    public ArrayList<ArrayList<DefaultPriceModel>> getDataCross(ArrayList<DefaultPriceModel> scheduleDetailBeans) {
        // 创建ArrayList<ArrayList<DefaultPriceModel>>对象，并把scheduleDetailBeans数据按每两个一组组合一下
        ArrayList<ArrayList<DefaultPriceModel>> list = new ArrayList<ArrayList<DefaultPriceModel>>();
        try {
            if (scheduleDetailBeans == null) {
                return list;
            }
            int temp = 0;
            // temp is size/2 rounded up: 4 items give 2 groups and 5 items give 3.
            if (scheduleDetailBeans.size() % 2 == 0) {
                temp = scheduleDetailBeans.size() / 2;
            } else {
                temp = scheduleDetailBeans.size() / 2 + 1;
            }
            int index = 0;
            for (int i = 0; i < temp; i++) {
                List<DefaultPriceModel> detailBeans = new ArrayList<DefaultPriceModel>();
                for (int j = 0; j < 2; j++) {
                    // Guards the last group when the count is odd, so it holds one item.
                    if (scheduleDetailBeans.size() > index) {
                        detailBeans.add(scheduleDetailBeans.get(index));
                        index++;
                    }
                }
                // The cast holds because detailBeans was created as an ArrayList.
                list.add((ArrayList<DefaultPriceModel>) detailBeans);
            }
        } catch (Exception e) {
            MyLog.e(MyLog.TAG, "数据穿插错误" + e.getMessage());
            return null;
        }
        return list;
    }
}
