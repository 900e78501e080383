/*
 * Loads and shows the promotion areas for one promotion id. onCreate posts a signed JSON body.
 * onResponse either shows the all-areas layout or parses the data into groupareas through resData.
 * groupareas is the list instance given to PromotionAreaDetailAdapter in initView, so it is
 * refilled in place and then the adapter is notified. onGroupExpand keeps at most one group open.
 * changeAllIcon has an empty body.
 */
package com.lornetor.oto.tob.promotioneffect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.PromotionAreaDetailAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductPromotionAreasActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener, AreaOnclickLinstener.ChangeAllCallBack {
    private PromotionAreaDetailAdapter adapter;
    /**
     * Cleared and refilled by resData, never reassigned.
     */
    private List<PromotionArea> groupareas = new ArrayList<PromotionArea>();
    private ExpandableListView expandableListView_area;
    private LinearLayout llShowAllAreas;

    private final String className = "com.lornetor.oto.tob.promotioneffect.ProductPromotionAreasActivity";
    /**
     * Both requests this screen enqueues use this tag, so the cancel in onStop targets them both.
     */
    private final String TAG = "ProductPromotionAreasActivity";

    public static void startAction(Activity context, String id) {
        Intent intent = new Intent(context, ProductPromotionAreasActivity.class);
        intent.putExtra("promotionId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_area_select);
        String promotionId = getIntent().getStringExtra("promotionId");
        MyLog.e(MyLog.TAG,"推广地址的活动Id-->"+promotionId);
        requestPromotionAreas(getIntent().getStringExtra("promotionId"));
    }

    @Override
    protected void initView() {
        super.initView();
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        titleText.setText("推广区域");
        clickText.setVisibility(View.INVISIBLE);
        clickText.setOnClickListener(this);
        expandableListView_area = (ExpandableListView) findViewById(R.id.promotion_area_el);
        llShowAllAreas = (LinearLayout) findViewById(R.id.llShowAllAreas);
        expandableListView_area.setOnChildClickListener(this);
        expandableListView_area.setOnGroupClickListener(this);
        expandableListView_area.setOnGroupExpandListener(this);
        adapter = new PromotionAreaDetailAdapter(this, groupareas, this);
        expandableListView_area.setAdapter(adapter);
    }

    @Override
    public boolean setRequestParams(String className) {
        // Returns false without queuing anything when the base class rejects the request.
        if (!super.setRequestParams(className)) {
            return false;
        }
        JsonObjectPostRequest signRequest = new JsonObjectPostRequest(Urls.PROMOTION_AREA, this, this);
        signRequest.setTag("promotion_area");
        MyApplication.mApp.addToRequestQueue(signRequest, TAG);
        return true;
    }

    @Override
    protected void onStop() {
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * On a JSONException the request is never queued, and the list stays empty.
     */
    private void requestPromotionAreas(String promotionId) {
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", RequestConfig.APP_KEY);
            body.put("version", versionCode);
            body.put("timeStamp", currentTime);
            body.put("sign", signRequest(this));
            body.put("PromotionId", promotionId);
            JsonStrPostRequest signRequest = new JsonStrPostRequest(this, Urls.API_PROMOTION_AREAS, body, this, this);
            MyApplication.mApp.addToRequestQueue(signRequest, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject jo) {
        super.onResponse(jo);
        Util.w(jo.toString());
        MyLog.e(MyLog.TAG,"区域详情--->"+jo.toString());
        try {
            if (jo.getBoolean("isBizSuccess")) {
                // For errCode "1000" the all-areas layout is shown and no area data is parsed; any
                // other code hides it and builds the tree from "data".
                if ("1000".equals(jo.getString("errCode"))) {
                    llShowAllAreas.setVisibility(View.VISIBLE);
                } else {
                    llShowAllAreas.setVisibility(View.GONE);
                    // data is read as a string and then parsed as an array, the same way every
                    // subAreas level is read in resData.
                    JSONArray array = new JSONArray(jo.getString("data"));
                    resData(array);
                }
            } else {
                ToastModel.showToastInCenter(jo.getString("bizErrorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds three levels from nested subAreas arrays. Each top-level object becomes a
     * PromotionArea, its subAreas become AreaBean items, and their subAreas become leaf AreaBean
     * items, which get no content list. If a JSONException stops parsing partway, groupareas keeps
     * the entries added so far, and the adapter is not notified.
     */
    private void resData(JSONArray array) {
        try {
            groupareas.clear();
            for (int i = 0; i < array.length(); i++) {
                PromotionArea pAreas = new PromotionArea();
                JSONObject object = array.getJSONObject(i);
                pAreas.setGroup_area_id(object.getString("areaId"));
                pAreas.setGroup_area_name(object.getString("areaName"));
                List<AreaBean> aresBean1 = new ArrayList<AreaBean>();
                JSONArray acrray = new JSONArray(object.getString("subAreas"));
                for (int j = 0; j < acrray.length(); j++) {
                    AreaBean aresB1 = new AreaBean();
                    JSONObject object2 = acrray.getJSONObject(j);
                    aresB1.setArea_id(object2.getString("areaId"));
                    aresB1.setArea_name(object2.getString("areaName"));
                    JSONArray acrray2 = new JSONArray(object2.getString("subAreas"));
                    List<AreaBean> aresContents = new ArrayList<AreaBean>();
                    for (int k = 0; k < acrray2.length(); k++) {
                        AreaBean aresContent = new AreaBean();
                        JSONObject object3 = acrray2.getJSONObject(k);
                        aresContent.setArea_id(object3.getString("areaId"));
                        aresContent.setArea_name(object3.getString("areaName"));
                        aresContents.add(aresContent);
                    }
                    aresB1.setContent(aresContents);
                    aresBean1.add(aresB1);
                }
                pAreas.setChild_content(aresBean1);
                groupareas.add(pAreas);
            }
            // Group 0 is expanded only when a group exists. Expanding runs onGroupExpand, which
            // collapses every other group.
            if (groupareas.size() > 0) {
                expandableListView_area.expandGroup(0);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from backIcon and clickText both come here; only a view with id top_ibtn closes
        // the screen.
        switch (view.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // Returning false leaves the list's default handling in place.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets a group tap toggle its expansion as usual, which in turn reaches
        // onGroupExpand.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded, so only one region is open at a
        // time.
        for (int i = 0; i < groupareas.size(); i++) {
            if (i != groupPosition) {
                expandableListView_area.collapseGroup(i);
            }
        }
    }

    @Override
    public void changeAllIcon(boolean ifSelectAll) {
    }
}
