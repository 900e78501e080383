/*
 * Lets the user withdraw an amount to a chosen bank card, limited by the balance that startAction
 * passes in. On create it parses that balance, shows it in the amount hint and posts a request for
 * the user's bound cards. onResponse then fills in the default card from that list. Picking
 * another card goes through MyBankCardList and comes back in onActivityResult, and once both a
 * card text and an amount are present the confirm button is enabled. checkContent validates the
 * amount, switches requestType to 1 and posts the withdrawal, whose reply opens TixianResult and
 * closes this screen. requestType is shared state that decides both which request setRequestParams
 * builds and how onResponse reads the reply.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MycardBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class TixianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to setRequestParams as its argument; the network requests themselves are tagged with
     * TAG, which onStop uses to cancel them.
     */
    private final String className = "com.lornetor.oto.tob.usercenter.TixianActivity";
    private final String TAG = "TixianActivity";
    private RelativeLayout rl_choose_my_card;
    private TextView tv_tixian_card;
    private EditText et_jin_e;
    private TextView confirm_btn;

    /**
     * Card id sent as BankCardId; it stays 0 until a default card from the list reply or a card
     * picked in onActivityResult sets it.
     */
    private int bankId;
    private List<MycardBean> mData;
    private ImageView clear_icon;
    /**
     * 0 selects the card-list request and its reply handling, 1 the withdrawal; any other value
     * makes setRequestParams build the account request.
     */
    private int requestType;
    /**
     * Upper bound for a withdrawal in checkContent. It stays 0 when no balance extra was given or
     * the extra could not be parsed, so any amount is then rejected: positive amounts as too large
     * for the balance, zero or negative ones as below the minimum.
     */
    private float balance = 0f;
    private float moneyint;

    /*
     * 开始
     */
    public static void startAction(Context context, String balance) {
        Intent intent = new Intent(context, TixianActivity.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    @SuppressWarnings("static-access")
    public void getInitData() {
        // A balance text that is not a number, such as "abc", is caught and sets balance to 0; a
        // missing extra skips parsing, so balance keeps its initial 0.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("balance") != null) {
                try {
                    balance = Float.parseFloat(getIntent().getStringExtra("balance"));
                } catch (Exception e) {
                    balance = 0.0f;
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_layout);
        getInitData();
        // Uses et_jin_e, which initView looks up, so that view must already be bound at this
        // point.
        et_jin_e.setHint("可提现金额" + StringModel.getPointTwo(balance) + "元");
        // The card list is fetched first so that a default card can be preselected before any
        // withdrawal is made.
        requestType = 0;
        setRequestParams(className);

    }

    @Override
    public boolean setRequestParams(String str) {

        // When the base check fails, no request is built and false is returned.
        if (!super.setRequestParams(str)) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        String url = null;

        // Withdrawal details go as one JSON string under withdrawalsParams. The amount is the raw
        // text of the field, which checkContent has just validated, and WithdrawalsType is always
        // 0.
        if (requestType == 1) {//提现请求参数
            url = Urls.ASK_FOR_WITHDRAW_CASH;
            params.clear();
            JSONObject obj = new JSONObject();
            try {
                obj.put("BankCardId", bankId);
                obj.put("WithdrawalsType", 0);
                obj.put("WithdrawalsAmount", et_jin_e.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("user_id", DataSaveModel.getUserId(this));
            params.put("withdrawalsParams", obj.toString());
        } else if (requestType == 0) {//绑定卡的信息
            url = Urls.GET_MYCARD_LIST;
            params.clear();
            params.put("user_id", DataSaveModel.getUserId(this));
        } else {
            url = Urls.GETACCOUNT;
            params.clear();
            params.put("user_id", DataSaveModel.getUserId(this));
        }
        JsonObjectPostRequest jsonObjectRequest;
        // The activity is both the success and the error listener, so replies come back to this
        // class's onResponse.
        jsonObjectRequest = new JsonObjectPostRequest(url, params, this, this);
        MyApplication.mApp.addToRequestQueue(jsonObjectRequest, TAG);
        return true;
    }

    @Override
    protected void onStop() {
        // 取消请求队列
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(JSONObject jsonObject) {
        super.onResponse(jsonObject);
        MyLog.e("tixian", jsonObject.toString());
        try {
            // After a withdrawal reply, a status other than 200 opens TixianResult as failed and a
            // status of 200 opens it as successful. Both cases pass the card text, the typed
            // amount and the balance, and this screen then finishes.
            if (requestType == 1) {
                if (jsonObject.getInt("status") != 200) {
                    // 失败跳转
                    TixianResult.startAction(this, false, tv_tixian_card.getText().toString(), et_jin_e.getText().toString(), balance);
                } else {
                    // 成功跳转
                    TixianResult
                            .startAction(this, true, tv_tixian_card.getText().toString(), et_jin_e.getText().toString(),
                                    balance);
                }
                finish();

            }
            if (requestType == 0) {// 获取绑卡信息
                // Card list reply: TransformControl extracts the list JSON and Gson maps it to
                // MycardBean objects. Each card with isDefault 1 overwrites the card text and
                // bankId, so if several are default the last one wins. With no default card, the
                // card text and bankId keep their current values.
                List<MycardBean> mData = (List<MycardBean>) mGson.fromJson(TransformControl.getListjson(jsonObject.toString()),
                        new TypeToken<List<MycardBean>>() {
                        }.getType());
                for (MycardBean bean : mData) {
                    if (bean.getIsDefault() == 1) {
                        tv_tixian_card.setText(bean.getBankName() + "\t" + bean.getBankCardNum());
                        bankId = bean.getBankCardId();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure while reading the reply is only printed, and the screen keeps its
            // current state.
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("提现");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);

        rl_choose_my_card = (RelativeLayout) findViewById(R.id.rl_choose_my_card);
        tv_tixian_card = (TextView) findViewById(R.id.tv_tixian_card);
        et_jin_e = (EditText) findViewById(R.id.et_jin_e);
        clear_icon = (ImageView) findViewById(R.id.clear_icon);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        // The button starts disabled; isReadyUpload turns it on once both a card and an amount are
        // present.
        confirm_btn.setClickable(false);// 默认不可点击
        clear_icon.setOnClickListener(this);
        rl_choose_my_card.setOnClickListener(this);

        et_jin_e.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the field to empty, shows the clear icon and then
                // recomputes the button state.
                clear_icon.setVisibility(View.VISIBLE);
                isReadyUpload();
            }
        });

    }

    /**
     * 是否准备上传当前界面数据
     */
    private void isReadyUpload() {

        // Only emptiness is checked here; whether the amount is a valid number within range is
        // left to checkContent. The click listener is attached only when enabling. When disabling
        // it stays attached, and setClickable(false) is what blocks the clicks.
        String card = tv_tixian_card.getText().toString();
        String money = et_jin_e.getText().toString();
        if (StringModel.isNotEmpty(money) && StringModel.isNotEmpty(card)) {
            confirm_btn.setClickable(true);
            confirm_btn.setOnClickListener(this);
            confirm_btn.setBackgroundResource(R.drawable.rz_btn_focus_shape);
        } else {
            confirm_btn.setClickable(false);
            confirm_btn.setBackgroundResource(R.drawable.rz_btn_unfocus_shape);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without RESULT_OK leaves the current card unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 103 is the request code used when onClick opens MyBankCardList; the returned card
            // replaces both the shown text and bankId, then the button state is rechecked.
            case 103:
                // 选择银行卡
                MycardBean bean = (MycardBean) data.getSerializableExtra("MycardBean");
                bankId = bean.getBankCardId();
                String num = bean.getBankCardNum();

                tv_tixian_card.setText(bean.getBankName() + "\t" + num);
                isReadyUpload();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.confirm_btn:
            checkContent();
            break;
        // A click on top_ibtn just closes the screen.
        case R.id.top_ibtn:
            finish();
            break;

        case R.id.rl_choose_my_card:
            Intent intent = new Intent(this, MyBankCardList.class);
            intent.putExtra("isFromTixian", true);
            startActivityForResult(intent, 103);
            break;
        case R.id.clear_icon:
            // Setting empty text fires afterTextChanged, which disables the confirm button.
            et_jin_e.setText("");

        }

    }

    /*
     * 验证输入框
     */
    private void checkContent() {
        String money = et_jin_e.getText().toString();
        // Text that is not a number, such as ".", makes parseFloat throw here. It is caught and
        // the user is asked for a valid amount.
        try {
            moneyint = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            ToastModel.showToastInCenter("请输入正确的金额");
            return;
        }
        // The checks run in order, so the first failing one decides the message. With balance 50,
        // an input of "60" reports insufficient balance, "5" reports the minimum of 10, and "20"
        // passes. With balance 3, an input of "5" reports insufficient balance rather than the
        // minimum.
        if (balance < moneyint) {
            ToastModel.showToastInCenter("账户余额不足");
        } else if (moneyint < 10f) {
            ToastModel.showToastInCenter("最小提现金额10元");
        } else if (moneyint > 9999999f) {
            ToastModel.showToastInCenter("最大提现金额9999999元");
        } else {
            // requestType is switched before the request so that onResponse treats the reply as a
            // withdrawal result.
            requestType = 1;
            setRequestParams(className);
        }

    }

}
