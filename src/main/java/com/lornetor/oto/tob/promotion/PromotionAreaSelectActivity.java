/*
 * Lets the user pick promotion areas from a grouped, expandable list and returns the chosen area
 * ids to the calling screen. The previous selection comes in through the intent. It is passed with
 * the server's area response to TransformControl, which builds the groups and the initial "select
 * all" state, and the adapter displays those groups. Selection state lives in two places: the
 * header icon and the adapter's group, child and grandchild tree. Confirm reads both on a worker
 * thread into selectArea, and myHandler then returns that list or warns when it is empty.
 */
package com.lornetor.oto.tob.promotion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ParentAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionAddress;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(16)
public class PromotionAreaSelectActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener,
        AreaOnclickLinstener.ChangeAllCallBack {

    private final String className = "com.lornetor.oto.tob.promotion.PromotionAreaSelectActivity";
    /**
     * Tag for the area request in the queue; onStop cancels by the same value.
     */
    private final String TAG = "PromotionAreaSelectActivity";
    private ExpandableListView expandableListView_area;
    private ParentAdapter adapter;
    private View headerView;
    private ImageView allCheck;
    /**
     * Holds area ids both ways: first the caller's previous selection, which seeds the list state,
     * then the new selection built by getAreaSelect and returned as the result.
     */
    private ArrayList<String> selectArea;// 之前选择的区域;
    private List<PromotionArea> groupareas;// 区域分组列表

    /**
     * The caller receives the new id list under the same "areaselectList" key, with RESULT_OK only
     * when at least one area was chosen.
     */
    public static void startAction(Activity context, int requestCode,
            ArrayList<String> selectArea) {
        Intent intent = new Intent(context, PromotionAreaSelectActivity.class);
        intent.putExtra("areaselectList", selectArea);
        context.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public void getIntentData() {
        selectArea = (ArrayList<String>) getIntent().getSerializableExtra(
                "areaselectList");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request is sent, so the previous selection is in place when the response
        // is turned into groups.
        getIntentData();
        setContentView(R.layout.promotion_area_select);
        setRequestParams(className);
    }

    @Override
    protected void initView() {
        super.initView();
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        titleText.setText("选择推广区域");
        clickText.setText("确定");
        clickText.setVisibility(View.VISIBLE);
        clickText.setOnClickListener(this);
        headerView = LayoutInflater.from(this).inflate(
                R.layout.prmotion_area_checkedall_layout, null);
        allCheck = (ImageView) headerView.findViewById(R.id.all_area_checkbox);
        allCheck.setOnClickListener(this);
        expandableListView_area = (ExpandableListView) this
                .findViewById(R.id.promotion_area_el);
        expandableListView_area.setOnChildClickListener(this);
        expandableListView_area.setOnGroupClickListener(this);
        expandableListView_area.setOnGroupExpandListener(this);
    }

    @Override
    public boolean setRequestParams(String className) {
        if (!super.setRequestParams(className)) {
            return false;
        }
        JsonObjectPostRequest postRequest = new JsonObjectPostRequest(
                Urls.PROMOTION_AREA, this, this);
        postRequest.setTag("promotion_area");//设置TAG标签
        MyApplication.mApp.addToRequestQueue(postRequest,TAG);//添加请求到请求队列中
        return true;
    }

    /**
     * onStop cancels the pending request, so a screen stopped before the list arrived has no
     * adapter and asks again on return; once the adapter exists the list is not reloaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter == null) {
            setRequestParams(className);
        }
    }

    @Override
    protected void onStop() {
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            // A status other than 200 shows the server's message and leaves adapter null, so a
            // later onRestart requests again.
            if (response.getInt("status") != 200) {
                ToastModel.showToastInCenter(response.getString("errormsg"));
                return;
            }
            // Merges the server's areas with the previous selection, giving the groups and whether
            // everything is already selected.
            PromotionAddress promotionAddress = TransformControl
                    .getPromotionAreas(response, selectArea);
            groupareas = promotionAddress.getPromotionAreas();
            if (groupareas == null) {
                return;
            }
            adapter = new ParentAdapter(PromotionAreaSelectActivity.this,
                    groupareas, this);
            // getAreaSelect later checks which drawable this icon shows, so the icon carries the
            // "select all" state.
            if (promotionAddress.isSelect()) {
                allCheck.setBackground(getResources().getDrawable(
                        R.drawable.btn_moren_xuanzhong));
            } else {
                allCheck.setBackground(getResources().getDrawable(
                        R.drawable.btn_moren));
            }
            // The header is attached before the adapter is set, which ListView required on older
            // platform versions.
            expandableListView_area.addHeaderView(headerView);
            expandableListView_area.setAdapter(adapter);
            // Expanding the first group triggers onGroupExpand, which collapses the rest.
            expandableListView_area.expandGroup(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bianji) {
            if (adapter == null) {
                return;
            }
            mMyProgressDialog.show();// 创建显示正在加载数据的对话框；
            // Selection is gathered off the main thread while the dialog shows; myHandler
            // dismisses the dialog when it is done.
            new Thread(new Runnable() {
                @Override
                public void run() { // 获得选择的数据;
                    getAreaSelect();
                }
            }).start();
        } else if (v.getId() == R.id.top_ibtn) {
            finish();
        } else if (v.getId() == R.id.all_area_checkbox) {
            boolean select;
            // Drawables loaded from the same resource share a ConstantState, so equality means the
            // selected icon is showing. The tap flips the icon and pushes the new state down the
            // tree.
            if (allCheck
                    .getBackground()
                    .getCurrent()
                    .getConstantState() == getResources()
                            .getDrawable(R.drawable.btn_moren_xuanzhong)
                            .getConstantState()) {
                allCheck.setBackground(getResources().getDrawable(
                        R.drawable.btn_moren));
                select = false;
            } else {
                allCheck.setBackground(getResources().getDrawable(
                        R.drawable.btn_moren_xuanzhong));
                select = true;
            }
            setSelectShow(select);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

        return false;
    }

    /**
     *
     * 控制控件的显示;
     *
     * @param selectIcon true 为全选，false 为全不选
     */
    public void setSelectShow(boolean selectIcon) {// 操作控件;
        // boolean selectIcon 是全选 一种是全不选
        List<PromotionArea> promotionAreas = adapter.getmParents();
        for (PromotionArea area : promotionAreas) {
            area.setGroup_isSelect(selectIcon);
            List<AreaBean> areaBeans = area.getChild_content();
            for (AreaBean areacontent : areaBeans) {
                areacontent.setSelect(selectIcon);
                List<AreaBean> sunBeans = areacontent.getContent();
                if (sunBeans != null && !sunBeans.isEmpty()) {
                    for (AreaBean areaBean : sunBeans) {
                        areaBean.setSelect(selectIcon);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {// 数据处理完毕，回调界面
            mMyProgressDialog.dismiss();
            // Empty means nothing is selected at any level; the screen stays open so the user can
            // choose again.
            if (selectArea == null || selectArea.isEmpty()) {// 没有选择的区域;
                ConfirmModel.showWarnAlert(PromotionAreaSelectActivity.this,
                        "请至少选择一个地区!", null);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("areaselectList", selectArea);
            setResult(RESULT_OK, intent);// 返回最新获得的区域列表
            finish();
            super.dispatchMessage(msg);
        }

    };

    /**
     * 后台获得选择的数据;
     */
    public void getAreaSelect() {
        // Rebuilt from scratch, so ids passed in by the caller are dropped unless still selected.
        selectArea = new ArrayList<String>();
        // When the header shows all selected, the tree is not walked and a single marker id is
        // returned instead.
        if (allCheck
                .getBackground()
                .getCurrent()
                .getConstantState() == getResources()
                        .getDrawable(R.drawable.btn_moren_xuanzhong)
                        .getConstantState()) {// 如果全选的话;
            selectArea.add("1");// 1表示全部
            myHandler.sendEmptyMessage(0);
            return;
        }
        // Each level adds ids on its own: a selected group adds its group id, and each selected
        // child or grandchild adds its own id, so a selected group with two selected children
        // yields three ids.
        List<PromotionArea> promotionAreas = adapter.getmParents();
        for (PromotionArea area : promotionAreas) {
            if (area.isGroup_isSelect()) {
                selectArea.add(area.getGroup_area_id());
            }
            List<AreaBean> areaBeans = area.getChild_content();
            if (areaBeans == null || areaBeans.isEmpty()) {
                continue;
            }
            for (AreaBean areacontent : areaBeans) {
                if (areacontent.isSelect()) {
                    selectArea.add(areacontent.getArea_id());
                }
                List<AreaBean> sunBeans = areacontent.getContent();
                if (sunBeans != null && !sunBeans.isEmpty()) {
                    for (AreaBean areaBean : sunBeans) {
                        if (areaBean.isSelect()) {
                            selectArea.add(areaBean.getArea_id());
                        }
                    }
                }
            }
        }
        Log.e("malls", "选择的区域:" + selectArea.toString());
        myHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Returning false keeps the list's default expand and collapse on group taps.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {// 正在展开
        // Keeps at most one group open.
        for (int i = 0; i < groupareas.size(); i++) {
            if (i != groupPosition) {
                expandableListView_area.collapseGroup(i);
            }
        }
    }

    @Override
    public void changeAllIcon(boolean isAllSelect) {// 更改全选
        if (isAllSelect) {
            allCheck.setBackground(getResources().getDrawable(
                    R.drawable.btn_moren_xuanzhong));// 如果是全选
        } else {
            allCheck.setBackground(getResources().getDrawable(
                    R.drawable.btn_moren));
        }
    }

}
