/*
 * Collects a courier company name and a tracking number for the package passed in under
 * "packageBean", then posts them with the package's ids and postage to Urls.GO_SEND_PACKAGE. Text
 * watchers on both fields keep the submit button in step with the input. Tapping the company row
 * opens ChooseWuLiu for request code 101; its returned WuLiuBean fills the company field and is
 * kept so its remark can be sent. A status 200 reply broadcasts "change.fahuo.order.status" and
 * closes the screen, while any other status shows the server's errormsg. Requests are queued under
 * TAG and cancelled in onStop.
 */
package com.lornetor.oto.tob.order;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.WuLiuBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 填写快递单号
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class InputTransPortNum extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the base setRequestParams, whose return value decides whether the request is built
     * and queued.
     */
    private final String className = "com.lornetor.oto.tob.order.InputTransPortNum";
    /**
     * Used both to tag the queued request and to cancel it in onStop, so the two must stay the
     * same value.
     */
    private final String TAG = InputTransPortNum.class.getSimpleName();

    private EditText et_trans_num, trans_name;
    private Button commit_order_btn;
    private LinearLayout ll_trans_name, ll_checkCourierCompany;

    /**
     * Supplies the order package id, order id and postage sent with the request; the caller must
     * put it under the "packageBean" extra.
     */
    private MyFahuoBean packagebean;
    /**
     * Stays null until ChooseWuLiu returns RESULT_OK for request 101.
     */
    private WuLiuBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_transport_layout);
        init();
    }

    private void init() {
        titleText.setText("填写快递单号");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        packagebean = (MyFahuoBean) getIntent().getSerializableExtra("packageBean");
        ll_trans_name = (LinearLayout) findViewById(R.id.ll_trans_name);
        trans_name = (EditText) findViewById(R.id.trans_name);
        et_trans_num = (EditText) findViewById(R.id.et_trans_num);
        commit_order_btn = (Button) findViewById(R.id.commit_order_btn);
        ll_checkCourierCompany = (LinearLayout) findViewById(R.id.ll_checkCourierCompany);

        // Every edit to either field re-runs checkButton, so the button state always follows the
        // latest text.
        et_trans_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        trans_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll_checkCourierCompany.setOnClickListener(this);
    }

    /**
     * Enables the button only when both fields are non-empty, without trimming, so a name of only
     * spaces passes here and is caught later by the trimmed check in onClick. The click listener
     * is attached only on the enabled path and is never removed, so after that only
     * setClickable(false) blocks taps.
     */
    private void checkButton() {
        if (TextUtils.isEmpty(trans_name.getText().toString()) || TextUtils.isEmpty(et_trans_num.getText().toString())) {
            commit_order_btn.setClickable(false);
            commit_order_btn.setBackground(getResources().getDrawable(R.drawable.rz_btn_unfocus_shape));
        } else {
            commit_order_btn.setClickable(true);
            commit_order_btn.setBackground(getResources().getDrawable(R.drawable.rz_btn_focus_shape));
            commit_order_btn.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The setText below also fires the name watcher, which runs checkButton again with the new
        // text.
        if (resultCode == RESULT_OK) {
            checkButton();
            switch (requestCode) {
            // Must match the request code used when starting ChooseWuLiu in onClick.
            case 101:
                bean = (WuLiuBean) data.getSerializableExtra("WuLiuBean");
                trans_name.setText(bean.getExpressName() + "");
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_ibtn:
            finish();
            break;
        case R.id.ll_checkCourierCompany:
            Intent intent = new Intent(this, ChooseWuLiu.class);
            startActivityForResult(intent, 101);
            break;
        // Checks run in order: trimmed company name, then a non-empty number, then
        // StringModel.isPostNum; an empty number ends the click with no toast.
        case R.id.commit_order_btn:
            if (TextUtils.isEmpty(trans_name.getText().toString().trim())) {
                ToastModel.showToastInCenter("物流公司不能为空");
            } else {
                if (StringModel.isNotEmpty(et_trans_num.getText().toString())) {
                    if (StringModel.isPostNum(et_trans_num.getText().toString())) {
                        setRequestParams(className);
                    } else {
                        ToastModel.showToastInCenter("请填写正确的快递单号！");
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public boolean setRequestParams(String className) {
        if (super.setRequestParams(className)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("provider_id", DataSaveModel.getProvider_id(this));
            params.put("orderPackageId", packagebean.getOrderPackageId() + "");
            params.put("orderId", packagebean.getOrderId() + "");
            params.put("expressNo", et_trans_num.getText().toString() + "");
            params.put("transportCost", packagebean.getPostFee() + "");
            params.put("user_id", DataSaveModel.getUserId(this) + "");
            params.put("expressName", trans_name.getText().toString().trim());
            // The remark is sent only while the field still holds the chosen courier's name.
            // Example: pick "A" and then edit the field to "B", and the trimmed names differ, so
            // remark is sent as "".
            if (bean != null && (bean.getExpressName() + "").trim().equals(trans_name.getText().toString().trim())) {
                params.put("remark", bean.getRemark() + "");
            } else {
                params.put("remark", "");
            }
            MyLog.e(MyLog.TAG, "填写快递单号请求参数URI--->" + Urls.GO_SEND_PACKAGE);
            for (Map.Entry<String, String> m : params.entrySet()) {
                MyLog.e(MyLog.TAG, "填写快递单号请求参数--->" + m.getKey() + "=" + m.getValue());
            }
            JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GO_SEND_PACKAGE, params, this, this);
            // Queued under TAG so that onStop can cancel it if the screen stops before the reply
            // arrives.
            MyApplication.mApp.addToRequestQueue(request, TAG);
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        MyLog.e(MyLog.TAG, "填写快递单号 返回数据--->" + response.toString());
        // A reply missing "status" or "errormsg" throws a JSONException, which lands in the catch
        // and shows the generic server-error toast.
        try {
            int state = response.getInt("status");
            if (state == 200) {
                // Any receiver that listens for this action on the local broadcast manager can
                // refresh its shipping order list.
                MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("change.fahuo.order.status"));
                finish();
            } else {
                ToastModel.showToastInCenter(response.getString("errormsg"));
            }
        } catch (Exception e) {
            Log.e("malls", e.getMessage());
            ToastModel.showToastInCenter("服务器异常，请稍后再试!");
        }

    }
}
