/*
 * Loads the signed-in user's special cards each time the activity resumes, by posting a signed
 * JSON request with AccountType 1. The response's data array is parsed into SpecialCardModel rows
 * in specialCards, which backs the list adapter. Either the list or the empty-state text is shown,
 * depending on whether any row was parsed. Messages sent to mHandler with what set to TAG_RECHARGE
 * or TAG_BALANCEPAY, and a row index in arg1, open the recharge or balance-payment screen for that
 * row.
 */
package com.lornetor.oto.tob.usercenter.erpao;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ErPaoSpecialCardsAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.SpecialCardModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**====================================
 * Class description： 商家我的二跑侠专项卡
 *===================================*/
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyErPaoSpecialCardActivity extends BaseActivity implements View.OnClickListener{

    private ListView lvSpecialCards;
    private ErPaoSpecialCardsAdapter specialAdapter;
    /**
     * Used both as the progress-dialog key and as the request-queue tag, so both belong to this
     * screen's card request.
     */
    private final String TAG="com.lornetor.oto.tob.usercenter.MyErPaoSpecialCardActivity";
    private TextView tv_noSpecialCardsData;
    /**
     * Message.what values handled by mHandler; the row index travels in arg1.
     */
    public  final static int TAG_RECHARGE=9980244;//充值
    public  final static int TAG_BALANCEPAY=9980246;//余额支付

    /**
     * Never reassigned, only cleared and refilled in place, so notifyDataSetChanged must follow
     * each change.
     */
    private List<SpecialCardModel> specialCards=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myerpaospecialcard_main);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("我的猫市专项卡");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);

        lvSpecialCards=(ListView)findViewById(R.id.lvSpecialCards);

        tv_noSpecialCardsData=(TextView)findViewById(R.id.tv_noSpecialCardsData);
        // mHandler is handed to the adapter so card actions can come back as TAG_RECHARGE or
        // TAG_BALANCEPAY messages.
        specialAdapter=new ErPaoSpecialCardsAdapter(this,specialCards,mHandler);
        lvSpecialCards.setAdapter(specialAdapter);
    }

    /**
     * 根据用户Id获取专项卡
     */
     private void requestSpecialCardsData(String userId){
        // This dialog is dismissed in onResponse, on both the success and the failure branch.
        setProgressDialogShow(TAG);
         JSONObject obj = new JSONObject();
         try {
             obj.put("appKey", RequestConfig.APP_KEY);
             obj.put("version", versionCode);
             obj.put("timeStamp", currentTime);
             // The signature comes from signRequest and goes with the appKey, version and
             // timeStamp fields of the base activity.
             obj.put("sign", signRequest(this));
             obj.put("UserId", userId);
             obj.put("AccountType",1);//二跑侠类型为1
             // The activity is passed as both listeners, so a successful reply reaches onResponse
             // below.
             JsonStrPostRequest request = new JsonStrPostRequest(
                     this, Urls.API_SPECIALCARDS_V3_2,
                     obj, this, this);
             MyApplication.mApp.addToRequestQueue(request, TAG);
         } catch (JSONException e) {
             e.printStackTrace();
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the cards reload after returning from the recharge or payment
        // screens.
        requestSpecialCardsData(DataSaveModel.getUserId(this));
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        mMyProgressDialog.dismiss();
        try {
            // If isBizSuccess or data is missing, the exception is only logged below and the list
            // keeps its previous rows.
            if(response.getBoolean("isBizSuccess")){
                //成功
                receData(response.getString("data"));
            }else{
                // Rows from an earlier load are removed and only the empty-state text is shown.
                specialCards.clear();
                specialAdapter.notifyDataSetChanged();
                lvSpecialCards.setVisibility(View.GONE);
                tv_noSpecialCardsData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MyLog.e(MyLog.TAG, e.getMessage());
        }
    }


    /**
     * Parses data as a JSON array of cards; a field is set only when its key is present, otherwise
     * the model keeps its default.
     */
    private void receData(String jsonData){
        //先清空
        specialCards.clear();
        try {
            //将jsondata转换成jsonarray
            JSONArray dataArr = new JSONArray(jsonData);
            for (int i = 0; i < dataArr.length(); i++) {
                SpecialCardModel sCard=new SpecialCardModel() ;
                JSONObject obj=dataArr.getJSONObject(i);
                if(obj.has("id")){
                    sCard.setId(obj.getInt("id"));
                }
                if(obj.has("projectNames")){
                    // The projectNames value is stored as the account type and later sent as the
                    // UserType extra.
                    sCard.setAccountType(obj.getString("projectNames"));
                }
                if(obj.has("aprmb")){
                    sCard.setAprmb(obj.getDouble("aprmb"));
                }
                if(obj.has("cartNo")){
                    sCard.setCartNo(obj.getString("cartNo"));
                }

                if(obj.has("projectIds")){
                    sCard.setProjectIds(obj.getString("projectIds")) ;
                }
                if(obj.has("accountTypeId")){
                    sCard.setAccountTypeId(obj.getInt("accountTypeId")) ;
                }

                if(obj.has("jifen")){
                    sCard.setJifen(obj.getInt("jifen")) ;
                }

                specialCards.add(sCard) ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs if a parse error stops the loop; rows added before the error stay in the
        // list.
        specialAdapter.notifyDataSetChanged();
        // For example, data "[]" adds no rows, so size is 0 and only the empty-state text is
        // shown.
        if(specialCards.size()>0){
            lvSpecialCards.setVisibility(View.VISIBLE);
            tv_noSpecialCardsData.setVisibility(View.GONE);
        }else{
            lvSpecialCards.setVisibility(View.GONE);
            tv_noSpecialCardsData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only TAG_RECHARGE checks that this index is not negative; the same index picks the
            // row in both cases.
            int index = msg.arg1;
            Intent intent;
            switch (msg.what) {
                case TAG_RECHARGE:
                    //充值
                    if(index>=0){
                        intent=new Intent(MyErPaoSpecialCardActivity.this,ErPaoCardRechargeActivity.class);
                        // The int id is turned into a string by concatenation, e.g. 12 becomes
                        // "12".
                        intent.putExtra("CardId",specialCards.get(index).getId()+"");
                        intent.putExtra("UserName",DataSaveModel.getNickName(MyErPaoSpecialCardActivity.this));
                        intent.putExtra("UserType",specialCards.get(index).getAccountType());
                        // CardType 1 matches the AccountType 1 used when the cards were requested.
                        intent.putExtra("CardType",1);
                        intent.putExtra("UserCardNo",specialCards.get(index).getCartNo());
                        MyLog.e(MyLog.TAG, "充值卡==ProjectIds=" + specialCards.get(index).getProjectIds());
                        startActivity(intent);
                    }
                    break;

                case TAG_BALANCEPAY:
                    //余额支付
                    Intent intentBalancePay = new Intent(MyErPaoSpecialCardActivity.this, ErPaoloBalancePaymentsDetailActivity.class);
                    intentBalancePay.putExtra("CardType",1) ;
                    // The payment screen gets the project ids of the chosen row.
                    intentBalancePay.putExtra("ProjectIds",specialCards.get(index).getProjectIds()) ;
                    startActivity(intentBalancePay);
                    break;
            }
        }
    };
}
