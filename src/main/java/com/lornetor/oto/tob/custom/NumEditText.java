/*
 * Wraps a number field between a decrement button and an increment button, stepping by apnum and
 * keeping the shown value between apnum and 999999. The child views are looked up once inflation
 * finishes, so the layout must contain the three ids, and no method that touches them may be
 * called before then. Every button press goes through setNum. Its setText fires the text watcher,
 * which reports each non-blank value to the NumChangedListener.
 */
package com.lornetor.oto.tob.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.R;

@SuppressLint("NewApi")
public class NumEditText extends LinearLayout {
	private ImageView numadd=null;
	private ImageView numdes=null;
	private EditText numedit=null;
	private NumChangedListener mNumChangedListener = null;
	/**
	 * Step for both buttons, and also the value shown when a step would reach zero or below;
	 * defaults to 1.
	 */
	public int apnum = 1;
	public void setNumChangedListener(NumChangedListener numChangedListener) {
		mNumChangedListener = numChangedListener;
	}
	public void setNumEditClickListener(OnClickListener clickListener) {
		numedit.setOnClickListener(clickListener);
	}
	public NumEditText(Context context) {
		super(context);
	}
	public NumEditText(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	public NumEditText(Context context, AttributeSet attrs,
                       int defStyle) {
		super(context,attrs,defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	private void initView(){
		numadd = (ImageView) findViewById(R.id.iv_product_num_add);
		numdes = (ImageView) findViewById(R.id.iv_product_num_des);
		numedit = (EditText) findViewById(R.id.et_product_num);
		numadd.setOnClickListener(clickListener);
		numdes.setOnClickListener(clickListener);
		numedit.addTextChangedListener(textWatcher);
		numedit.setSelection(numedit.length());
	}

	public void setApnum(int apnum) {
		this.apnum = apnum;
	}

	public int getApnum() {
		return apnum;
	}

	/**
	 * Blank text counts as 1; text that is not a whole number makes parseInt throw
	 * NumberFormatException.
	 */
	public int getNum(){
		String str= numedit.getText().toString().trim();
		if("".equals(str)||str.length()==0){
			return 1;
		}else{
			return Integer.parseInt(str);
		}

	}
	public void setNum(int num){
		// Example: text 3 with apnum 2 gives 1 on minus; minus again asks for -1, so 2 is shown
		// and minus stays disabled until a positive value is set.
		if (num<=0){
			numdes.setEnabled(false);
			numedit.setText(String.valueOf(apnum));
		}else{
			numdes.setEnabled(true);
			// Values above 999999 are clamped and plus is disabled; each call with an in-range
			// value enables plus again.
			if (num>999999){
				numadd.setEnabled(false);
				numedit.setText(String.valueOf(999999));
			}else{
				numadd.setEnabled(true);
				numedit.setText(String.valueOf(num));
			}

		}
	}
	public void setKeyListener(KeyListener input){
		numedit.setKeyListener(input);
		numedit.setFocusable(true);
		numedit.setFocusableInTouchMode(true);

		numedit.requestFocus();
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int num;
			String str= numedit.getText().toString().trim();
			switch (v.getId()) {
			case R.id.iv_product_num_des://减
				// Minus on empty text does nothing, while plus on empty text shows apnum.
				if (!TextUtils.isEmpty(str)) {
					num = Integer.parseInt(str);
					setNum(num-apnum);
				}
				break;
			case R.id.iv_product_num_add://加
				if (!TextUtils.isEmpty(str)) {
					num = Integer.parseInt(str);
					setNum(num+apnum);
				}else{
					setNum(apnum);
				}
				break;
			}

		}
	};
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String num = s.toString().trim();
			// Runs for typed text as well as for setNum, so the listener sees every non-blank
			// change; the cursor is then moved back to the end.
			if(mNumChangedListener != null && !TextUtils.isEmpty(num))
				mNumChangedListener.numchanged(Integer.parseInt(num));
			numedit.setSelection(numedit.length());
		}
	};
}
