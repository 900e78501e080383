/*
 * Shows the user's withdrawal history in a paged list with pull to refresh and load more. initView
 * builds the adapter over mDatas and requests the first page. Each reply appends its rows to
 * mDatas and updates the list and the empty-data text. Refresh and load-more both wait two
 * seconds, change the page number in nextPin and post a new request through setRequestParams.
 * isMore turns false once a page comes back empty; after that, load-more only shows a message
 * until a refresh resets it.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.TixianHistoryDetailsModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.baseadapterhelper.CommonAdapter;
import com.lornetor.oto.tob.utils.baseadapterhelper.ViewHolder;
import com.lornetor.oto.tob.utils.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TixianHistoryDetailsActivity extends BaseActivity implements View.OnClickListener,
        XRefreshView.XRefreshViewListener {
    private final String className = "com.lornetor.oto.tob.usercenter.TixianHistoryDetailsActivity";

    private XRefreshView refreshView;
    private List<TixianHistoryDetailsModel> mDatas;
    private CommonAdapter<TixianHistoryDetailsModel> mAdapter;
    /**
     * Static, so the last refresh time survives across instances of this screen and initView
     * restores it into the refresh view.
     */
    public static long lastRefreshTime;
    private boolean isMore = true;
    /**
     * Fixed filter sent as Status with every request.
     */
    private int status = 20;
    /**
     * Page size, sent as PageSize.
     */
    private int limit = 10;
    /**
     * One-based page number sent as PageNo; refresh resets it to 1 and load-more adds 1.
     */
    private int nextPin = 1;
    private TextView tv_none_data;
    private ListView lv_tixian_history;

    /*
     * 开始
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, TixianHistoryDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_history_details_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("历史提现");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        mDatas = new ArrayList<TixianHistoryDetailsModel>();
        tv_none_data = (TextView) findViewById(R.id.tv_none_data);
        lv_tixian_history = (ListView) findViewById(R.id.lv_tixian_history);
        // Each row shows the apply time, payment time, card description, requested amount and paid
        // amount of one record.
        mAdapter = new CommonAdapter<TixianHistoryDetailsModel>(this, mDatas, R.layout.tixian_history_details_item) {
            @Override
            public void convert(ViewHolder helper, TixianHistoryDetailsModel item) {
                helper.setText(R.id.tv_apply_time_history_details, item.getApplyTime());
                helper.setText(R.id.tv_clearing_time_history_details, item.getPaymentTime());
                helper.setText(R.id.tv_card_number_history_details, item.getBankCardDes());
                helper.setText(R.id.tv_apply_amount_history_details, item.getWithdrawalsAmount());
                helper.setText(R.id.tv_amount_money_history_details, item.getPayment());
            }
        };
        lv_tixian_history.setAdapter(mAdapter);
        refreshView = (XRefreshView) findViewById(R.id.refreshView);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setXRefreshViewListener(this);
        // Loads the first page as soon as the views are set up.
        setRequestParams(className);

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_ibtn:
            finish();
            break;
        }
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is emptied before page 1 is requested, so refreshed rows do not pile
                // onto the old ones. stopRefresh runs right after the request is queued, not when
                // the reply arrives.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                nextPin = 1;
                isMore = true;
                setRequestParams(className);
                lastRefreshTime = refreshView.getLastRefreshTime();
                refreshView.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with 25 records and a page size of 10, pages 1 to 3 return 10, 10 and 5
                // rows. The short page 3 still leaves isMore true, so one more load asks for page
                // 4. That page comes back empty and sets isMore false, and the next pull only
                // shows the no-more message.
                if (isMore) {
                    nextPin += 1;
                    setRequestParams(className);
                    refreshView.stopLoadMore();
                } else {
                    ToastModel.showToastInCenter("没有更多历史数据.");
                    refreshView.stopLoadMore();
                }
            }
        }, 2000);
    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * 请求佣金提现列表信息
     * @see com.lornetor.oto.tob.BaseActivity#setRequestParams(java.lang.String)
     */
    @Override
    public boolean setRequestParams(String str) {
        if (!super.setRequestParams(str)) {
            return false;
        }
        // appKey, version, timeStamp and sign come from RequestConfig and from fields and methods
        // of the base activity; the paging values are sent as strings.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(this));
            obj.put("UserId", DataSaveModel.getUserId(this));
            obj.put("Status", status + "");
            obj.put("PageSize", limit + "");
            obj.put("PageNo", nextPin + "");
            JsonStrPostRequest jsonObjectRequest = new JsonStrPostRequest(this, Urls.API_POST_GETWITHDRAWALSCOMMISSIONLIST,
                    obj, this, this);
            // The request is tagged with the class name passed in as str.
            MyApplication.mApp.addToRequestQueue(jsonObjectRequest, str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取佣金提现列表信息
     * @see com.lornetor.oto.tob.BaseActivity#onResponse(org.json.JSONObject)
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        super.onResponse(jsonObject);
        MyLog.d(MyLog.TAG, "获取佣金提现列表信息-->" + jsonObject.toString());
        try {
            // A reply whose isBizSuccess is false is ignored, and this method then leaves the
            // progress dialog open.
            if (jsonObject.getBoolean("isBizSuccess")) {// 业务成功
                mMyProgressDialog.dismiss();//关闭加载对话框
                // data holds the array as a string, so it is parsed again into a JSONArray.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        TixianHistoryDetailsModel txhdm = new TixianHistoryDetailsModel();
                        txhdm.setWithdrawalsId(obj.getInt("withdrawalsId"));
                        txhdm.setWithdrawalsAmount(obj.getString("withdrawalsAmount"));
                        txhdm.setPayment(obj.getString("payment"));
                        // Only bankCardDes is optional. Any other missing key throws and ends the
                        // loop; rows already added stay in mDatas and are shown.
                        txhdm.setBankCardDes(obj.optString("bankCardDes"));
                        txhdm.setApplyTime(obj.getString("applyTime"));
                        txhdm.setPaymentTime(obj.getString("paymentTime"));
                        txhdm.setWithdrawalsSataus(obj.getString("withdrawalsSataus"));
                        mDatas.add(txhdm);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty page marks the end of the history; mDatas is not cleared, so rows
                    // from earlier pages stay on screen.
                    isMore = false;
                }
                // The empty-data text appears only when no rows have been loaded at all, not when
                // just the latest page was empty.
                if (mDatas.size() > 0) {
                    tv_none_data.setVisibility(View.GONE);
                } else {
                    tv_none_data.setVisibility(View.VISIBLE);

                }
            }
        } catch (JSONException e) {
            // A malformed reply still refreshes the list, so rows parsed before the error appear,
            // and the empty-data text is set from what was loaded.
            mAdapter.notifyDataSetChanged();
            tv_none_data.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
            e.printStackTrace();
        }
    }


}
