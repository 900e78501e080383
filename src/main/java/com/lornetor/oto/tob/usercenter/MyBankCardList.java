/*
 * Shows the signed-in user's bank cards in a list, loaded by one POST request that carries the
 * stored user id. The reply's card list replaces the contents of mData, which the adapter shares,
 * so a redraw is enough to show it. The add screen and the card detail screen are opened for a
 * result, and a RESULT_OK return triggers the same request again. When the screen is opened with
 * the isFromTixian flag, the adapter's back callback returns the chosen card to the caller and
 * closes this screen.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyBankCardListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MycardBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyBankCardList extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        MyBankCardListAdapter.OnItemClickBack {
    private final String className = "com.lornetor.oto.tob.usercenter.MyBankCardList";
    private final String TAG = "MyBankCardList";
    private List<MycardBean> mData = new ArrayList<MycardBean>();
    private ListView mycard_list;
    private MyBankCardListAdapter adapter;
    /**
     * Read once in onCreate; decides whether back returns a card to the caller or does nothing.
     */
    private boolean isFromTixian;

    /**
     * Callers pass true only when they want a card picked and handed back through setResult.
     */
    public static void startAction(Context context, boolean isFromTixian) {
        Intent intent = new Intent(context, MyBankCardList.class);
        intent.putExtra("isFromTixian", isFromTixian);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bankcard_layout);
        // The first fetch starts right after the layout is set, so the list fills in whenever the
        // reply arrives.
        setRequestParams(className);
        isFromTixian = getIntent().getBooleanExtra("isFromTixian", false);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("银行卡");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);
        clickIcon.setVisibility(View.VISIBLE);
        clickIcon.setBackgroundResource(R.drawable.btn_tianjia);
        clickIcon.setOnClickListener(this);

        mycard_list = (ListView) findViewById(R.id.mycard_list);
        mycard_list.setOnItemClickListener(this);
        // footview
        View footView = LayoutInflater.from(this).inflate(R.layout.bottom, null);
        // The shared bottom layout holds more than one row, and only the bank_bottom row is shown
        // here; its own click listener sends taps to onClick, which opens the add screen.
        footView.findViewById(R.id.add_bottom).setVisibility(View.GONE);
        RelativeLayout bank_bottom = (RelativeLayout) footView.findViewById(R.id.bank_bottom);
        bank_bottom.setVisibility(View.VISIBLE);
        bank_bottom.setClickable(true);
        bank_bottom.setOnClickListener(this);
        if (mycard_list.getFooterViewsCount() > 0) {
            mycard_list.removeFooterView(footView);
        }
        mycard_list.addFooterView(footView, null, true);

        // The adapter gets the same mData list object, so onResponse refills that list in place
        // instead of building a new adapter.
        adapter = new MyBankCardListAdapter(this, mData, this);
        mycard_list.setAdapter(adapter);
        // This listener replaces the one set on mycard_list just above, so list row taps are
        // handled here.
        mycard_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Request code 104 makes onActivityResult reload the list after the detail screen
                // returns RESULT_OK.
                MyBankCardDetail.startAction(MyBankCardList.this, mData.get(position), 104);
            }
        });
    }

    @SuppressWarnings("static-access")
    @Override
    public boolean setRequestParams(String className) {
        // If the base class declines, no request is queued and the caller gets false.
        if (!super.setRequestParams(className)) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", DataSaveModel.getUserId(this));
        JsonObjectPostRequest jsonParams = new JsonObjectPostRequest(
                Urls.GET_MYCARD_LIST, params, this, this);
        // Tagging the request with TAG lets onStop cancel it as a group.
        MyApplication.mApp.addToRequestQueue(jsonParams, TAG);
        return true;
    }

    @Override
    protected void onStop() {
        // Cancelling here means that no reply tagged TAG is delivered to this screen once it has
        // stopped.
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            MyLog.e("bankList", response.toString());
            // A non-200 status only shows the server's message, and the code below still tries to
            // read a card list from the same reply.
            if (response.getInt("status") != 200) {
                ToastModel.showToastInCenter(response.getString("errormsg"));
            }
            String list = TransformControl.getListJson(response);
            // Clearing before addAll makes each reply replace the list instead of adding to it.
            mData.clear();
            mData.addAll(mGson.<List<MycardBean>>fromJson(list,
                    new TypeToken<List<MycardBean>>() {
                    }.getType()));

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            MyLog.e(TAG, "bank card list response could not be read: " + e);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_goodscenter_ibtn:
            case R.id.bank_bottom:
                // The title add icon and the footer row both open the add screen with request code
                // 101.
                AddBankCardActivity.startAction(this, 101);
                break;
            case R.id.top_ibtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or edit leaves the list as it is, with no new request.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 101://银行卡列表页面-添加银行卡
                setRequestParams(className);
                break;
            case 104: //银行卡列表页面-》银行卡修改OR设为默认-》银行卡列表页面
                setRequestParams(className);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the adapter with the card the user picked.
     */
    @Override
    public void back(MycardBean bean) {
        // Outside the isFromTixian path the pick is ignored and the screen stays open.
        if (isFromTixian) {
            Intent intent = new Intent(this, TixianActivity.class);
            // Passing the card as an extra requires MycardBean to be Serializable or Parcelable.
            intent.putExtra("MycardBean", bean);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Opens the detail screen with request code 104 for the tapped card.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyBankCardDetail.startAction(this, mData.get(position), 104);
    }
}
