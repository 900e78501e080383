/*
 * Shows the details of one channel, fetched from the server by the UserChannelId extra. onCreate
 * binds the views and sends the request only for a non-zero id. onResponse fills the labels from
 * the response and stores subordinateUserId, which a tap on the top section passes to
 * ChannelOrderActivity. Requests are tagged with TAG, and onStop cancels any still pending.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ChannelInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_orderamount;
    private TextView tv_ordercount;
    private TextView tv_channel_number_hint_info;
    private TextView tv_channel_shenfen_type_hint_info;
    private TextView tv_channel_usernick_hint_info;
    private TextView tv_channel_name_hint_info;
    private TextView tv_channel_person_hint_info;
    private TextView tv_channel_type_hint_info;
    private TextView tv_channel_createTiem_hint_info;
    private LinearLayout ll_channel_detail_top1;

    private final String className = "com.lornetor.oto.tob.usercenter.ChannelDetailActivity";
    private final String TAG = "ChannelDetailActivity";

    private ChannelInfo mChannelInfo;

    // 数据
    private int UserChannelId = 0;
    /**
     * Stays 0 until a successful response arrives, so a tap on the top section before then opens
     * ChannelOrderActivity with 0.
     */
    private int subordinateUserId = 0;

    public static void startAction(Context context, int UserChannelId) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("UserChannelId", UserChannelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_detail_layout);
        // A missing extra gives 0, and then no request is sent and the labels keep their layout
        // text.
        UserChannelId = getIntent().getIntExtra("UserChannelId", 0);
        initContentView();
        if (UserChannelId != 0) {
            setRequestParams(className);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("渠道详情");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
    }

    /**
     * View初始化
     */
    public void initContentView() {
        // 交易总额
        tv_orderamount = (TextView) this.findViewById(R.id.tv_orderamount);
        // 成交单数
        tv_ordercount = (TextView) this.findViewById(R.id.tv_ordercount);
        // 电话号码
        tv_channel_number_hint_info = (TextView) this.findViewById(R.id.tv_channel_number_hint_info);
        // 身份类型
        tv_channel_shenfen_type_hint_info = (TextView) this.findViewById(R.id.tv_channel_shenfen_type_hint_info);
        // 用户昵称
        tv_channel_usernick_hint_info = (TextView) this.findViewById(R.id.tv_channel_usernick_hint_info);
        // 渠道名称
        tv_channel_name_hint_info = (TextView) this.findViewById(R.id.tv_channel_name_hint_info);
        // 联系人
        tv_channel_person_hint_info = (TextView) this.findViewById(R.id.tv_channel_person_hint_info);
        // 类型
        tv_channel_type_hint_info = (TextView) this.findViewById(R.id.tv_channel_type_hint_info);
        // 申请日期
        tv_channel_createTiem_hint_info = (TextView) this.findViewById(R.id.tv_channel_createTiem_hint_info);

        // The top section (order total and count) is the only content view that reacts to taps.
        ll_channel_detail_top1 = (LinearLayout) this.findViewById(R.id.ll_channel_detail_top1);
        ll_channel_detail_top1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.ll_channel_detail_top1:
                ChannelOrderActivity.startAction(ChannelDetailActivity.this, subordinateUserId);
                break;
        }
    }

    /**
     * 网络请求
     */
    @Override
    public boolean setRequestParams(String className) {
        // The request is tagged with TAG, not with the className parameter, so that onStop can
        // cancel it by the same tag.
        if (!super.setRequestParams(className))
            return false;
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(this));
            obj.put("UserChannelId", UserChannelId);
            JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.GET_CHANNEL_INFO, obj, this, this);
            MyApplication.mApp.addToRequestQueue(request, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Cancelling before super.onStop drops this screen's queued or running requests once it is
        // no longer visible.
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        MyLog.e(MyLog.TAG, "渠道详情返回数据--->" + response.toString());
        try {
            if (response.getBoolean("isBizSuccess")) {
                // subordinateUserId is stored first so the top-section tap can open that user's
                // orders.
                subordinateUserId = TransformControl.getDataJsonObj(response).getInt("subordinateUserId");
                tv_orderamount.setText("￥"
                        + PriceUtil.getPriceForMat2(TransformControl.getDataJsonObj(response).getString("orderAmount")));
                // The count gets a trailing "笔" and is then recoloured: every character but the
                // last is red and the last is black. For "12笔", with length 3, red covers 0 to 2
                // and black covers 2 to 3.
                tv_ordercount.setText(TransformControl.getDataJsonObj(response).getString("orderCount") + "笔");
                SpannableStringBuilder style = new SpannableStringBuilder(tv_ordercount.getText().toString());
                ForegroundColorSpan ryColorSpan = new ForegroundColorSpan(Color.RED);
                ForegroundColorSpan wyColorSpan = new ForegroundColorSpan(Color.BLACK);
                // Span bounds come from the trimmed text length, so they match the displayed text
                // only when it has no leading or trailing spaces.
                style.setSpan(ryColorSpan, 0, tv_ordercount.getText().toString().trim().length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(wyColorSpan, tv_ordercount.getText().toString().trim().length() - 1, tv_ordercount
                        .getText().toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_ordercount.setText(style);
                tv_channel_number_hint_info.setText(TransformControl.getDataJsonObj(response).getString(
                        "channelMobilePhone"));
                tv_channel_shenfen_type_hint_info.setText(TransformControl.getDataJsonObj(response).getString(
                        "channleProviderType"));
                tv_channel_name_hint_info
                        .setText(TransformControl.getDataJsonObj(response).getString("channelName"));
                tv_channel_usernick_hint_info.setText(TransformControl.getDataJsonObj(response).getString(
                        "channelUserNickName"));
                tv_channel_person_hint_info
                        .setText(TransformControl.getDataJsonObj(response).getString("linkMan"));
                tv_channel_type_hint_info.setText(TransformControl.getDataJsonObj(response).getString(
                        "channelTypeName"));
                tv_channel_createTiem_hint_info.setText(TransformControl.getDataJsonObj(response).getString(
                        "createTime"));
            } else {
                // On business failure the server's own bizErrorMsg is shown and the labels are
                // left unchanged.
                ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastModel.showToastInCenter("服务器异常，请稍后再试!");
        }
    }

}
