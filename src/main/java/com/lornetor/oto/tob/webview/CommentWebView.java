/*
 * Loads a review page in the shared web view activity and waits for the page to report whether the
 * review was saved. The page calls getCommentCode on the "androidFunction" bridge; the result is
 * handed to the main thread, where success broadcasts "change.order.status" locally and closes the
 * screen, and failure shows a centered toast.
 */
package com.lornetor.oto.tob.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.custom.BaseWebViewActivity;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.utils.MyLog;

public class CommentWebView extends BaseWebViewActivity {
    private String url;
    public static void startAction(Activity context , String url){
        Intent intent=new Intent(context,CommentWebView.class);
        intent.putExtra("commentUrl",url);
        context.startActivity(intent);
    }

    /**
     * Created in privideHeader, so it posts to the looper of the thread that builds the header.
     */
    public Handler mHandler;

    private boolean mresult = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_footercontainer.setVisibility(View.GONE);
    }

    @Override
    public String privideUrl() {
        url = getIntent().getStringExtra("commentUrl");
        // Logs the URL at error level under MyLog.TAG.
        MyLog.e(MyLog.TAG,"我要评价-->"+url);
        return url;
    }

    @Override
    public View privideHeader() {
        View v= LayoutInflater.from(this).inflate(R.layout.header,null);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(layoutParams);
        ImageView back_btn = (ImageView) v.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText("我要评价");

        mHandler = new Handler();
        // WebView calls bridge methods on its own background thread, so UI work and finish() go
        // through mHandler rather than running directly.
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void getCommentCode(int orderId , int orderPackageId, String errormessage,
                                       final boolean result) {

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mresult = result;
                        if(result){
                            MyLog.e("comment","评价回调"+result);
                            // Notifies receivers registered for "change.order.status" on the app's
                            // local manager, then closes the page.
                            MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("change.order.status"));
                            finish();
                        }else{
                            ToastModel.showToastInCenter("评价失败");
                        }
                    }
                });
            }
        }, "androidFunction");


        return v;
    }



}
