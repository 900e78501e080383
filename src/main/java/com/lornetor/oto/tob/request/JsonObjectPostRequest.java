/*
 * Performs a POST through Volley whose body is built from a string map, which the base Request
 * form-encodes, and turns the reply body into a JSONObject. The constructor only records the URL,
 * parameters and listener. Volley later calls getParams for the body and getHeaders and
 * getRetryPolicy while sending, then parseNetworkResponse on its network thread, then
 * deliverResponse with the parsed object. Headers mark the client as android with its version
 * name, and add the stored user id and sign when they are non-empty. A reply that cannot be
 * decoded, or is not a JSON object, becomes a ParseError for the error listener.
 */
package com.lornetor.oto.tob.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.DeviceInformation;
import com.lornetor.oto.tob.utils.MyLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单方式 POST 参数（application/x-www-form-urlencoded），返回 JSONObject
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
    /**
     * Filled in getHeaders and returned as the same map on every call, so entries put by an
     * earlier call stay in it.
     */
    private Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * Null when built through the three-argument constructor; Volley then sends no body, since it
     * only encodes a non-empty map.
     */
    private Map<String, String> mParams;
    private Response.Listener<JSONObject> mListener;
    private String url;

    public JsonObjectPostRequest(String url, Map<String, String> params,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        // 请求参数可能包含密码，不写入日志
        MyLog.e(MyLog.TAG, "调用API-->" + url);
        this.mParams = params;
        this.mListener = listener;
        this.url = url;
    }

    public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        this(url, null, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // A new policy is built on every call, so a policy set on this request with setRetryPolicy
        // is never used.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                RequestConfig.CONNECTION_TIME_OUT,// 超时时间
                1,// 最大重试次数
                1.0F);// 退避乘数
        return retryPolicy;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Context context = MyApplication.mApp.context;
        mHeaders.put("AppFrom", "android");
        mHeaders.put("AppVersion", DeviceInformation.getVersionName(context));
        if (!TextUtils.isEmpty(DataSaveModel.getUserId(context))) {
            mHeaders.put("CurrentUserId", DataSaveModel.getUserId(context));
        }
        if (!TextUtils.isEmpty(DataSaveModel.getUserSign(context))) {
            mHeaders.put("UserSign", DataSaveModel.getUserSign(context));
        }
        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MyLog.e(MyLog.TAG, "调用API-->" + url + "接口返回数据格式-->" + jsonString);
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener the parsed reply is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
