/*
 * Shows the user's invitation link and copies it to the clipboard when the copy button is pressed.
 * The link is built from a fixed URL prefix and the stored user id. The back button closes the
 * screen.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;

/**
 * 邀请商户加入：显示我的邀请链接，可复制
 */
public class InviteJoinActivity extends BaseActivity implements View.OnClickListener {
	private TextView invite_join_link_text;

	/**
	 * Starts the screen with no extras; the link is built from stored data, not from the intent.
	 */
	public static void startAction(Context context) {
		Intent intent = new Intent(context, InviteJoinActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_join_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("邀请商户");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		invite_join_link_text = (TextView) findViewById(R.id.invite_join_link_text);
		// The id is appended as is; an empty stored id leaves only the prefix.
		invite_join_link_text.setText(Urls.INVITE_JOIN + DataSaveModel.getUserId(this));
		findViewById(R.id.copy_link_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_ibtn) {
			finish();
		} else if (v.getId() == R.id.copy_link_btn) {// 复制链接
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies exactly the text shown in the view under the clip label link, so any change
			// to the displayed text changes what is copied.
			cm.setPrimaryClip(ClipData.newPlainText("link", invite_join_link_text.getText()));
			ToastModel.showToastInCenter("链接已复制");
		}
	}
}
