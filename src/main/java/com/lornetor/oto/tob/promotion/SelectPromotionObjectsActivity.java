/*
 * Lets the user choose promotion objects from an expandable list of groups with child items and
 * returns the chosen groups to the caller. The previous selection comes in through the intent, and
 * the object list is requested with app, signature and user fields. When the list arrives,
 * showTargetData copies the earlier group and child flags onto it by matching group ids. Every tap
 * on a group or child goes through doGroupSelect, which keeps at most one group selected and
 * treats child 0 as exclusive. Confirm returns each selected group model, children and flags
 * included, under the key startAction uses.
 */
package com.lornetor.oto.tob.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.PromotionObjectsAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.PromotionObjectModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.ReceJson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择推广对象
 */
public class SelectPromotionObjectsActivity extends BaseActivity implements
        View.OnClickListener, PromotionObjectsAdapter.OnItemSelectListener {
    private ExpandableListView elvPromotionObjects;
    /**
     * Built once in initView around pObjLists, so that list is always refilled in place rather
     * than replaced.
     */
    private PromotionObjectsAdapter pObjAdapter;
    /**
     * Given to the base class as the class name and used as the request-queue tag.
     */
    private String TAG = "com.lornetor.oto.tob.promotion."
            + "SelectPromotionObjectsActivity";
    // 显示的推广对象
    private ArrayList<PromotionObjectModel> pObjLists = new ArrayList<PromotionObjectModel>();
    // 选中项
    private ArrayList<PromotionObjectModel> pObjSelectedLists = new ArrayList<PromotionObjectModel>();

    /**
     * The caller gets the new selection back under the same "SelectedItem" key and can pass it
     * here again to restore it.
     */
    public static void startAction(Activity context,
            ArrayList<PromotionObjectModel> pObjSelectedLists, int requestCode) {
        Intent intent = new Intent(context, SelectPromotionObjectsActivity.class);
        intent.putExtra("SelectedItem", pObjSelectedLists);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpromotion_objects);

        if (getIntent() != null) {
            ArrayList<PromotionObjectModel> selectedItem = (ArrayList<PromotionObjectModel>) getIntent()
                    .getSerializableExtra("SelectedItem");
            // Only a non-empty previous selection is copied; its objects keep their flags so
            // showTargetData can read them once the list loads.
            if (selectedItem.size() > 0) {
                pObjSelectedLists.clear();
                pObjSelectedLists.addAll(selectedItem);
                MyLog.e(MyLog.TAG, "上次选择的推广对象---selectedItem="
                        + selectedItem.size());

            }

        }
        // Sent after the previous selection is stored, so it is ready when showTargetData runs.
        setRequestParams(TAG);
    }

    @Override
    protected void initView() {
        super.initView();
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        titleText.setText("选择推广对象");
        clickText.setText("确定");
        clickText.setOnClickListener(this);
        clickText.setVisibility(View.VISIBLE);
        elvPromotionObjects = (ExpandableListView) this
                .findViewById(R.id.elv_promotionObjects);
        pObjAdapter = new PromotionObjectsAdapter(this, pObjLists, this);
        elvPromotionObjects.setAdapter(pObjAdapter);
        elvPromotionObjects.setGroupIndicator(null);// 去掉组件默认三角形
    }

    @Override
    public boolean setRequestParams(String className) {
        if (!super.setRequestParams(className)) {
            return false;
        }

        // Body carries the app key, version code, timestamp and signature from the base class,
        // plus the saved user id and user sign.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", RequestConfig.APP_KEY);
            jsonObject.put("version", versionCode);
            jsonObject.put("timeStamp", currentTime);
            jsonObject.put("sign", signRequest(SelectPromotionObjectsActivity.this));
            jsonObject.put("UserId", DataSaveModel.getUserId(this));
            jsonObject.put("UserSign", DataSaveModel.getUserSign(this));

            JsonStrPostRequest jsonObjectRequest = new JsonStrPostRequest(
                    this, Urls.API_PROMOTION_OBJECTS_V3_4, jsonObject, this, this);
            MyApplication.mApp.addToRequestQueue(jsonObjectRequest,TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true even when building the JSON failed and nothing was queued.
        return true;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // Dismissed on every response, success or not.
        mMyProgressDialog.dismiss();

        try {
            if (response.getBoolean("isBizSuccess")) {

                ArrayList<PromotionObjectModel> promotionObjectLists = ReceJson
                        .getInstance().recePromotionObjects(
                                response.getString("data"));
                MyLog.e(MyLog.TAG, "----推广对象等级--" + promotionObjectLists.size());
                // An empty list leaves the current data and view unchanged.
                if (promotionObjectLists.size() > 0) {
                    showTargetData(promotionObjectLists);
                }
            } else {
                ToastModel.showToastInCenter(response
                        .getString("bizErrorMsg"));
            }
        } catch (Exception e) {
            MyLog.e(MyLog.TAG, e.getMessage());
        }
    }

    // 显示选择的数据项目
    private void showTargetData(
            ArrayList<PromotionObjectModel> promotionObjectLists) {
        pObjLists.clear();
        pObjLists.addAll(promotionObjectLists);
        int size = pObjLists.size();
        if (pObjSelectedLists.size() > 0) {
            // Only the first saved group is consulted; once any item is tapped, doGroupSelect
            // leaves at most one group selected, so a list produced here holds one entry. Example:
            // saved group B with child x on, fresh list has B with children x and y; B's flag and
            // x's flag are copied, and y keeps the server's value.
            PromotionObjectModel seletedObj = pObjSelectedLists.get(0);
            for (int i = 0; i < size; i++) {
                if (pObjLists.get(i).getGroupId()
                        .equals(seletedObj.getGroupId())) {
                    pObjLists.get(i).setGroupSelect(seletedObj.isGroupSelect());
                    if (seletedObj.getGrounItems() != null
                            && seletedObj.getGrounItems().size() > 0) {
                        int item_size = seletedObj.getGrounItems().size();
                        if (pObjLists.get(i).getGrounItems() != null
                                && pObjLists.get(i).getGrounItems().size() > 0) {
                            int obj_size = pObjLists.get(i).getGrounItems()
                                    .size();
                            for (int j = 0; j < obj_size; j++) {
                                for (int k = 0; k < item_size; k++) {
                                    if (pObjLists.get(i).getGrounItems().get(j)
                                            .getGroupId()
                                            .equals(seletedObj.getGrounItems()
                                                    .get(k).getGroupId())) {
                                        pObjLists
                                                .get(i)
                                                .getGrounItems()
                                                .get(j)
                                                .setGroupSelect(
                                                        seletedObj
                                                                .getGrounItems()
                                                                .get(k)
                                                                .isGroupSelect());
                                    }

                                }

                            }
                        }

                    }
                }
            }
        }

        pObjAdapter.notifyDataSetChanged();
        // Every group is expanded after each load.
        for (int i = 0; i < pObjAdapter.getGroupCount(); i++) {
            elvPromotionObjects.expandGroup(i);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
            case R.id.tv_bianji:
                // Rebuilt from the current flags on each confirm; groups go back whole, so
                // unselected children travel with their false flags.
                pObjSelectedLists.clear();
                if (pObjLists.size() > 0) {
                    for (int i = 0; i < pObjLists.size(); i++) {
                        if (pObjLists.get(i).isGroupSelect()) {
                            pObjSelectedLists.add(pObjLists.get(i));
                        }
                    }
                }
                Intent intent = new Intent(this,
                        PublishProductPromotion.class);
                intent.putExtra("SelectedItem", pObjSelectedLists);
                // Returned with RESULT_OK even when no group is selected, in which case the list
                // is empty.
                setResult(Activity.RESULT_OK, intent);

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onGroupItemSelectListener(PromotionObjectModel obj,
            int groupPosition) {
        MyLog.e(MyLog.TAG, "选择的组推广等级--" + obj.getGroupName());
        // -1 tells doGroupSelect that the header, not a child, was tapped.
        doGroupSelect(groupPosition, -1);// 点击组件项目
    }

    @Override
    public void onGroupItemSelectListener(PromotionObjectModel obj,
            int groupPosition, int childPosition) {
        MyLog.e(MyLog.TAG, "选择的等级--" + obj.getGroupName() + "childPosition="
                + childPosition);
        doGroupSelect(groupPosition, childPosition);

    }

    /**
     * Applies one tap and clears every other group. A child tap changes that child, then the group
     * turns on when any of its children is on. A header tap clears a selected group, or selects
     * every child except child 0.
     */
    private void doGroupSelect(int groupPosition, int childPosition) {
        if (pObjLists.size() > 0) {
            // 只保留当前组的选择，其他组全部取消
            for (int i = 0; i < pObjLists.size(); i++) {
                if (childPosition != -1) {// 点击的子项目
                    if (i == groupPosition) {
                        int itemSelectedCount = 0;
                        for (int j = 0; j < pObjLists.get(i).getGrounItems()
                                .size(); j++) {
                            if (j == childPosition) {
                                // Tapping child 0 while it is off clears the group and leaves only
                                // child 0 on; tapping it while on clears everything. Example:
                                // children [0, A, B] with A and B on, tap 0, only 0 is on, count
                                // is 1, group on.
                                if (childPosition == 0) {// 如果点击的是不限
                                    if (pObjLists.get(i).getGrounItems().get(0)
                                            .isGroupSelect()) {
                                        select(i, false, false);
                                    } else {
                                        select(i, false, true);
                                        pObjLists.get(i).getGrounItems().get(0)
                                                .setGroupSelect(true);
                                    }

                                } else {
                                    // Any other child turns child 0 off and toggles itself, so a
                                    // tap never leaves child 0 on together with another child.
                                    pObjLists.get(i).getGrounItems().get(0)
                                            .setGroupSelect(false);
                                    if (pObjLists.get(i).getGrounItems().get(j)
                                            .isGroupSelect()) {
                                        pObjLists.get(i).getGrounItems().get(j)
                                                .setGroupSelect(false);
                                    } else {
                                        pObjLists.get(i).getGrounItems().get(j)
                                                .setGroupSelect(true);
                                    }
                                }
                            }
                            // Counted after the change, so the group flag follows the children's
                            // final state.
                            if (pObjLists.get(i).getGrounItems().get(j)
                                    .isGroupSelect()) {
                                itemSelectedCount++;
                            }
                        }
                        if (itemSelectedCount > 0) {
                            pObjLists.get(i).setGroupSelect(true);
                        } else {
                            pObjLists.get(i).setGroupSelect(false);
                        }
                    } else {
                        select(i, false, false);
                    }

                } else {
                    if (i == groupPosition) {
                        if (pObjLists.get(i).isGroupSelect()) {
                            select(i, false, false);
                        } else {
                            // Example: header tap on an unselected group with children [0, A, B]
                            // turns the group, A and B on and leaves 0 off.
                            select(i, true, false);
                        }
                    } else {
                        select(i, false, false);
                    }
                }
            }

            pObjAdapter.notifyDataSetChanged();
        }
    }

    // i 为组下标；flag 为组及各子项的选中状态；flag0 为下标0子项的选中状态
    private void select(int i, boolean flag, boolean flag0) {
        // Sets the group and every child to flag, then child 0 to flag0; the child 0 write repeats
        // on each pass but ends as flag0. A group without children only gets its own flag.
        pObjLists.get(i).setGroupSelect(flag);
        if (pObjLists.get(i).getGrounItems() != null
                && pObjLists.get(i).getGrounItems().size() > 0) {
            for (int j = 0; j < pObjLists.get(i).getGrounItems().size(); j++) {
                pObjLists.get(i).getGrounItems().get(j).setGroupSelect(flag);
                pObjLists.get(i).getGrounItems().get(0).setGroupSelect(flag0);
            }
        }
    }

}
