/*
 * A loading dialog with no window title whose single line of text is the layout's tv_progress
 * view; touches outside the dialog don't close it.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lornetor.oto.tob.R;

/**
 * 加载中对话框：转圈加一行文字，setTitle 设置这行文字
 */
public class MyProgressDialog extends Dialog {
	private TextView tv_progress;

	public MyProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	/**
	 * Redirected to tv_progress because the window title is removed; tv_progress is looked up in
	 * the constructor, so it is ready before callers can set text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tv_progress.setText(title);
	}
}
