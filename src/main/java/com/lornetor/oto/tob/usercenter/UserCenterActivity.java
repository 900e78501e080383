/*
 * Shows the user-center screen, whose entries open other screens, and refreshes the signed-in
 * user's profile each time the screen resumes. onResume calls setRequestParams(String), which
 * starts a MyAsyncTaskHttp only when the base-class check passes. That task posts the stored user
 * id, and on status 200 it saves authorinfoName, userType, the parsed UserInfo and its role
 * through DataSaveModel. isShowErPaoCard then reads the saved name back to decide whether to hide
 * the two card entries. The no-argument setRequestParams does the same parsing through a Volley
 * request queue, and onStop cancels work from both paths.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.UserInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoJointCardActivity;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoSpecialCardActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.net.MyHttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    private final String className = "com.lornetor.oto.tob.usercenter.UserCenterActivity";
    /**
     * Used both when queuing the Volley request and when cancelling in onStop, so the two calls
     * always refer to the same tag.
     */
    private final String TAG = "";
    /**
     * Reset to false on every click and set to true only when the basic-info screen is opened.
     */
    private boolean toUserInfo = false;
    private TextView tv_mySpecialCard, tv_myJointCard;
    /**
     * Holds the most recently started task so onStop can cancel it; each passing setRequestParams
     * call replaces it.
     */
    private MyAsyncTaskHttp profileTask;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_center_layout);

    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("用户中心");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        tv_mySpecialCard = (TextView) findViewById(R.id.tv_mySpecialCard);
        tv_myJointCard = (TextView) findViewById(R.id.tv_myJointCard);
        // Applies the authorinfoName saved by an earlier fetch, so the card entries can be hidden
        // before this screen's own fetch returns.
        isShowErPaoCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so profile changes made in screens opened from here show up on
        // return.
        setRequestParams("");
    }

    @Override
    public void onClick(View v) {
        // Cleared before the branches, so the flag only describes the latest click.
        toUserInfo = false;
        if (v.getId() == R.id.top_ibtn) {
            finish();
        } else if (v.getId() == R.id.tv_basic_info) {
            toUserInfo = true;
            Intent basicInfoIntent = new Intent(UserCenterActivity.this,
                    com.lornetor.oto.tob.usercenter.UserInfo.class);
            startActivity(basicInfoIntent);
        } else if (v.getId() == R.id.tv_my_invite) {//我的邀请
            MyInviteActivity.startAction(this);
        } else if (v.getId() == R.id.tv_my_account) {//我的账户
            MyAccountActivity.startAction(this);
        } else if (v.getId() == R.id.tv_my_commission) {//我的佣金
            MyCommissionActivity.startAction(this);
        } else if (v.getId() == R.id.tv_mySpecialCard) {//我的专享二跑卡
            Intent intent = new Intent(this, MyErPaoSpecialCardActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.tv_myJointCard) {//我的联合二跑卡
            Intent intent = new Intent(this, MyErPaoJointCardActivity.class);
            startActivity(intent);


        } else if (v.getId() == R.id.tv_Feedback) {//意见反馈
            Intent feedbackIntent = new Intent(this, MyFeedbackActivity.class);
            startActivity(feedbackIntent);
        } else if (v.getId() == R.id.tv_setting) {//设置
            Intent settingIntent = new Intent(this, MySettingActivity.class);
            startActivity(settingIntent);
        } else if (v.getId() == R.id.tv_wodemengyou) {
            MyAllyActivity.startAction(this);//我的盟友
        }
    }


    /**
     * 获取个人信息
     */
    public boolean setRequestParams(String className) {
        // Starts the task only when the base check succeeds; the return value tells the caller
        // whether a fetch began.
        if (super.setRequestParams(className)) {

            profileTask = new MyAsyncTaskHttp();
            // The user id is read on the main thread and reaches doInBackground as params[0].
            profileTask.execute(DataSaveModel.getUserId(UserCenterActivity.this));
            return true;
        }
        return false;
    }

    class MyAsyncTaskHttp extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", params[0]);
            // Runs off the main thread and returns the raw response body, which onPostExecute then
            // parses.
            return MyHttpHelper.doRequestForString(UserCenterActivity.this, Urls.GET_INFO_BY_ID, 0, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MyLog.e(MyLog.TAG, "用户中心获取基本信息--->" + result);

            try {

                // A result that is not valid JSON makes JSONObject throw; the catch below logs it
                // and leaves the saved data unchanged.
                JSONObject response = new JSONObject(result);
                if (response.getInt("status") == 200) {//成功
                    // Each save re-parses the list JSON, and getString throws on a missing key.
                    // For example, if authorinfoName is present but userType is absent, the name
                    // is saved, but the type, UserInfo and role are not.
                    DataSaveModel.saveAuthorinfoName(UserCenterActivity.this,new JSONObject(TransformControl.getListjson(response.toString())).getString("authorinfoName"));
                    DataSaveModel.saveUserType(UserCenterActivity.this,new JSONObject(TransformControl.getListjson(response.toString())).getString("userType"));
                    UserInfo userinfo = TransformControl.getUserInfo(response);
                    // When parsing yields no UserInfo, the role is not saved and the card
                    // visibility is not re-checked.
                    if (userinfo != null) {
                        MyLog.e(MyLog.TAG, "用户中心获取基本信息--->" + userinfo.getNickName() + "=供应商Id=" + userinfo.getProvider_id());
                        //保存用户信息
                        DataSaveModel.SaveUserInfo(UserCenterActivity.this, userinfo);
                        DataSaveModel.saveRole(UserCenterActivity.this, userinfo.getAuthorinfo());
                        // Re-checked here because the save above may have changed authorinfoName.
                        isShowErPaoCard();
                    }
                }
            } catch (Exception e) {
                MyLog.e(MyLog.TAG, "userinfouserType===Exception" + e.getMessage());
            }

        }
    }

    /**
     * Same request and parsing as MyAsyncTaskHttp, but sent through Volley. The listener runs on
     * the main thread, and the activity itself is passed as the last constructor argument.
     */
    public void setRequestParams() {
        // 请求用户信息
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", DataSaveModel.getUserId(UserCenterActivity.this));

        JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GET_INFO_BY_ID, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyLog.e(MyLog.TAG, "用户中心获取基本信息--->" + response.toString());

                        try {
                            if (response.getInt("status") == 200) {//成功
                                DataSaveModel.saveAuthorinfoName(UserCenterActivity.this,new JSONObject(TransformControl.getListjson(response.toString())).getString("authorinfoName"));

                                DataSaveModel.saveUserType(UserCenterActivity.this,new JSONObject(TransformControl.getListjson(response.toString())).getString("userType"));
                                UserInfo userinfo = TransformControl.getUserInfo(response);
                                if (userinfo != null) {
                                    MyLog.e(MyLog.TAG, "用户中心获取基本信息--->" + userinfo.getNickName() + "=供应商Id=" + userinfo.getProvider_id());
                                    //保存用户信息
                                    DataSaveModel.SaveUserInfo(UserCenterActivity.this, userinfo);
                                    DataSaveModel.saveRole(UserCenterActivity.this, userinfo.getAuthorinfo());

                                    isShowErPaoCard();
                                }
                            }
                        } catch (Exception e) {
                            MyLog.e(MyLog.TAG, "userinfouserType===Exception" + e.getMessage());
                        }
                    }
                }, UserCenterActivity.this);
        // Queued under TAG so that cancelPendingRequests(TAG) in onStop can drop it if it has not
        // yet been delivered.
        MyApplication.mApp.addToRequestQueue(request, TAG);
        MyLog.e(MyLog.TAG, "请求用户信息" + Urls.GET_INFO_BY_ID + "--userId-" + DataSaveModel.getUserId(UserCenterActivity.this));

    }


    /**
     * Hides both card entries when the saved name contains "厂商". For example, a name such as "某厂商"
     * sets both entries to GONE. A name StringModel.isEmpty treats as empty changes nothing. The
     * entries are never made visible again here, so once hidden they stay hidden for this activity
     * instance.
     */
    private void isShowErPaoCard() {
        String typenme = DataSaveModel.getAuthorinfoName(this);
        if (!StringModel.isEmpty(typenme)) {
            if (typenme.contains("厂商")) {
                tv_mySpecialCard.setVisibility(View.GONE);
                tv_myJointCard.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onStop() {
        // This cancels queued requests carrying this tag and any running MyAsyncTaskHttp, so no
        // result updates the views after onStop. onResume starts the fetch again.
        MyApplication.mApp.cancelPendingRequests(TAG);
        if (profileTask != null) {
            // Passing true also lets the worker thread be interrupted during the HTTP call, not
            // just flagged as cancelled.
            profileTask.cancel(true);
        }
        // The base onStop runs only after this screen's requests have been cancelled.
        super.onStop();
    }
}
