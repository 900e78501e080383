/*
 * Shows a paged list of commission records for the signed-in user, filtered by the settlement
 * status passed in the launching intent, below a red header that shows a total amount. initView
 * builds the header, binds the adapter to mDatas and requests the first page. onResponse appends
 * each returned record to mDatas and refreshes the adapter. Pull-to-refresh clears the list and
 * starts again at page 1, while load-more advances nextPin and asks for the next page. An empty
 * page sets isMore to false, so later load-more gestures only show a toast.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AmountYongjinModel;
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

public class AmountYongjinActivity extends BaseActivity implements View.OnClickListener,
        XRefreshView.XRefreshViewListener {

    /**
     * child01 is the header caption and child02 the large amount; both are built in code and
     * placed in the list header rather than taken from the layout.
     */
    private TextView child01, child02, tv_none_data;
    private ListView amountListView;
    private CommonAdapter<AmountYongjinModel> mAdapter;
    private XRefreshView refreshView;

    private List<AmountYongjinModel> mDatas;
    private final String className = "com.lornetor.oto.tob.usercenter.AmountYongjinActivity";
    /**
     * Cleared when a page comes back empty and set again on pull-to-refresh; onLoadMore checks it
     * before requesting another page.
     */
    private boolean isMore = true;
    /**
     * Static, so the refresh time outlives a single screen and is restored into the refresh view
     * each time initView runs.
     */
    public static long lastRefreshTime;
    /**
     * limit is sent as PageSize and nextPin as the 1-based PageNo; with limit 10, page 3 asks for
     * records 21 to 30.
     */
    private int limit = 10;
    private int nextPin = 1;
    private int status = 0; // 0:默认值 1:已结算金额 2:待结算金额

    /**
     * money becomes the header total and status picks both the records requested and the header
     * labels; a status other than 1 or 2 leaves the title and caption unset.
     */
    public static void startAction(Context mContext, String money, int status) {
        Intent intent = new Intent(mContext, AmountYongjinActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("status", status);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amount_yongjin_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);

        LinearLayout ll = new LinearLayout(this);
        ll.setBackgroundColor(Color.rgb(228, 95, 96));
        ll.setOrientation(LinearLayout.VERTICAL);
        // Padding values here are raw pixels, not density-independent units.
        ll.setPadding(0, 73, 0, 73);


        child01 = new TextView(this);
        child01.setTextColor(Color.rgb(255, 255, 255));
        child01.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(child01);

        child02 = new TextView(this);
        child02.setPadding(0, 10, 0, 0);
        child02.setTextColor(Color.rgb(255, 255, 255));
        child02.setGravity(Gravity.CENTER_HORIZONTAL);
        child02.setTextSize(35);
        ll.addView(child02);

        // status must be read before the first request below, because setRequestParams sends it as
        // SettlementStatus.
        status = intent.getIntExtra("status", 0);
        if (status == 1) {
            titleText.setText("已结算金额");
            child01.setText("已结算总金额（元）");
            // The amount stays at 0.00 until a page with at least one record arrives.
            child02.setText("0.00");
        } else if (status == 2) {
            titleText.setText("待结算金额");
            child01.setText("待结算总金额（元）");
            child02.setText("0.00");
        }

        mDatas = new ArrayList<AmountYongjinModel>();
        tv_none_data = (TextView) this.findViewById(R.id.tv_none_data);
        amountListView = (ListView) this.findViewById(R.id.amountListView);
        refreshView = (XRefreshView) this.findViewById(R.id.refreshView);
        // The header is added before setAdapter below; on older Android versions adding a header
        // after the adapter is set throws.
        amountListView.addHeaderView(ll);

        // Each row is filled from one AmountYongjinModel, with the commission, its type, the buyer
        // and the buyer type shown behind fixed Chinese labels.
        mAdapter = new CommonAdapter<AmountYongjinModel>(this, mDatas,
                R.layout.amount_yongjin_details_item) {
            @Override
            public void convert(ViewHolder holder, AmountYongjinModel m) {
                holder.setText(R.id.tv_goods_time, m.getReciveTime());
                holder.setText(R.id.tv_order_number, m.getOrderPackageCode());
                holder.setText(R.id.tv_commission, "佣金：￥" + m.getCommission());
                holder.setText(R.id.tv_commission_type, "佣金类别：" + m.getReferrerSettlementTypeName());
                holder.setText(R.id.tv_purchaser, "购买者：" + m.getBuyUserName());
                holder.setText(R.id.tv_purchaser_type, "用户类别：" + m.getBuyUserTypeName());
            }
        };

        amountListView.setAdapter(mAdapter);


        // 设置是否可以下拉刷新
        refreshView.setPullRefreshEnable(true);
        // 设置是否可以上拉加载
        refreshView.setPullLoadEnable(true);
        // 设置上次刷新的时间
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        // 设置是否可以自动刷新
        refreshView.setAutoRefresh(false);
        refreshView.setXRefreshViewListener(this);

        // Asks for page 1, since nextPin starts at 1, as soon as the views are ready.
        setRequestParams(className);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
        }

    }

    @Override
    public boolean setRequestParams(String tab) {
        // When the base check returns false, nothing is sent and the caller gets false.
        if (!super.setRequestParams(tab))
            return false;
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", RequestConfig.APP_KEY);
            obj.put("version", versionCode);
            obj.put("timeStamp", currentTime);
            obj.put("sign", signRequest(this));

            obj.put("UserId", DataSaveModel.getUserId(this));
            // Filter and paging values are sent as strings; status 2 on page 3 sends "2", "10" and
            // "3".
            obj.put("SettlementStatus", status + "");
            obj.put("PageSize", limit + "");
            obj.put("PageNo", nextPin + "");

            JsonStrPostRequest request = new JsonStrPostRequest(this,
                    Urls.API_POST_REFERRERSETTLEMENT, obj, this, this);
            MyApplication.mApp.addToRequestQueue(request, tab);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true once the base check passes, whether or not building the JSON succeeded.
        return true;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        MyLog.d(MyLog.TAG, "获取待结算佣金信息-->" + response.toString());
        try {
            // The progress dialog is dismissed only on business success; "data" is read as text
            // and parsed again into an array.
            if (response.getBoolean("isBizSuccess")) {
                mMyProgressDialog.dismiss();
                JSONArray jsonArray = new JSONArray(response.getString("data"));

                // A non-empty page sets the header amount and appends its records after the
                // existing ones, so pages add up. An empty page only clears isMore and leaves the
                // list as it is.
                if (jsonArray.length() > 0) {

                    // 设置金额
                    child02.setText(intent.getStringExtra("money"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mtemp = (JSONObject) jsonArray.get(i);
                        AmountYongjinModel ayjm = new AmountYongjinModel();

                        // A missing key throws JSONException, which stops the rest of the page.
                        // Records parsed before it stay in mDatas but the adapter is not notified.
                        ayjm.setReciveTime(mtemp.getString("reciveTime"));
                        ayjm.setOrderPackageCode(mtemp.getString("orderPackageCode"));
                        ayjm.setCommission(mtemp.getString("commission"));
                        ayjm.setReferrerSettlementTypeName(mtemp.getString("referrerSettlementTypeName"));
                        ayjm.setBuyUserName(mtemp.getString("buyUserName"));
                        ayjm.setBuyUserTypeName(mtemp.getString("buyUserTypeName"));

                        mDatas.add(ayjm);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    isMore = false;
                }

                // The empty-state text shows only when no records are held at all, for example
                // when page 1 comes back empty.
                if (mDatas.size() > 0) {
                    tv_none_data.setVisibility(View.GONE);
                } else {
                    tv_none_data.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The work runs after a 2-second delay, so the refresh indicator stays up at least that
        // long.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The list is cleared and paging is reset before the request, so page 1 does not
                // land after stale rows.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                nextPin = 1;
                isMore = true;
                setRequestParams(className);

                // stopRefresh runs right after the request is queued, before its response arrives.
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
                if (isMore) {
                    // The page number goes up before the request; after page 1, the next load-more
                    // asks for page 2. The end is found only by one request that comes back empty.
                    nextPin++;
                    setRequestParams(className);
                    refreshView.stopLoadMore();
                } else {
                    ToastModel.showToastInCenter("没有更多历史数据.");
                    refreshView.stopLoadMore();
                }
            }
        }, 2000);
    }

    /**
     * Release gestures need no handling here.
     */
    @Override
    public void onRelease(float direction) {

    }
}
