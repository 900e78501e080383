/*
 * Shows a project's agent policy and starts agent applications for it. initData reads ProjectId,
 * ShopName and ProviderUserId from the launch extras, then requests the project details
 * (requestType 1) under the provider's user id and binds them into the AgentPolicy view helper.
 * Either submit button instead requests the signed-in user's applied-agent info (requestType 2).
 * responseApplyAgent then opens the authentication dialog, the application screen or the
 * applied-agent screen. The requestType field remembers which request is in flight so onResponse
 * can route the reply. A local broadcast of an agent application finishes this screen.
 */
package com.lornetor.oto.tob.usercenter.myproxy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AgentProjectModel;
import com.lornetor.oto.tob.bean.AlreadyAppliedModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.myproxy.viewdisplay.AgentPolicy;
import com.lornetor.oto.tob.usercenter.userauth.EditAuthenticationActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**====================================
 * Class description：代理政策
 *===================================*/
@SuppressLint("HandlerLeak")
public class AgentPolicyActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG=AgentPolicyActivity.class.getName();
    private AgentPolicy agentPolicy;
    private View llRootView;
    private TextView tvAgentPolicySubmit,tvDerivativeSubmit;

    private AgentProjectModel agentModel=null;
    private AlreadyAppliedModel appliedModel=null;
    private String shopName=null;
    private String projectId=null;//项目Id
    private String providerUserId=null;
    /**
     * 0 when idle, 1 for project details, 2 for applied-agent info; set in setRequestParams and
     * reset to 0 at the end of onResponse.
     */
    private int requestType=0;

    /**
     * Given to AgentPolicy; it handles no messages.
     */
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    /**
     * The bundle must carry ProjectId, ShopName and ProviderUserId as strings, because initData
     * reads them from the extras.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AgentPolicyActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentpolicy_main);
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("代理政策");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);

        llRootView=findViewById(R.id.llRootView);
        // AgentPolicy keeps the root view and fills it later through bindingDataToUI when the
        // project details arrive.
        agentPolicy=new AgentPolicy(this,mHandler,llRootView);

        tvAgentPolicySubmit=(TextView)findViewById(R.id.tvAgentPolicySubmit);
        tvDerivativeSubmit=(TextView)findViewById(R.id.tvDerivativeSubmit);
        tvAgentPolicySubmit.setOnClickListener(this);
        tvDerivativeSubmit.setOnClickListener(this);
    }

    /**
     * 接收项目Id、店铺名和商家Id
     */
    private void initData(){
        //接收
        projectId=getIntent().getExtras().getString("ProjectId");
        shopName=getIntent().getExtras().getString("ShopName");
        providerUserId=getIntent().getExtras().getString("ProviderUserId");

        HashMap<String,String> params=new HashMap<>();
        params.put("projectId",projectId);
        // "1" selects the project-detail request in setRequestParams.
        params.put("requestType","1");
        setRequestParams(TAG,params);

        //动态注册广播接收器
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction("com.lornetor.oto.tob.agentapplyed");
        // Registered here and unregistered in onDestroy; the two calls must stay paired on the
        // same receiver object.
        MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver,mFilter);
    }

    /**
     * 按请求类型获取代理项目详情或自己的代理信息
     */
    @Override
    public boolean setRequestParams(String className, HashMap<String, String> params) {
        // If the base class refuses the request, nothing is sent and requestType keeps its old
        // value.
        if(!super.setRequestParams(className, params)){return false;}
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version",versionCode);
            obj.put("timeStamp",currentTime);
            obj.put("sign",signRequest(this));
            obj.put("ProjectId",params.get("projectId"));

            JsonStrPostRequest request = null;
            // Stored before sending so onResponse knows which reply arrives.
            requestType=Integer.parseInt(params.get("requestType"));
            if(params.get("requestType").equals("1")){
                //根据项目Id获取项目信息
                obj.put("UserId",providerUserId);
                request = new JsonStrPostRequest(this, Urls.API_GETPROJECTDETAIL_V3_6, obj, this,this);
            }else if(params.get("requestType").equals("2")){
                //根据项目Id获取自己的完整代理信息
                obj.put("UserId",DataSaveModel.getUserId(this));
                // Same ProjectId, but with the signed-in user's id, sent to the applied-agent
                // endpoint.
                request = new JsonStrPostRequest(this, Urls.API_APPLYEDAGENT_V3_6,obj,this,this);
            }

            MyApplication.mApp.addToRequestQueue(request, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        mMyProgressDialog.dismiss();

        try {
            if(response.getBoolean("isBizSuccess")){
                // Routed by the requestType recorded when the request was sent.
                if(requestType==1){
                    //根据项目Id获取项目详情
                    MyLog.d(MyLog.TAG,"根据项目Id获取项目信息"+response.toString());
                    agentModel=ReceJson.getInstance().receAgentProjectDetail(response.getString("data"));
                    if(agentModel!=null){
                        agentPolicy.bindingDataToUI(agentModel);
                    }
                }else if(requestType==2){
                    //根据项目Id获取自己的完整代理信息
                    MyLog.d(MyLog.TAG,"获取申请的代理信息"+response.toString());
                    appliedModel=ReceJson.getInstance().receAlreadyAppliedModel(response.getString("data"));
                    if(appliedModel!=null){
                        responseApplyAgent();
                    }
                }
            }else{
                // On a business failure the server's bizErrorMsg is shown as it is.
                ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
            }
        } catch (Exception e) {
            // Any parse or missing-key error lands here and shows a generic server-data message.
            MyLog.e(MyLog.TAG, e.getMessage());
            ToastModel.showToastInCenter("服务器数据异常。");
        }
        // Reset after every reply, whether it succeeded, failed or threw.
        requestType=0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.llProject:
                //点击进入项目海报
                if(!StringModel.isEmpty(agentModel.getPoster())&&!agentModel.getPoster().equals("null")){
                    Bundle posterBundle=new Bundle();
                    posterBundle.putString("ProjectName",agentModel.getProjectName());
                    posterBundle.putString("ProjectPoster",agentModel.getPoster());
                    ProjectPosterActivity.startAction(this,posterBundle);
                }
                break;
            case R.id.llMoreAbout:
                //更多商品
                if(!StringModel.isEmpty(shopName)){
                    Bundle bundle=new Bundle();
                    bundle.putString("Shop_Name",shopName);
                    bundle.putString("ProviderUserId",providerUserId);
                    MoreProductActivity.startAction(this,bundle);
                }
                break;
            // Both submit buttons go through toApplyAgent, which first fetches the user's
            // applied-agent info before any screen opens.
            case R.id.tvAgentPolicySubmit:
                //升级总代
                Bundle bundle=new Bundle();
                bundle.putInt("AGENT_TYPE",1);
                bundle.putString("ProjectId",projectId);
                toApplyAgent(bundle);
                break;
            case R.id.tvDerivativeSubmit:
                //升级代理
                Bundle bundleDer=new Bundle();
                bundleDer.putInt("AGENT_TYPE",2);
                bundleDer.putString("ProjectId",projectId);
                toApplyAgent(bundleDer);
                break;
            // confrim_btn and cancel_btn belong to the dialog built in responseApplyAgent, which
            // uses this activity as its click listener.
            case R.id.confrim_btn:
                Bundle authbundle = new Bundle();
                authbundle.putInt("fromType",2);
                authbundle.putString("ProjectId",projectId);
                // fromType 2 and the project and provider ids are passed to the authentication
                // screen.
                authbundle.putSerializable("ProviderUserId",providerUserId);
                EditAuthenticationActivity.startAction(this,authbundle);
                dialog.dismiss();
                break;
            case R.id.cancel_btn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * 申请代理方法
     */
    private void toApplyAgent(Bundle bundle){
        // Sends requestType "2"; projectId comes from the field, not from the bundle argument.
        HashMap<String,String> params=new HashMap<>();
        params.put("projectId",projectId);
        params.put("requestType","2");
        setRequestParams(TAG,params);
    }

    /**
     * 代理政策与正常项目代理响应
     */
    private void responseApplyAgent(){
        Bundle bundle=new Bundle();
        // Decision: agency info set leads to the applied-agent screen; no agency info and no
        // license shows the dialog; a license present opens the application screen with Authed
        // true.
        if(appliedModel.getAgencyProtoInfo()==null){
            //未申请过
            if(appliedModel.getLicense()==null){
                //未认证
                if(dialog==null){
                    // The dialog is built once and reused on later taps.
                    dialog=ConfirmModel.CancelAlertToTagDialog("请先填写身份认证信息","去认证","取消",this,this);
                }
                //弹出对话框
                dialog.show();
            }else if(appliedModel.getLicense()!=null){
                //已认证
                bundle.putBoolean("Authed",true);
                bundle.putSerializable("AppliedModel",appliedModel);
                bundle.putString("ProviderUserId",providerUserId);
                ApplyAgentActivity.startAction(this,bundle);
            }
        }else{
            //已申请过代理
            bundle.putSerializable("AppliedModel",appliedModel);
            ApplyedAgentActivity.startAction(this,bundle);
        }
    }

    //动态对话框
    private Dialog dialog=null;

    /**--------------------------------
     * 利用广播接收申请代理成功通知
     *---------------------------------*/
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(MyLog.TAG,"申请代理成功了---返回商品详情界面");
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot fire on a destroyed activity.
        MyApplication.mApp.mLocalBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
