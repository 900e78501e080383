/*
 * Lets the user pick a courier for an order and hands the choice back to the calling screen.
 * setRequestParams posts the user id to Urls.GET_WULIU_LIST. onResponse parses the reply's "Usual"
 * and "All" arrays into mData_usual and mData_all, clears their chosen flags, and then builds two
 * header-plus-list blocks inside the linear layout `all`. Each ListView is given a fixed height
 * equal to all of its rows, so the outer ScrollView does the scrolling. A tapped row is marked
 * chosen and returned as extra "WuLiuBean" with RESULT_OK, and the screen closes.
 */
package com.lornetor.oto.tob.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ChooseWuLiuAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.WuLiuBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择物流
 */
public class ChooseWuLiu  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // tag
    private final String className = "com.lornetor.oto.tob.order.ChooseWuLiu";
    private final String TAG = "ChooseWuLiu";
    boolean isNumber = false;
     /**
      * List of common couriers, built by addFirstListview with view id 1 and adapter
      * listViewAdapter.
      */
     ListView listView;
     /**
      * List of all couriers, built by addSecondListview with view id 2 and adapter
      * listViewAdapter1.
      */
     ListView listView1;
     ChooseWuLiuAdapter listViewAdapter;
     ChooseWuLiuAdapter listViewAdapter1;
    private ScrollView scrollView;
    private LinearLayout all;
    /**
     * Filled only when a response is parsed and null before that; makeUnchoosed, both add methods
     * and onItemClick dereference it.
     */
    private List<WuLiuBean> mData_usual;
    private List<WuLiuBean> mData_all;

    private ChooseWuLiuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_wuliu);



    }

    /**
     * 初始化控件
     */
    protected void initView() {
        super.initView();

        titleText.setText("选择物流");
        backIcon.setOnClickListener(this);
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        LayoutInflater mInflater =LayoutInflater.from(this);
        all= (LinearLayout) findViewById(R.id.linearlayout);
        scrollView= (ScrollView) findViewById(R.id.scrollview);
        // The request is sent from here, so both lists appear only once the response has been
        // handled.
        setRequestParams(className);
    }
    /**
     * 添加第一个listview
     */
    private void addFirstListview(){
        TextView textView=new TextView(this);
        ViewGroup.LayoutParams para1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(para1);
        textView.setText("常用快递");
        textView.setPadding(40,20,40,20);
        textView.setTextSize(16);
        textView.setTextColor(Color.GRAY);
        all.addView(textView);
        listViewAdapter=new ChooseWuLiuAdapter(this,mData_usual);
        listView=new ListView(this);
        int totalHeight = 0;
        for (int i = 0; i < mData_usual.size(); i++) {
            View listItem = listViewAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项的宽度和高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        listView.setScrollBarStyle(1);
        //得到分割线的高度
        int dividerHeight=listView.getDividerHeight();
        //得到ListView所须的高度
        totalHeight+=listViewAdapter.getCount()*dividerHeight;

        ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                totalHeight);
        listView.setLayoutParams(para);
        listView.setDividerHeight(1);// 调整下ListView分隔线的高度
        // onItemClick uses this id to tell which list and adapter a tap came from.
        listView.setId(1);

        listView.setAdapter(listViewAdapter);
        all.addView(listView);
        listView.setOnItemClickListener(this);
        }

    /**
     *  添加第二个listview
     */
    private void addSecondListview(){
        TextView textView=new TextView(this);
        ViewGroup.LayoutParams para2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(para2);
        textView.setText("全部快递");
        textView.setPadding(40,20,40,20);
        textView.setTextSize(16);
        textView.setTextColor(Color.GRAY);
        all.addView(textView);
        listViewAdapter1=new ChooseWuLiuAdapter(this,mData_all);
        listView1=new ListView(this);
        int totalHeight = 0;
        for (int i = 0; i < mData_all.size(); i++) {
            View listItem = listViewAdapter1.getView(i, null, listView1);
            listItem.measure(0, 0); // 计算子项的宽度和高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        listView1.setScrollBarStyle(1);
        //得到分割线的高度
        int dividerHeight=listView1.getDividerHeight();
        //得到ListView所须的高度
        totalHeight+=listViewAdapter1.getCount()*dividerHeight;
        ViewGroup.LayoutParams para1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                totalHeight);
        listView1.setLayoutParams(para1);
        listView1.setDividerHeight(1);// 调整下ListView分隔线的高度
        listView1.setId(2);
        listView1.setAdapter(listViewAdapter1);
        all.addView(listView1);
        listView1.setOnItemClickListener(this);
    }

    /**
     * 修改两个列表bean类中的isChoose属性为false
     */
    private void makeUnchoosed(){
        for (int i=0;i<mData_usual.size();i++){
            mData_usual.get(i).setChoosed(false);
        }
        for (int i=0;i<mData_all.size();i++){
            mData_all.get(i).setChoosed(false);
        }
    }

    @Override
    public boolean setRequestParams(String Tag) {
        // 下载数据
        if (!super.setRequestParams(Tag))
            return false;
        // 获取参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_id", DataSaveModel.getUserId(this));
        // 发送请求
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(Urls.GET_WULIU_LIST, paramsMap, this, this);
        MyApplication.mApp.addToRequestQueue(jsonObjectRequest, TAG);
        return true;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        MyLog.e(MyLog.TAG, "选择物流数据--->" + response.toString());
        try {
            if (response.getInt("status") != 200) {
                ToastModel.showToastInCenter(response.getString("errormsg"));
            }
            try {
                // A JSONException from this block and any other exception from the outer try both
                // end in the same generic toast.
                String listjson = TransformControl.getListjson(response.toString());
                final Gson gson=new Gson();
                // 进行数据的解析
                mData_usual = gson.fromJson(new JSONObject(listjson).getJSONArray("Usual").toString(),
                        new TypeToken<List<WuLiuBean>>(){}.getType());
                mData_all = gson.fromJson(new JSONObject(listjson).getJSONArray("All").toString(),
                        new TypeToken<List<WuLiuBean>>(){}.getType());
                makeUnchoosed();
                addFirstListview();
                addSecondListview();
            } catch (JSONException e) {
                e.printStackTrace();
                ToastModel.showToastInCenter("服务器异常，请稍后再试!");
                return;
            }
        } catch (Exception e) {
            ToastModel.showToastInCenter("服务器异常，请稍后再试!");
            return;
        }
    }

    /**
     * 停止请求
     */
    @Override
    protected void onStop() {
        // Cancelling requests tagged TAG keeps a late response from building views after the
        // screen has stopped.
        MyApplication.mApp.cancelPendingRequests(TAG);
        super.onStop();
    }

    /**
     * A second loader that shows the progress dialog and POSTs to the same URL without adding
     * parameters. It parses the lists only when status is 200. It is tagged "", so the cancel by
     * TAG in onStop does not reach it.
     */
    private void loadData(){
        mMyProgressDialog.setTitle("加载中...");
        mMyProgressDialog.show();
        // 发送请求
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Urls.GET_WULIU_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mMyProgressDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getInt("status") == 200) {
                        final String listjson = TransformControl.getListjson(s);
                        final  Gson gson = new Gson();
                        // 进行数据的解析
                        mData_usual = gson.fromJson(new JSONObject(listjson).getJSONArray("Usual").toString(),
                                new TypeToken<List<WuLiuBean>>(){}.getType());
                        mData_all = gson.fromJson(new JSONObject(listjson).getJSONArray("All").toString(),
                                new TypeToken<List<WuLiuBean>>(){}.getType());
                        makeUnchoosed();
                        addFirstListview();
                        addSecondListview();
                    } else {
                        ToastModel.showToastInCenter(jsonObject.getString("errormsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastModel.showToastInCenter("服务器异常，请稍后再试!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mMyProgressDialog.dismiss();
                ToastModel.showToastInCenter("服务器异常，请稍后再试");
            }
        }){
        };
        MyApplication.mApp.addToRequestQueue(stringRequest,"");
    }



    @Override
    public void onClick(View view) {
        // Only the title bar's back button is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.top_ibtn:
                finish();
                break;
        }
    }





    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent =new Intent(this,InputTransPortNum.class);

        if(adapterView.getId()==1){
            mData_usual.get(i).setChoosed(true);
            listViewAdapter.notifyDataSetChanged();
            intent.putExtra("WuLiuBean", mData_usual.get(i));
        }else if(adapterView.getId()==2){
            mData_all.get(i).setChoosed(true);
            listViewAdapter1.notifyDataSetChanged();
            intent.putExtra("WuLiuBean", mData_all.get(i));
        }

        setResult(RESULT_OK, intent);
        finish();
    }
}
