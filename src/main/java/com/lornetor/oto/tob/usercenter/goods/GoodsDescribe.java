/*
 * Edits a product description of 10 to 300 characters and returns it to the caller. initView
 * pre-fills the text from the describe extra when isEdit is true. MyTextWatcher keeps the length
 * at most 300 while showing the live count. Confirm returns the text with RESULT_OK only once it
 * reaches 10 characters.
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.ToastModel;

/**
 * 商品描述
 */
public class GoodsDescribe extends BaseActivity implements View.OnClickListener {

	private EditText et_describe;
	private TextView text_num;
	private RelativeLayout ll_des;
	private String describe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_describe_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("商品描述");
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("确定");
		clickText.setOnClickListener(this);

		ll_des = (RelativeLayout) findViewById(R.id.ll_des);
		ll_des.setOnClickListener(this);
		et_describe = (EditText) findViewById(R.id.et_describe);
		text_num = (TextView) findViewById(R.id.text_num);
		et_describe.addTextChangedListener(new MyTextWatcher());
		Intent intent = getIntent();
		// Without isEdit the field starts empty even if a describe extra was passed.
		Boolean isEdit = intent.getBooleanExtra("isEdit", false);
		describe = intent.getStringExtra("describe");
		if(isEdit){
			et_describe.setText(describe);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_ibtn) {
			finish();
		} else if (v.getId() == R.id.tv_bianji) {
			// Text of 0 to 9 characters keeps the screen open with a toast; from 10 on, the text
			// is returned.
			if(et_describe.getText().length() < 10){
				ToastModel.showToastInCenter("请输入描述字数不小于10个字");
			}else{
				describe = et_describe.getText().toString();
				Intent intent = new Intent(this,AddOrEditProductActivity.class);
				intent.putExtra("describe",describe);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		
		}

	}

	/*
	 * 内部类
	 */
	private class MyTextWatcher implements TextWatcher {

		/**
		 * Set by beforeTextChanged and read in afterTextChanged, so it is non-null whenever an
		 * edit reaches the length check.
		 */
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			selectionStart = et_describe.getSelectionStart();
			selectionEnd = et_describe.getSelectionEnd();
			// Over 300, the character just before the cursor is deleted and the text is rewritten
			// with the cursor put back at its earlier start; for example, typing a 301st character
			// at the end removes the span from 300 to 301.
			if (temp.length() > 300) {
				ToastModel.showToastInCenter("字数不能超过300");
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				et_describe.setText(s);
				et_describe.setSelection(tempSelection);
			}
			// The counter shows the length after any trimming above.
			int number = s.length();
			text_num.setText(number + "");
		}

	}

}
