/*
 * Shows the user's channels in a pull-to-refresh list that is filtered by a three-way tab and
 * loaded in pages of limit items per request. Each request posts the signed parameters with the
 * current channel_type and the nextPin offset; onResponse passes the reply to getSuccess, which
 * either replaces the list or appends to it. getSuccess then switches pull-up loading on or off by
 * comparing the loaded count with totalCount and moves nextPin to the new size. Changing tab,
 * pulling down, or returning from the add or edit screens resets nextPin to 0, so the next reply
 * starts a fresh list and a new adapter.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyChannelAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ChannelInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChannelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private final String className = "com.lornetor.oto.tob.usercenter.MyChannelActivity";
    private final String TAG = "MyChannelActivity";
    /**
     * Offset sent as PageNo, and it counts items, not pages: after getSuccess it holds
     * channelInfos.size(), for example 10 after the first page of 10.
     */
    private int nextPin = 0;
    /**
     * Total from the last reply's totalCount, compared with the loaded count to decide whether
     * more pages exist.
     */
    private int allCount = 0;
    private PullToRefreshListView pullList;
    private ListView listView;
    private int limit = 10;
    private LinearLayout none_date_linearlayout;
    private TextView tv_all_channel, tv_ziyou_channel, tv_waibu_channel;
    private View line_all_channel, line_ziyou_channel, line_waibu_channel;
    /**
     * Filter sent as ChannelType: 0 for the all tab, 1 for tv_ziyou_channel and 2 for
     * tv_waibu_channel.
     */
    private int channel_type = 0;
    private List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
    private MyChannelAdapter adapter;
    /**
     * Message code posted to mHandler, both by pull-down refresh and possibly by the adapter,
     * which also receives the handler.
     */
    public static final int LOAD_DATA = 3638147;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // Resetting the offset first makes the reply replace the list rather than add
                    // to it.
                    nextPin = 0;
                    setRequestParams(className);
                    break;
            }
        }
    };
    private LinearLayout mResultLayout;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, MyChannelActivity.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_channel_layout);
        // Without a network the no-network view is shown and no request is sent.
        if (!ActivityModel.isNetAvailable()) {
            ifExitNet(false);
        } else {
            setRequestParams(className);
        }

    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        super.initView();
        titleText.setText("我的渠道");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);
        clickIcon.setVisibility(View.VISIBLE);
        clickIcon.setBackgroundResource(R.drawable.add_to_yf);
        clickIcon.setOnClickListener(this);
        none_date_linearlayout = (LinearLayout) findViewById(R.id.none_date_linearlayout_);
        tv_all_channel = (TextView) findViewById(R.id.tv_all_channel);
        tv_ziyou_channel = (TextView) findViewById(R.id.tv_ziyou_channel);
        tv_waibu_channel = (TextView) findViewById(R.id.tv_waibu_channel);
        tv_all_channel.setOnClickListener(this);
        tv_ziyou_channel.setOnClickListener(this);
        tv_waibu_channel.setOnClickListener(this);

        line_all_channel = findViewById(R.id.line_all_channel);
        line_ziyou_channel = findViewById(R.id.line_ziyou_channel);
        line_waibu_channel = findViewById(R.id.line_waibu_channel);

        mResultLayout = (LinearLayout) findViewById(R.id.my_channel_layout_container);
        // The empty-state content is inflated into none_date_linearlayout, which showListView
        // toggles against the pull list.
        LinearLayout noneView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_channel_none_layout, null);
        none_date_linearlayout.addView(noneView);
        pullList = (PullToRefreshListView) findViewById(R.id.my_channel_pullList);
        // The refreshable ListView has the pull-to-refresh header as its first row, which is why
        // onItemClick subtracts one from the position.
        listView = pullList.getRefreshableView();
        pullList.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean setRequestParams(String className) {
        if (!super.setRequestParams(className)) {
            return false;
        }
        //请求参数的JSONObject
        JSONObject parames = new JSONObject();
        try {
            parames.put("appKey", "YOUR_APP_KEY");

            //这是版本号
            parames.put("version", versionCode);
            parames.put("timeStamp", currentTime);
            // The signature is computed after version and timeStamp are set; it is called with the
            // activity only.
            String sign = signRequest(this);
            parames.put("sign", sign);
            parames.put("UserId", DataSaveModel.getUserId(this));
            // All paging values are sent as strings, for example ChannelType "1", PageNo "20",
            // PageSize "10".
            parames.put("ChannelType", channel_type + "");
            parames.put("PageNo", nextPin + "");
            parames.put("PageSize", limit + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonStrPostRequest jsonParams = new JsonStrPostRequest(this, Urls.CHANNEL_LIST_TYPE,
                parames, this, this);
        MyApplication.mApp.addToRequestQueue(jsonParams, TAG);
        return true;
    }

    @Override
    protected void onStop() {
        // Pending requests tagged TAG are cancelled so their replies do not reach a stopped
        // screen.
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        MyLog.e(MyLog.TAG, "渠道列表返回数据--->" + response.toString());
        // The refresh spinner is stopped before parsing so that it also ends when the reply cannot
        // be read.
        pullList.onRefreshComplete();
        try {
            allCount = response.getInt("totalCount");
            // A non-zero total with a list that cannot be read shows the empty view.
            if (allCount != 0) {
                if (TransformControl.getChannelList_3(response) != null) {
                    showListView(true);
                    getSuccess(response);
                } else {
                    showListView(false);
                }
            } else {
                // A total of 0 empties the view only for a first page; for a later page the loaded
                // rows stay.
                if (nextPin == 0) {
                    showListView(false);
                }
            }

        } catch (Exception e) {
            // Any read error, including a missing totalCount, ends here with a toast and no change
            // to the list.
            e.printStackTrace();
            ToastModel.showToastInCenter("服务器异常，请稍后再试!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The spinner is stopped on network errors as well, so the pull gesture can be used again.
        pullList.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one for the header row: tapping the first channel gives
        // position 1 and index 0.
        ChannelDetailActivity.startAction(this, channelInfos.get(position - 1).getUserChannelId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_goodscenter_ibtn:
                AddChannelActivity.startAction(this, 101);
                break;
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.my_channel_add_btn:
                AddChannelActivity.startAction(this, 101);
                break;
            // Each tab highlights its own label and underline, then clears the list, resets the
            // offset, sets channel_type and fetches again.
            case R.id.tv_all_channel:
                listView.setSelection(0);
                tv_all_channel.setTextColor(getResources().getColor(R.color.watermelon_red));
                tv_waibu_channel.setTextColor(getResources().getColor(
                        R.color.black));
                tv_ziyou_channel.setTextColor(getResources().getColor(
                        R.color.black));

                line_all_channel.setVisibility(View.VISIBLE);
                line_waibu_channel.setVisibility(View.INVISIBLE);
                line_ziyou_channel.setVisibility(View.INVISIBLE);


                // These hex colours are set after the resource colours above, so they are the ones
                // that show.
                tv_all_channel.setTextColor(Color.parseColor("#EE0000"));
                tv_ziyou_channel.setTextColor(Color.parseColor("#000000"));
                tv_waibu_channel.setTextColor(Color.parseColor("#000000"));

                channelInfos.clear();
                nextPin = 0;
                channel_type = 0;
                setRequestParams(className);
                break;
            case R.id.tv_ziyou_channel:
                listView.setSelection(0);
                tv_ziyou_channel.setTextColor(getResources().getColor(
                        R.color.watermelon_red));
                tv_waibu_channel.setTextColor(getResources().getColor(
                        R.color.black));
                tv_all_channel.setTextColor(getResources().getColor(
                        R.color.black));
                line_ziyou_channel.setVisibility(View.VISIBLE);
                line_waibu_channel.setVisibility(View.INVISIBLE);
                line_all_channel.setVisibility(View.INVISIBLE);


                tv_ziyou_channel.setTextColor(Color.parseColor("#EE0000"));
                tv_all_channel.setTextColor(Color.parseColor("#000000"));
                tv_waibu_channel.setTextColor(Color.parseColor("#000000"));

                channelInfos.clear();
                nextPin = 0;
                channel_type = 1;
                setRequestParams(className);
                break;
            case R.id.tv_waibu_channel:
                listView.setSelection(0);
                tv_waibu_channel.setTextColor(getResources().getColor(
                        R.color.watermelon_red));
                tv_ziyou_channel.setTextColor(getResources().getColor(
                        R.color.black));
                tv_all_channel.setTextColor(getResources().getColor(
                        R.color.black));
                line_waibu_channel.setVisibility(View.VISIBLE);
                line_ziyou_channel.setVisibility(View.INVISIBLE);
                line_all_channel.setVisibility(View.INVISIBLE);


                tv_waibu_channel.setTextColor(Color.parseColor("#EE0000"));
                tv_all_channel.setTextColor(Color.parseColor("#000000"));
                tv_all_channel.setTextColor(Color.parseColor("#000000"));

                channelInfos.clear();
                nextPin = 0;
                channel_type = 2;
                setRequestParams(className);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK cause no reload.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 101: //渠道列表-添加渠道-返回
                // Request code 101 is sent from the add screen; 102 is not started on this screen
                // and is assumed to be the detail screen's edit flow.
                nextPin = 0;
                setRequestParams(className);
                break;

            case 102: //渠道详情-编辑-返回
                nextPin = 0;
                setRequestParams(className);
                break;
            default:
                break;
        }
    }

    /**
     * getChannelList_3 is called again here, so the reply is parsed twice in onResponse.
     */
    public void getSuccess(JSONObject jsonObject) throws Exception {
        // A non-zero offset means a later page, so its items are appended; offset 0 swaps in the
        // new list object.
        if (nextPin > 0) {
            channelInfos.addAll(TransformControl.getChannelList_3(jsonObject));
        } else {
            channelInfos = TransformControl.getChannelList_3(jsonObject);
        }
        // For example, a totalCount of 25 with 20 loaded leaves 5, so BOTH keeps pull-up loading
        // on; at 25 loaded only pull-down stays.
        if ((this.allCount - channelInfos.size()) > 0) {
            pullList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // setData must run before nextPin moves, because it uses nextPin 0 to tell when a new
        // adapter is needed.
        setData();
        // The offset becomes the loaded count, so the next PageNo continues after the last item.
        nextPin = channelInfos.size();

    }

    public void setData() {
        // A new adapter is built only on a fresh load (nextPin 0), when the list reference was
        // replaced. For later pages, notifyDataSetChanged is enough.
        if (adapter == null || nextPin == 0) {
            adapter = null;
            // The adapter is given the progress dialog and mHandler, so it can post LOAD_DATA to
            // reload from the first page.
            adapter = new MyChannelAdapter(this, channelInfos, mMyProgressDialog, mHandler);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Posting LOAD_DATA instead of calling setRequestParams directly makes sure nextPin is
        // reset to 0 first.
        mHandler.sendEmptyMessage(LOAD_DATA);

    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page only when something is already loaded, using the current
        // nextPin as the offset.
        if (channelInfos != null && channelInfos.size() > 0) {
            setRequestParams(className);
        }
    }

    public void showListView(boolean isShow) {
        none_date_linearlayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        pullList.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * false shows the no-network view and hides both the list and the no-data view; true does the
     * opposite.
     */
    public void ifExitNet(boolean isFromNet) {
        noneNet.setVisibility(isFromNet ? View.GONE : View.VISIBLE);
        noneDate.setVisibility(isFromNet ? View.VISIBLE : View.GONE);
        pullList.setVisibility(isFromNet ? View.VISIBLE : View.GONE);
    }
}
