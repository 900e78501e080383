/*
 * Login screen that checks the typed name and password, then posts them as a signed JSON request
 * to Urls.API_LOGIN_V3_1 with this activity as both listener and error listener. onResponse either
 * saves the returned user and opens the home screen, or shows a RoleDialog. Picking a role calls
 * selectRoleValue, which runs login again with that userId, and this time the body carries UserId
 * instead of LoginName. Failed logins are counted in errorPwd, and from the third failure a
 * captcha row appears whose code mHandler regenerates. login must then match that code before any
 * request is sent.
 */
package com.lornetor.oto.tob.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.RoleModel;
import com.lornetor.oto.tob.bean.UserInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.SharedPreferencesUtil;
import com.lornetor.oto.tob.utils.Util;
import com.lornetor.oto.tob.utils.VersionUpdateUtil;
import com.lornetor.oto.tob.view.SecurityCode;
import com.lornetor.oto.tob.view.dialog.RoleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

@SuppressLint("DefaultLocale")
public class LoginActivity extends BaseActivity implements View.OnClickListener, RoleDialog.OnClickRole {
    private RoleDialog roleDialog;
    private final String TAG = LoginActivity.class.getName();
    private EditText et_loginname, et_password, et_SecurityCode;// 用户名--密码--验证码
    private TextView tv_register, tv_password_recover;// 注册 -- 密码找回
    private Button bt_login;// 登陆按钮
    private ImageView iv_showCode;
    private LinearLayout llRefashCode, llSecurityCode;
    /**
     * Counts responses where isBizSuccess is false. At 3 or more the captcha row is shown. It goes
     * back to 0 only when the role dialog is dismissed while the captcha row is visible.
     */
    private int errorPwd = 0;
    /**
     * 当前存储的验证码值
     */
    private String securityCode;
    /**
     * 刷新验证码的消息标志
     */
    private final int REFRESH_SECURITYCODE = 8610628;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        findView();
    }

    private void findView() {
        titleLayout.setVisibility(View.GONE);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_password_recover = (TextView) findViewById(R.id.tv_password_recover);
        bt_login = (Button) findViewById(R.id.bt_login);
        et_loginname = (EditText) findViewById(R.id.et_loginname);
        et_password = (EditText) findViewById(R.id.et_password);
        et_SecurityCode = (EditText) findViewById(R.id.et_SecurityCode);
        iv_showCode = (ImageView) findViewById(R.id.iv_showCode);
        llRefashCode = (LinearLayout) findViewById(R.id.llRefashCode);
        llSecurityCode = (LinearLayout) findViewById(R.id.llSecurityCode);

        tv_register.setOnClickListener(this);
        tv_password_recover.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        llRefashCode.setOnClickListener(this);

        // 限制输入个数或达到最大值后不能在进行输入
        et_loginname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Caps the password at 12 characters, so the watcher below fires its toast once the 12th
        // character is typed.
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        addTextChangedListener(this);
        // 版本更新提示
        VersionUpdateUtil.getInstance().initVersion(this);
        // 从shared中获取登录框输入的历史数据，并填充到输入框中
        String loginText = SharedPreferencesUtil.readLoginInputText(this);
        // Restores the last login name saved after a successful login and puts the cursor at its
        // end.
        if (!StringModel.isEmpty(loginText)) {
            et_loginname.setText(loginText);
            et_loginname.setSelection(loginText.length());
        }
    }

    private void addTextChangedListener(final LoginActivity loginActivity) {
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length cannot pass 12 because of the filter, so this fires only at exactly 12.
                if (s.toString().length() >= 12) {
                    ToastModel.showToastInCenter("密码长度最多可输入12位");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRefashCode:
                // 刷新验证码
                mHandler.sendEmptyMessage(REFRESH_SECURITYCODE);
                break;
            case R.id.tv_register: // 注册
                Intent intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intentRegister);
                break;
            case R.id.tv_password_recover: // 找回密码
                Intent intentPswdRecover = new Intent(LoginActivity.this, PasswordRecoverActivity.class);
                startActivity(intentPswdRecover);
                break;
            case R.id.bt_login:// 登录
                // A null userId makes the request body carry LoginName instead of UserId.
                login(null);
                break;
        }
    }

    /**
     * Checks run in order, and the first one that fails shows a toast and stops without a request.
     * The captcha is checked only while its row is visible and errorPwd is at least 3.
     */
    private void login(String userId) {
        if (!ActivityModel.isNetAvailable()) {
            ToastModel.showToastInCenter("请检查您的网络环境");
        } else if (TextUtils.isEmpty(et_loginname.getText().toString().trim())) {
            ToastModel.showToastInCenter("请输入用户名");
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            ToastModel.showToastInCenter("请输入密码");
        } else if (StringModel.isSpecial(et_loginname.getText().toString().trim())) {// 判断用户名
            ToastModel.showToastInCenter("用户名格式不正确");
        } else if (!StringModel.isPassword(et_password.getText().toString().trim())) {// 判断密码
            ToastModel.showToastInCenter("密码为6-12位数字和字母组合");
        } else {
            if (llSecurityCode.getVisibility() == View.VISIBLE && errorPwd >= 3) {
                // 对验证码进行判断
                String etCode = et_SecurityCode.getText().toString().trim().toUpperCase();
                if (etCode == null || "".equals(etCode)) {
                    ToastModel.showToastInCenter("请您输入验证码.");
                    return;
                } else if (!securityCode.equals(etCode)) {
                    ToastModel.showToastInCenter("您输入验证码不正确.");
                    return;
                }
                // After a correct code, a new one is drawn, so any later attempt needs the newly
                // shown code.
                mHandler.sendEmptyMessage(REFRESH_SECURITYCODE);
            }
            HashMap<String, String> params = new HashMap<>();
            // May be null; setRequestParams uses that to choose between LoginName and UserId.
            params.put("userId", userId);
            setRequestParams(TAG, params);
        }
    }

    /**
     * Older form-style login: it signs with the MD5 of key, timestamp and "commonuser". A status
     * of 200 counts as success and anything else shows errormsg.
     */
    private void requestLoginPhp() {
        Map<String, String> params = new HashMap<String, String>();
        String key = "YOUR_API_KEY";
        String time = System.currentTimeMillis() + "";
        params.put("loginname", et_loginname.getText().toString().trim());
        params.put("password", et_password.getText().toString().trim());
        params.put("key", key);
        params.put("timestamp", time);
        params.put("LoginSystem", "2");
        // If hashing throws, resign is left out and the request is still sent.
        try {
            params.put("resign",
                    StringModel.MD5(key + time + "commonuser"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Util.logRequestMapParameters("登录功能" + Urls.LOGIN, params);
        JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.LOGIN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.e(MyLog.TAG, "登录界面返回数据-->" + response.toString());
                try {
                    if (response.getInt("status") != 200) {
                        ToastModel.showToastInCenter(response.getString("errormsg"));
                    } else {
                        ToastModel.showToastInCenter("登录成功");
                        UserInfo userInfo = TransformControl.getUserInfo(response);
                        DataSaveModel.SaveUserInfo(LoginActivity.this, userInfo);
                        DataSaveModel.savePassword(LoginActivity.this, et_password.getText()
                                .toString().trim());
                        // Both values are read by parsing the string returned by
                        // TransformControl.getListjson as a JSON object.
                        DataSaveModel.saveAuthorinfoName(
                                LoginActivity.this,
                                new JSONObject(TransformControl
                                        .getListjson(response.toString()))
                                        .getString("authorinfoName"));
                        DataSaveModel.saveUserType(LoginActivity.this, new JSONObject(TransformControl.getListjson(response.toString())).getString("userType"));

                        Intent intent = new Intent(LoginActivity.this, NewHomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("resultexception", e.getMessage());
                }
            }
        }, LoginActivity.this);

        MyApplication.mApp.addToRequestQueue(request, TAG);
    }

    @Override
    public boolean setRequestParams(String className, HashMap<String, String> params) {
        // Builds the request only when the base class accepts the params, using its versionCode,
        // currentTime and signRequest. It returns true even if building the JSON threw, in which
        // case no request was queued.
        if (super.setRequestParams(className, params)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("appKey", RequestConfig.APP_KEY);
                obj.put("version", versionCode);
                obj.put("timeStamp", currentTime);
                obj.put("sign", signRequest(this));
                if (params.get("userId") == null) {
                    obj.put("LoginName", et_loginname.getText().toString().trim());
                } else {
                    obj.put("UserId", params.get("userId"));
                }

                obj.put("PassWord", et_password.getText().toString().trim());
                // Passing this activity as Context makes the request also send AppVersion and any
                // stored user id and sign.
                JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.API_LOGIN_V3_1, obj, this, this);
                MyApplication.mApp.addToRequestQueue(request, TAG);
                // The button stays disabled until onResponse or onStop turns it back on, which
                // blocks double submits.
                controlSubmitButton(bt_login, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        mMyProgressDialog.dismiss();
        controlSubmitButton(bt_login, true);
        try {
            if (response.getBoolean("isBizSuccess")) {
                JSONObject obj = new JSONObject(response.getString("data"));
                // If isSkip is false, the account has several roles and the user must pick one. If
                // it is true, the user record comes back directly under stdclass.list.
                if (!obj.getBoolean("isSkip")) {
                    JSONArray nickArr = new JSONArray(obj.getString("listuserResultSimp"));
                    List<RoleModel> roles = new ArrayList<>();
                    RoleModel role;
                    JSONObject nickObj;
                    for (int i = 0; i < nickArr.length(); i++) {
                        role = new RoleModel();
                        nickObj = nickArr.getJSONObject(i);
                        // A null or missing nickName or userId leaves that role field unset, but
                        // the role is still listed.
                        if (!nickObj.isNull("nickName")) {
                            role.setRoleValue(nickObj.getString("nickName"));
                        }
                        if (!nickObj.isNull("userId")) {
                            role.setRoleId(nickObj.getInt("userId"));
                        }
                        roles.add(role);
                    }
                    // 请选择以哪个角色登录
                    roleDialog = new RoleDialog(LoginActivity.this, roles, this, 0);
                    roleDialog.getRoleDialog().show();
                    roleDialog.getRoleDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the dialog clears the captcha state, so the resubmit
                            // triggered by the role choice is not blocked by the code check.
                            if (llSecurityCode.getVisibility() == View.VISIBLE && errorPwd >= 3) {
                                errorPwd = 0;
                                llSecurityCode.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    /**
                     * 登录跳过角色选择
                     */
                    String userJson = new JSONObject(obj.getString("stdclass")).getString("list");
                    // Gson maps the list JSON onto UserInfo, and a JSON null yields null, which is
                    // reported as a failed login.
                    UserInfo userInfo = new Gson().fromJson(userJson, UserInfo.class);
                    if (userInfo != null) {
                        ToastModel.showToastInCenter("登录成功.");
                        DataSaveModel.SaveUserInfo(this, userInfo);
                        DataSaveModel.savePassword(this, et_password.getText().toString().trim());
                        DataSaveModel.saveAuthorinfoName(this, userInfo.getAuthorinfoName());
                        DataSaveModel.saveUserType(this, userInfo.getUserType());
                        // Saving the user sign lets later JsonStrPostRequest calls send it as the
                        // UserSign header.
                        DataSaveModel.saveUserSign(this, userInfo.getUserSign());
                        // 将用户登录性输入框的值保存到SharedPreferences中
                        SharedPreferencesUtil.writerLoginInputText(this, et_loginname.getText().toString().trim());

                        // 调转至首页
                        NewHomeActivity.startAction(LoginActivity.this, userInfo.getMsg());
                        finish();
                    } else {
                        ToastModel.showToastInCenter("登录失败.");
                    }
                }
            } else {
                // 第三次提示输入验证码
                errorPwd++;
                ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
                if (errorPwd >= 3) {
                    // 展示输入验证码布局
                    llSecurityCode.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(REFRESH_SECURITYCODE);
                }
            }
        } catch (Exception e) {
            MyLog.e(MyLog.TAG, e.getMessage());
            // Covers missing keys or malformed data in the response.
            ToastModel.showToastInCenter("登录失败.");
        }
    }

    @Override
    protected void onStop() {
        // Cancels requests tagged with TAG, so no response arrives after leaving the screen. The
        // button is re-enabled because onResponse will not run.
        MyApplication.mApp.cancelPendingRequests(TAG);
        controlSubmitButton(bt_login, true);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back calls the base class exit() instead of just closing this screen.
        exit();
    }

    /**
     * Created while the activity is built, so it uses the main thread's Looper and can touch views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SECURITYCODE:
                    // 刷新时把输入的值重置
                    et_SecurityCode.setText("");
                    // 根据已定义的方法生成对应的Bitmap
                    iv_showCode.setImageBitmap(SecurityCode.getInstance().createBitmap());
                    // Upper-cased to match the upper-cased input compared in login.
                    securityCode = SecurityCode.getInstance().getCode().toUpperCase();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void selectRoleValue(String userId) {
        // Called by RoleDialog with the chosen role's id; it goes through the same checks as a
        // button login.
        login(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application-wide location client and clears both fields, so later code sees
        // null and does not reuse a destroyed client.
        if (MyApplication.mApp.locationClient != null) {
            MyApplication.mApp.locationClient.onDestroy();
            MyApplication.mApp.locationClient = null;
            MyApplication.mApp.locationOption = null;
        }
    }
}
