/*
 * Volley request that posts a JSON body and signs it in the headers. getHeaders hashes the body's
 * JSON text followed by Urls.REQUEST_HEADER_KEY into SystemSign. When the request was built with a
 * Context, getHeaders also adds the app version and the stored user id and user sign. Responses
 * are decoded with the charset from the response headers and parsed into a JSONObject for the
 * listener. Decode or parse failures become ParseError results, which Volley passes to the error
 * listener.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.DeviceInformation;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStrPostRequest extends JsonObjectRequest {
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Response.Listener<JSONObject> mListener;
    private Context context;
    private JSONObject obj;
    private String url;

    /**
     * Takes any HTTP method but stores no Context, so requests built this way send only the
     * AppFrom and SystemSign headers.
     */
    public JsonStrPostRequest(int Method, String url, JSONObject jsonRequest,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method, url, jsonRequest, listener, errorListener);
        // 请求参数可能包含密码，不写入日志
        MyLog.e(MyLog.TAG, "调用API-->" + url);
        this.mListener = listener;
        this.obj = jsonRequest;
        this.url = url;
    }

    /**
     * Always uses POST, and keeps the Context so getHeaders can add the version and login headers.
     */
    public JsonStrPostRequest(Context context, String url, JSONObject jsonRequest,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, jsonRequest, listener, errorListener);
        // 请求参数可能包含密码，不写入日志
        MyLog.e(MyLog.TAG, "调用API-->" + url);
        this.context = context;
        this.mListener = listener;
        this.obj = jsonRequest;
        this.url = url;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Builds a new policy on every call, with the timeout from RequestConfig, one retry and a
        // backoff multiplier of 1.0.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                RequestConfig.CONNECTION_TIME_OUT,// 超时时间
                1,// 最大重试次数
                1.0F);// 退避乘数
        return retryPolicy;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The signed text is the body's JSON string with the key appended. For example, body
        // {"a":1} signs the string {"a":1} followed by the key, so changing the body changes
        // SystemSign.
        StringBuilder stringBuilder = new StringBuilder(obj.toString());
        stringBuilder.append(Urls.REQUEST_HEADER_KEY);
        mHeaders.put("AppFrom", "android");
        mHeaders.put("SystemSign", StringUtils.hash(stringBuilder.toString()));
        // Without a Context only the two fixed headers are sent. An empty stored user id or sign
        // is skipped rather than sent as a blank header.
        if (context != null) {
            mHeaders.put("AppVersion", DeviceInformation.getVersionName(context));
            if (!TextUtils.isEmpty(DataSaveModel.getUserId(context))) {
                mHeaders.put("CurrentUserId", DataSaveModel.getUserId(context));
            }
            if (!TextUtils.isEmpty(DataSaveModel.getUserSign(context))) {
                mHeaders.put("UserSign", DataSaveModel.getUserSign(context));
            }
        }

        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MyLog.e(MyLog.TAG, "调用API-->" + url + "接口返回数据格式-->" + jsonString.toString());
            // The cache entry is built from the response's cache headers, so Volley can reuse it
            // under its normal caching rules.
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
        // If the listener is null, the parsed response is dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
