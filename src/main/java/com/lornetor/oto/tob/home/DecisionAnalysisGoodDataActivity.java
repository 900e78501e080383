/*
 * Shows a goods-data web page from the URL passed in the "resultUrl" extra. It also asks the
 * server for the user's default address in the background. The request is signed with an MD5 of
 * the key, the timestamp and a fixed suffix. The static isExitAddress flag becomes true only when
 * a default address is found and saved through DataSaveModel. Every failure path, including
 * exceptions from building or parsing the request, leaves it false. A RESULT_OK result from a
 * child screen reloads the page.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DecisionAnalysisGoodDataActivity extends BaseWebViewActivity {
    private String url = "";
    private String className = "com.lornetor.oto.tob.home.DecisionAnalysisGoodDataActivity";
    /**
     * Static, so it is shared by every instance and readable from other classes. It holds the
     * outcome of the latest address lookup, not of this screen alone.
     */
    public static boolean isExitAddress=false;
    public static void startAction(Activity startActivityContext, String str) {
        Intent intent = new Intent(startActivityContext, DecisionAnalysisGoodDataActivity.class);
        intent.putExtra("resultUrl", str);
        startActivityContext.startActivity(intent);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        // This overwrites the empty default, so url is null if the extra is absent.
        url = intent.getStringExtra("resultUrl");
    }

    /**
     * Public request code for screens started from here.
     */
    public static final int REQUESTCODE = 1002;

    protected void onCreate(Bundle savedInstanceState) {
        name = className;
        super.onCreate(savedInstanceState);
        getIntentData();
        titleText.setText("商品数据");
        webView.loadUrl(url);
        MyLog.e(MyLog.TAG, "决策分析--商品数据--url" + url);
        try {
            // Any exception while building the request clears the flag instead of crashing
            // onCreate.
            getDefaultAddress();
        } catch (Exception e) {
            isExitAddress = false;
        }
    }

    public void getDefaultAddress() throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        // The same timestamp string is both sent and signed, so the server can recompute the
        // resign value.
        String timesTamp = System.currentTimeMillis() + "";
        params.put("user_id", DataSaveModel.getUserId(this));
        params.put("key", "YOUR_APP_KEY");
        params.put("timestamp", timesTamp);
        params.put("resign", StringModel.MD5("YOUR_APP_KEY" + timesTamp + "commonuser"));
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(Urls.DEFAULT_ADDRESS, params, this, this);
        // Queued with an empty tag.
        MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest, "");
    }
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Cleared before parsing, so a stale true from an earlier lookup never survives a new
            // response.
            isExitAddress=false;
            if (response.getInt("status") != 200) {
                ToastModel.showToastInCenter(response.getString("errormsg"));
            } else {
                getDefaultAddressSuccess(response);
            }
        } catch (Exception e) {
            isExitAddress=false;
        }
    }
    public void getDefaultAddressSuccess(JSONObject response) throws Exception{
        JSONObject json = TransformControl.getStdclassJson(response);
        // A total of 0 means no addresses, so the flag stays false. Otherwise it becomes true only
        // if a default exists and saving it succeeds.
        if(json.getInt("total")==0){
            isExitAddress=false;
        }else{
            if(TransformControl.getDefaultAddress(response)!=null){
                try {
                    DataSaveModel.saveDefaultAddressDetail(this, TransformControl.getListObject(response).toString());
                    isExitAddress=true;
                }catch (Exception e){
                    isExitAddress=false;
                }
            }else{
                isExitAddress=false;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads the page; other results leave it as is.
        if (resultCode == Activity.RESULT_OK) {
            webView.loadUrl(url);
        }
    }
}
