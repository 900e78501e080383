/*
 * Shows the user's joint card, with balance, card number and a tip listing project names. Each
 * onResume posts the user id with AccountType "2", and the reply either builds a card model or
 * leaves it null. initData and isHaveJointCard then switch between the card panel and the no-card
 * panel. The click handlers read the same model: with a card, income detail and recharge open
 * their screens with the card's fields as extras; without one, they toast the last business error
 * message.
 */
package com.lornetor.oto.tob.usercenter.erpao;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ErPaoJointCardModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的猫市联合卡界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyErPaoJointCardActivity extends BaseActivity implements OnClickListener {
    private final String TAG = "com.lornetor.oto.tob.usercenter.MyErPaoJointCardActivity";
    private LinearLayout llErPaoJointCard, llnoJointCardsData;
    private TextView tv_balance, tv_erPaoCardNo, tvJointCardTips;
    /**
     * Null means no card is known; set by onResponse and read by initData and onClick.
     */
    private ErPaoJointCardModel jointCard = null;
    /**
     * bizErrorMsg is set only by a failed reply; projectNameStr only by a reply whose totalCount
     * is 0.
     */
    private String bizErrorMsg = null, projectNameStr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myerpaojointcard_main);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("我的猫市联合卡");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        llErPaoJointCard = (LinearLayout) findViewById(R.id.llErPaoJointCard);
        llnoJointCardsData = (LinearLayout) findViewById(R.id.llnoJointCardsData);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_erPaoCardNo = (TextView) findViewById(R.id.tv_erPaoCardNo);
        tvJointCardTips = (TextView) findViewById(R.id.tvJointCardTips);
        // Until the first reply arrives the screen shows a zero balance and the no-card panel.
        tv_balance.setText("0.00");
        isHaveJointCard(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume means returning from recharge or detail refreshes the balance.
        requestJointCardData(DataSaveModel.getUserId(MyErPaoJointCardActivity.this));
    }

    /**
     * 请求联合卡数据
     */
    private void requestJointCardData(String userId) {
        setProgressDialogShow(TAG);

        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(MyErPaoJointCardActivity.this));
            obj.put("UserId", userId);
            // Sent as the string "2"; the same account type is passed as the int 2 to the detail
            // and recharge screens.
            obj.put("AccountType", "2");

            JsonStrPostRequest request = new JsonStrPostRequest(MyErPaoJointCardActivity.this, Urls.API_JOINTCARDS_V3_2, obj, this, this);
            MyApplication.mApp.addToRequestQueue(request, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        mMyProgressDialog.dismiss();
        try {
            if (response.getBoolean("isBizSuccess")) {
                if (response.has("data")) {
                    String dataJson = response.getString("data");
                    // A JSON null read with getString comes back as the text "null", so that text
                    // is treated the same as empty data.
                    if (!TextUtils.isEmpty(dataJson) && !"null".equals(dataJson)) {
                        // totalCount is read from the top-level reply, not from data.
                        int totalCount = response.getInt("totalCount");
                        // When totalCount is 0, data is plain project-name text rather than an
                        // object, and any card from an earlier reply is cleared.
                        if (totalCount == 0) {
                            jointCard = null;
                            projectNameStr = dataJson;
                        } else {
                            jointCard = new ErPaoJointCardModel();
                            // Every field is optional; any that is absent keeps the model's
                            // default.
                            JSONObject dataObj = new JSONObject(response.getString("data"));

                            if (dataObj.has("projectNames")) {
                                jointCard.setProjectNames(dataObj.getString("projectNames"));
                            }

                            if (dataObj.has("aprmb")) {
                                jointCard.setAprmb(dataObj.getString("aprmb"));
                            }

                            if (dataObj.has("id")) {
                                jointCard.setId(dataObj.getInt("id"));
                            }

                            if (dataObj.has("cartNo")) {
                                jointCard.setCartNo(dataObj.getString("cartNo"));
                            }

                            if (dataObj.has("projectIds")) {
                                jointCard.setProjectIds(dataObj.getString("projectIds"));
                            }

                            if (dataObj.has("accountTypeId")) {
                                jointCard.setAccountTypeId(dataObj.getInt("accountTypeId"));
                            }

                            if (dataObj.has("jifen")) {
                                jointCard.setJifen(dataObj.getInt("jifen"));
                            }
                        }
                        // Runs for both the card case and the totalCount 0 case; initData picks
                        // the panel from whether jointCard is null.
                        initData();
                    } else {
                        jointCard = null;
                        isHaveJointCard(false);
                    }
                }
            } else {
                jointCard = null;
                isHaveJointCard(false);
                // Kept so that later taps on detail or recharge can show this message.
                bizErrorMsg = response.getString("bizErrorMsg");
            }
        } catch (Exception e) {
            // On a parse failure only the panel is switched; jointCard keeps whatever value it
            // already had.
            isHaveJointCard(false);
            MyLog.e(MyLog.TAG, e.getMessage());
        }
    }

    private void initData() {
        if (null != jointCard) {
            isHaveJointCard(true);
            // aprmb is the balance string from the reply, formatted by PriceUtil.
            tv_balance.setText(PriceUtil.getPriceForMat2(jointCard.getAprmb()));
            tv_erPaoCardNo.setText("卡号：" + jointCard.getCartNo());
            tvJointCardTips.setText(getResources().getString(R.string.text_erpaoJointCard_TipsMsg1) + jointCard.getProjectNames());
        } else {
            isHaveJointCard(false);
            // projectNameStr is null here unless a totalCount 0 reply has arrived.
            tvJointCardTips.setText(getResources().getString(R.string.text_erpaoJointCard_TipsMsg1) + projectNameStr);
        }

    }

    /**
     * 是否有联合卡
     */
    private void isHaveJointCard(boolean flag) {
        // GONE removes the hidden panel from the layout, so only one of the two panels takes up
        // space.
        if (flag) {
            llErPaoJointCard.setVisibility(View.VISIBLE);
            llnoJointCardsData.setVisibility(View.GONE);

        } else {
            llErPaoJointCard.setVisibility(View.GONE);
            llnoJointCardsData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.tv_integral:// 联合卡积分
                ToastModel.showToastInCenter("敬请期待");
                break;
            case R.id.tv_IncomeDetails:// 联合卡收支明细
                if (null != jointCard) {
                    Intent intentBalancePay = new Intent(MyErPaoJointCardActivity.this, ErPaoloBalancePaymentsDetailActivity.class);
                    intentBalancePay.putExtra("CardType", 2);
                    intentBalancePay.putExtra("ProjectIds", jointCard.getProjectIds());
                    startActivity(intentBalancePay);
                } else {
                    ToastModel.showToastInCenter(bizErrorMsg);
                }
                break;
            case R.id.recharge_text:// 充值
                if (null != jointCard) {
                    Intent intent = new Intent(MyErPaoJointCardActivity.this, ErPaoCardRechargeActivity.class);
                    // Passed as a string because the recharge screen parses it with
                    // Integer.parseInt.
                    intent.putExtra("CardId", "" + jointCard.getId());
                    intent.putExtra("UserName", DataSaveModel.getNickName(MyErPaoJointCardActivity.this));
                    intent.putExtra("UserType", "猫市联合卡");
                    // The recharge screen sends this value as AccountType.
                    intent.putExtra("CardType", 2);
                    intent.putExtra("UserCardNo", jointCard.getCartNo());
                    MyLog.e(MyLog.TAG, "充值卡Id--->" + jointCard.getId() + "==ProjectIds=" + jointCard.getProjectIds());
                    startActivity(intent);
                } else {
                    ToastModel.showToastInCenter(bizErrorMsg);
                }
                break;
            default:
                break;
        }
    }

}
