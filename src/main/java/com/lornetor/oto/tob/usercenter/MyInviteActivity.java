/*
 * Shows the signed-in user's invitations as a paged pull-to-refresh list, or an empty-state panel
 * with an invite button when there are none. Pages are fetched by POST with offset nextPin and
 * page size limit, and the answer comes back through onResponse or onErrorResponse. A pull down
 * resets the offset to zero so the next answer replaces the list, and a pull up asks for the page
 * after the items already loaded. requestPending records a request in flight: onStop cancels it,
 * and onRestart sends it again.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.InviteAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.InviteProviderInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

    private final String className = "com.lornetor.oto.tob.usercenter.MyInviteActivity" ;  //请求数据类名

    private final String TAG = "MyInviteActivity"; // 标记日志
    private LinearLayout mResultLayout;
    private PullToRefreshListView pullListView ;

    /**
     * Total count reported by the server; the number loaded is compared against it to decide
     * whether pull-up stays available.
     */
    private int allCount = 0 ;
    /**
     * Offset of the next page, kept equal to the number of items loaded; zero means the next
     * answer replaces the list rather than extending it.
     */
    private int nextPin = 0 ;
    private int limit = 10 ;
    /**
     * True from queuing a request until its answer or error arrives, and not cleared by onStop, so
     * onRestart can tell that a cancelled request must be sent again.
     */
    private boolean requestPending = false ;

    private List<InviteProviderInfo> invites;
    private InviteAdapter adapter ;


    public static  void startAction(Context mContext){
        Intent intent = new Intent(mContext,MyInviteActivity.class) ;
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_invite_layout);

        // The first page is requested at creation with offset 0.
        setRequestParams(className);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        super.initView();
        titleText.setText("我的邀请");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);
        clickIcon.setBackgroundResource(R.drawable.btn_yaoqing);
        clickIcon.setOnClickListener(this);
        // The empty-state panel is inflated once into the base class's noneDate container;
        // showListView then only toggles its visibility.
        LinearLayout none = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_channel_none_layout,null);
        Button btn = (Button) none.findViewById(R.id.my_channel_add_btn);
        btn.setText("立即邀请");
        TextView tv = (TextView) none.findViewById(R.id.none_logo_text);
        TextView tv_des = (TextView) none.findViewById(R.id.none_des_text);
        tv.setText("");
        tv_des.setText(getResources().getString(R.string.invite_join_des_str));
        noneDate.addView(none) ;

        mResultLayout = (LinearLayout) findViewById(R.id.my_invite_layout_container);
        pullListView = (PullToRefreshListView) findViewById(R.id.my_invite_pullList);
        pullListView.setOnRefreshListener(this);
    }

    @Override
    public boolean setRequestParams(String className) {
        // When the base check refuses, nothing is queued and requestPending keeps its old value.
        if(!super.setRequestParams(className)){
            return false ;
        }else{
            Map<String,String> map = new HashMap<String, String>();
            map.put("user_id", DataSaveModel.getUserId(this));
            map.put("offset",nextPin+"");
            map.put("limit",limit+"");
            // This activity is both the success and the error listener, so every outcome reaches
            // onResponse or onErrorResponse.
            JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GWT_INVITE_LIST,map,this,this);
            MyApplication.mApp.addToRequestQueue(request, TAG);
            requestPending = true ;
            return true;
        }
    }


    @Override
    protected void onStop() {
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sends again the request that was dropped when the screen stopped.
        if(requestPending){
            requestPending = false ;
            // If the resend is refused, the refresh indicator is stopped so it does not keep
            // spinning.
            if(!setRequestParams(className)){
                pullListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // The flag and the indicator are reset before parsing, so a parse failure still leaves the
        // list usable.
        requestPending = false ;
        pullListView.onRefreshComplete();
        try {
            if(response.getInt("status") == 200){
                // The total is stored before the list is checked, so it is updated even when the
                // empty state is shown.
                allCount = response.getJSONObject("stdclass").getInt("total") ;
                if(TransformControl.getInviteList(response) == null){
                    showListView(false);
                }else{
                    showListView(true);
                    getSuccess(response);
                }
            }else{
                showListView(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastModel.showToastInCenter("服务器异常，请稍后再试!");
        }
    }

    /**
     * With limit 10 and a total of 25, the first answer sets the list to 10 items and pull-up
     * stays on; the next two pages add 10 and then 5 items, and at 25 the list allows only
     * pull-down.
     */
    public void getSuccess(JSONObject jsonObject)throws Exception{
        if(nextPin>0){
            invites.addAll(TransformControl.getInviteList(jsonObject)) ;
        }else {
            invites = TransformControl.getInviteList(jsonObject) ;
        }
        nextPin = invites.size() ;
        if(allCount - invites.size() > 0){
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        setData();
    }

    public void setData(){
        // The adapter is rebuilt while no more than one page is loaded, which covers both the
        // first load and a pull-down refresh; later pages only notify the existing adapter of the
        // added rows.
        if(adapter==null || nextPin<=limit){
            adapter = null ;
            adapter = new InviteAdapter(this, invites);
            pullListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        requestPending = false ;
        pullListView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break ;
            case R.id.top_goodscenter_ibtn:
                InviteJoinActivity.startAction(this);
                break ;
            case R.id.my_channel_add_btn:
                InviteJoinActivity.startAction(this);
                break ;
            default:break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        nextPin = 0 ;
        setRequestParams(className);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up is ignored until at least one item is loaded.
        if(invites!=null && invites.size()>0){
            setRequestParams(className);
        }
    }

    public void showListView(boolean isShow){
        // The empty panel and the list are shown in opposition, and the title-bar invite icon
        // appears only with the list.
        noneDate.setVisibility(isShow?View.GONE:View.VISIBLE);
        mResultLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
        clickIcon.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
}
