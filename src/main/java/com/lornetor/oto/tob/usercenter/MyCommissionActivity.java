/*
 * Shows the signed-in user's commission account and lets them move commission onto a joint card or
 * go on to withdrawal and detail screens. Each pull refresh, which onResume also starts, sends two
 * POSTs: an account query answered in onResponse and a latest-withdrawal query answered by its own
 * listener. The shared requestType field picks whether setRequestParams(String) and onResponse
 * deal with the account query (0) or a transfer (1). The transfer dialog checks the typed amount
 * against the stored withdrawable commission before it sends, and a successful transfer starts a
 * new refresh to reload the balances.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.DateModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.refreshview.XRefreshView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的佣金
 */
public class MyCommissionActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,XRefreshView.XRefreshViewListener{
    /**
     * Pull-to-refresh container. Both response handlers call stopRefresh on it, so the spinner
     * stops whichever reply comes back.
     */
    private XRefreshView outView;
    private LinearLayout ll_container_account_details;
    private LinearLayout ll_container_history_details;
    private TextView tv_yongjin_account_details;
    private View line_yongjin_history_withdrawal;
    private Drawable nav_up;
    private Button btn_apply_withdrawal;
    private Button btn_into_second_artillery_joint_card;

    private final String className = "com.lornetor.oto.tob.usercenter.MyCommissionActivity";
    private Dialog dialogInputPwd;
    private TextView tv_withdrawal_text;
    private TextView tv_joint_card_text;
    /**
     * Kept as raw strings from the last successful account reply and null before that. The
     * withdrawal button needs both values, and the transfer check uses this one as its upper
     * limit.
     */
    private String commissionMoney;
    private String commissionsMin;
    private TextView tv_account_balance_text;
    private TextView tvDialogCancle;
    private TextView tvMakeSure;
    private EditText tv_input_amount;
    private TextView tv_current_user;
    /**
     * 0 means the account query and 1 means a transfer. onRefresh sets it to 0 and the confirm
     * button sets it to 1, and it stays at 1 until the next refresh. The latest-withdrawal request
     * never reads it.
     */
    private int requestType = 0;
    private TextView tv_can_withdrawal_amount_text;
    private TextView tv_for_amount_text;

    private TextView tv_accumulative_withdrawal_text;
    /**
     * Passed as-is to AmountYongjinActivity from the two detail rows in onClick.
     */
    private String pendingSettMoney;
    private String settledMoney;
    private TextView tv_settled_text;
    private TextView tv_with_time;
    private TextView tv_apply_time;
    private TextView tv_apply_amount;
    private TextView tv_amount_money;

    /**
     * Plain launcher. The context is used unchanged, so a non-activity context would need its own
     * task flags.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, MyCommissionActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("佣金");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);
        clickText.setText("公式");
        clickText.setOnClickListener(this);

        // The "公式" action in the title bar is made visible only when the saved author-info name
        // contains "城市运营商". In every other case its visibility stays as the layout sets it.
        String authorinfoName = DataSaveModel.getAuthorinfoName(this);
        if(!TextUtils.isEmpty(authorinfoName) && authorinfoName.contains("城市运营商")){
            clickText.setVisibility(View.VISIBLE);
        }

        tv_yongjin_account_details = (TextView) findViewById(R.id.tv_yongjin_account_details);
        ll_container_account_details = (LinearLayout) findViewById(R.id.ll_container_account_details);
        ll_container_history_details = (LinearLayout) findViewById(R.id.ll_container_history_details);

        line_yongjin_history_withdrawal= findViewById(R.id.line_yongjin_history_withdrawal);

        btn_apply_withdrawal = (Button) findViewById(R.id.btn_apply_withdrawal);
        // Both buttons get touch listeners that only dim their backgrounds while pressed (see
        // onTouch).
        btn_apply_withdrawal.setOnTouchListener(this);

        btn_into_second_artillery_joint_card = (Button) findViewById(R.id.btn_into_second_artillery_joint_card);
        btn_into_second_artillery_joint_card.setOnTouchListener(this);

        tv_account_balance_text = (TextView) findViewById(R.id.tv_account_balance_text);
        tv_accumulative_withdrawal_text = (TextView) findViewById(R.id.tv_accumulative_withdrawal_text);
        tv_for_amount_text = (TextView) findViewById(R.id.tv_for_amount_text);
        tv_settled_text = (TextView) findViewById(R.id.tv_settled_text) ;
        tv_can_withdrawal_amount_text = (TextView) findViewById(R.id.tv_can_withdrawal_amount_text);
        tv_withdrawal_text = (TextView) findViewById(R.id.tv_withdrawal_text);
        tv_joint_card_text = (TextView) findViewById(R.id.tv_joint_card_text);


        tv_with_time = (TextView) findViewById(R.id.tv_with_time);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        tv_apply_amount = (TextView) findViewById(R.id.tv_apply_amount);
        tv_amount_money = (TextView) findViewById(R.id.tv_amount_money);


        outView= (XRefreshView) findViewById(R.id.refreshView);
        // Only pull-down refresh is enabled. Load-more stays off, so onLoadMore only logs.
        outView.setPullRefreshEnable(true);
        outView.setPullLoadEnable(false);
        outView.setXRefreshViewListener(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        mMyProgressDialog.dismiss();
        outView.stopRefresh();
        // requestType tells this shared callback which request just returned, so it must still
        // hold the value it had when that request was sent.
        if(requestType == 0){
            MyLog.d(MyLog.TAG,"获取佣金账户信息-->"+response);
            try {
                boolean isBizSuccess = response.getBoolean("isBizSuccess");
                if (isBizSuccess && response.has("data")) {
                    // The "data" field is read as a string and parsed again as JSON. A missing key
                    // makes getString throw JSONException, and the catch below leaves any views
                    // not yet set unchanged.
                    JSONObject jsonObject = new JSONObject(response.getString("data"));
                    // Stored before any parsing so that the withdrawal screen and the transfer
                    // limit get the server's strings unchanged.
                    commissionMoney = jsonObject.getString("canWithdrawCommission");
                    commissionsMin = jsonObject.getString("commissionMinWithdraw");
                    pendingSettMoney= jsonObject.getString("pendingSettlement");//待结算金额
                    settledMoney= jsonObject.getString("settled");//已结算金额
                    float account_balance  = Float.parseFloat(jsonObject.getString("commission"));
                    // Each amount is parsed to a float and then formatted through
                    // StringModel.getPointTwo before it is displayed.
                    tv_account_balance_text.setText(StringModel.getPointTwo(account_balance));

                    float accumulativetLiting  = Float.parseFloat(jsonObject.getString("withdrewCommission"));
                    tv_accumulative_withdrawal_text.setText(StringModel.getPointTwo(accumulativetLiting));

                    float withdrawal  = Float.parseFloat(jsonObject.getString("withdrawingCommission"));
                    tv_withdrawal_text.setText(StringModel.getPointTwo(withdrawal));

                    float can_withdrawal_amount  = Float.parseFloat(jsonObject.getString("canWithdrawCommission"));
                    tv_can_withdrawal_amount_text.setText(StringModel.getPointTwo(can_withdrawal_amount));

                    float for_amount  = Float.parseFloat(jsonObject.getString("pendingSettlement"));
                    tv_for_amount_text.setText(StringModel.getPointTwo(for_amount));//待结算金额

                    float settled  = Float.parseFloat(jsonObject.getString("settled"));
                    tv_settled_text.setText(StringModel.getPointTwo(settled));//已结算金额

                    float joint_card_text  = Float.parseFloat(jsonObject.getString("toErPaoCommission"));
                    tv_joint_card_text.setText(StringModel.getPointTwo(joint_card_text));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(requestType == 1){//佣金转入猫市联合卡
            MyLog.d(MyLog.TAG,"佣金转入猫市联合卡-->"+response);
            try {
                boolean isBizSuccess = response.getBoolean("isBizSuccess");
                // Only on business success does the dialog close and a refresh start to reload the
                // balances. On failure nothing is shown and the dialog stays open.
                if (isBizSuccess) {
                    if (dialogInputPwd.isShowing()) {
                        dialogInputPwd.dismiss();
                    }
                    ToastModel.showToastInCenter("转入成功");
                    outView.startRefresh();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean setRequestParams(String className) {

        // When the base check fails, nothing is sent and false is returned. Once past it, the
        // result is true even if building the JSON throws.
        if (!super.setRequestParams(className))
            return false;

        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey",   RequestConfig.APP_KEY);
            obj.put("version",  versionCode);
            obj.put("timeStamp",currentTime);
            obj.put("sign",     signRequest(this));
            obj.put("UserId",   DataSaveModel.getUserId(this));

            JsonStrPostRequest request = null;
            if(requestType == 0){
                 request = new JsonStrPostRequest(this,
                        Urls.API_POST_GETCOMMISSIONACCOUNT, obj, this, this);
            }else if(requestType == 1){
               // The amount is sent exactly as typed. onClick has already checked that it parses
               // to a value above 0 and no greater than commissionMoney.
               obj.put("TransferAmount",tv_input_amount.getText().toString());
                 request = new JsonStrPostRequest(this,
                        Urls.API_POST_COMMISSIONTRANSFERTOCOMBINEDCARD, obj, this, this);
            }


            // Tagged with className, the same tag the base class gets through
            // super.setRequestParams.
            MyApplication.mApp.addToRequestQueue(request, className);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.tv_yongjin_account_details://隐藏或显示
                // Flips between GONE and VISIBLE. The arrow icon and divider below are then chosen
                // from the new state.
                ll_container_account_details.setVisibility(ll_container_account_details.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
                if(ll_container_account_details.getVisibility()==View.GONE){
                    nav_up =  getResources().getDrawable(R.drawable.on);
                    line_yongjin_history_withdrawal.setVisibility(View.GONE);
                }else{
                    nav_up =  getResources().getDrawable(R.drawable.under_the);
                    line_yongjin_history_withdrawal.setVisibility(View.VISIBLE);
                }
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first
                // or the icon has no size.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv_yongjin_account_details.setCompoundDrawables(null, null, nav_up, null);
                break;

            case R.id.rl_yongjin_amount://待结算
                AmountYongjinActivity.startAction(this,pendingSettMoney,2);

                break;
            case R.id.rl_yongjin_settled:
                AmountYongjinActivity.startAction(this,settledMoney,1);
                break;
            case R.id.tv_yongjin_history_withdrawal://历史提现记录
                TixianHistoryDetailsActivity.startAction(this);
                break;
            case R.id.tv_bianji://公式
                FormulaActivity.startAction(this);
                break;
            case R.id.btn_apply_withdrawal://申请提现
                // Does nothing until an account reply has filled both values.
                if(StringModel.isNotEmpty(commissionMoney)&&StringModel.isNotEmpty(commissionsMin))
                TixianYongjinActivity.startAction(this,commissionMoney,commissionsMin);
                break;
            case R.id.btn_into_second_artillery_joint_card://佣金转入猫市联合卡
                // A new dialog is inflated on every tap and the dialog view fields are reassigned,
                // so the next two lines act on the fresh dialog.
                initDialogSecondArtilleryJointCard();
                tv_current_user.setText(DataSaveModel.getNickName(this));
                tv_input_amount.setHint("可转入"+StringModel.getPointTwo(commissionMoney)+"元");
                break;
            case R.id.tvDialogCancle:
                if(dialogInputPwd.isShowing()){
                    dialogInputPwd.dismiss();
                }
                break;    
            case R.id.tvMakeSure:
                // Example: an empty field shows the prompt. "abc" parses to 0 and shows the same
                // prompt. "50" against commissionMoney "30.5" shows the insufficient-balance
                // toast. "20" sends the transfer.
                if(TextUtils.isEmpty(tv_input_amount.getText().toString())){
                    ToastModel.showToastInCenter("请输入转入金额");
                }else {
                    float in;
                    try {
                        in = Float.parseFloat(tv_input_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        in = 0;
                    }
                    // With no account reply yet the limit is 0, so every positive amount is
                    // rejected as insufficient.
                    float out = commissionMoney == null ? 0 : Float.parseFloat(commissionMoney);
                    if(!(in>0)){
                        ToastModel.showToastInCenter("请输入转入金额");
                    }else if(in>out){
                        ToastModel.showToastInCenter("账户余额不足");
                    }else{
                        // Must be set before setRequestParams so that both the request and its
                        // reply take the transfer branch.
                        requestType = 1;
                        setRequestParams(className);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Builds and shows the transfer dialog. The name, amount, cancel and confirm views are stored
     * in fields so that onClick can use them. Both buttons route back to this activity's onClick.
     */
    public void initDialogSecondArtilleryJointCard() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_yongjin_into_input_pwd, null);

        dialogInputPwd = new Dialog(this, R.style.dialog_version);
        tv_current_user = (TextView) view.findViewById(R.id.tv_current_user);
        tv_input_amount = (EditText) view.findViewById(R.id.tv_input_amount);
        tvDialogCancle = (TextView) view.findViewById(R.id.tvDialogCancle);
        tvMakeSure = (TextView) view.findViewById(R.id.tvMakeSure);
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Three quarters of the display width, for example 1080 px gives 810 px.
        int width = wm.getDefaultDisplay().getWidth()*3/4;
        dialogInputPwd.setContentView(view,new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialogInputPwd.setCanceledOnTouchOutside(true);
        tvDialogCancle.setOnClickListener(this);
        tvMakeSure.setOnClickListener(this);
        dialogInputPwd.show();
    }

    @Override
    public boolean setRequestParams(String className, HashMap<String, String> params) {

        if (!super.setRequestParams(className))
            return false;
        //获取最近一条佣金提现记录
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey",RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(this));
            obj.put("UserId", DataSaveModel.getUserId(this));
            // Asks the server for page 1 with a page size of 1, filtered by Status "20", so at
            // most one record comes back.
            obj.put("Status", "20");
            obj.put("PageSize", "1");
            obj.put("PageNo", "1");

            JsonStrPostRequest request = new JsonStrPostRequest(this,
                    Urls.API_POST_GETWITHDRAWALSCOMMISSIONLIST, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                        mMyProgressDialog.dismiss();
                        outView.stopRefresh();
                    MyLog.d(MyLog.TAG,"获取佣金提现列表信息-->"+response.toString());
                    try {
                        boolean isBizSuccess = response.getBoolean("isBizSuccess");
                        if (isBizSuccess) {
                            JSONArray jsonArray = new JSONArray(response.getString("data"));
                            // The history panel is shown only when a record came back.
                            if(jsonArray.length()>=1){
                                ll_container_history_details.setVisibility(View.VISIBLE);
                            }
                            // An empty array makes getJSONObject(0) throw JSONException. The outer
                            // catch swallows it, so the history views keep their old text.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Any failure on a field stops filling at that field. The views after
                            // it keep their previous values.
                            try{
                                String paymentTime = jsonObject.getString("paymentTime");
                                tv_with_time.setText(DateModel.getShowTime(paymentTime));
                                String applyTime = jsonObject.getString("applyTime");
                                tv_apply_time.setText(DateModel.getShowTime(applyTime));
                                float withdrawalsAmount = Float.parseFloat(jsonObject.getString("withdrawalsAmount"));
                                tv_apply_amount.setText(StringModel.getPointTwo(withdrawalsAmount));//申请 金额
                                float paymentAmount = Float.parseFloat(jsonObject.getString("payment"));
                                tv_amount_money.setText(StringModel.getPointTwo(paymentAmount));//已付金额
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, this);


            MyApplication.mApp.addToRequestQueue(request, className);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a refresh on every return to the screen, including after the withdrawal or detail
        // screens close. onRefresh is this view's listener callback.
        outView.startRefresh();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btn_apply_withdrawal) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Alpha 225 of 255 gives a slight dim while the button is pressed. ACTION_UP
                    // restores it. A cancelled gesture is not handled, so it leaves the button
                    // dimmed.
                    btn_apply_withdrawal.getBackground().setAlpha(225);
                    break;
                case MotionEvent.ACTION_UP:
                    btn_apply_withdrawal.getBackground().setAlpha(255);
                    break;
            }
        }
        if (v == btn_into_second_artillery_joint_card) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_into_second_artillery_joint_card.getBackground().setAlpha(225);
                    break;
                case MotionEvent.ACTION_UP:
                    btn_into_second_artillery_joint_card.getBackground().setAlpha(255);
                    break;

            }
        }
        // Returning false leaves the event unconsumed, so the button's normal press and click
        // handling still runs.
        return false;
    }

    @Override
    public void onRefresh() {
        MyLog.d(MyLog.TAG,"下拉刷新");
          // Reset to 0 so that the account reply is parsed as account data, even after a transfer
          // left it at 1.
          requestType = 0;
        setRequestParams(className);
        // The second request goes out in parallel. Either reply may arrive first, and each one
        // dismisses the progress dialog and stops the refresh.
        setRequestParams(className,null);
    }

    @Override
    public void onLoadMore() {
        MyLog.d(MyLog.TAG,"上拉加载更多");
    }

    @Override
    public void onRelease(float direction) {
        MyLog.d(MyLog.TAG,"用户手指释放的监听回调");
    }
}
