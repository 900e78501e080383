/*
 * Opens a web page, whose URL the caller passes in, inside the shared web view activity, with a
 * back-and-title header and no footer.
 */
package com.lornetor.oto.tob.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.custom.BaseWebViewActivity;

public class CheckPostInfoWebview extends BaseWebViewActivity {

    private String url;
    public static void startAction(Context context ,String url){
        Intent intent=new Intent(context,CheckPostInfoWebview.class);
        // The "postUrl" key must match the one privideUrl reads back.
        intent.putExtra("postUrl",url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_footercontainer.setVisibility(View.GONE);
    }

    @Override
    public String privideUrl() {
        // Reads the extra on each call; it is null if the activity was started without that extra.
        url = getIntent().getStringExtra("postUrl");
        return url;
    }

    @Override
    public View privideHeader() {
        // The header fills its parent, and its back arrow only finishes the activity, returning to
        // the caller.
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
        title.setText("物流信息");
        return v;
    }

}
