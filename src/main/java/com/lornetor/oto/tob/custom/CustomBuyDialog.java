/*
 * Quantity-entry dialog for a NumEditText, sized to 80% of the screen width with the soft keyboard
 * requested. The field starts with the target's current number. Plus and minus change it by the
 * target's step apnum, with every write clamped by setInputText. Confirm parses the text and
 * writes it back with setNum, and cancel closes without changes.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornetor.oto.tob.R;

public class CustomBuyDialog extends Dialog implements android.view.View.OnClickListener {

	private ImageView iv_buy_add,iv_buy_subtract;
	private EditText iv_buy_number;
    private Button btn_buy_confirm;
    private Button btn_buy_cancel;
    private NumEditText amounText;
	private Context context;
	/**
	 * Step size, copied from amounText when the dialog is constructed.
	 */
	private int apnum=1;
	
	public CustomBuyDialog(Context context,NumEditText amounText) {
		super(context,R.style.Dialog);
		this.context=context;
		this.amounText=amounText;
		apnum=amounText.apnum;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buy_input);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// For example, a screen 1080 px wide gives a dialog 864 px wide.
		lp.width = (int) (d.widthPixels *0.8); 
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		initView();
	}
	
	private void initView() {
		iv_buy_add = (ImageView) findViewById(R.id.iv_buy_add);
		iv_buy_subtract = (ImageView) findViewById(R.id.iv_buy_subtract);
		iv_buy_number = (EditText) findViewById(R.id.iv_buy_number);
		btn_buy_confirm = (Button) findViewById(R.id.btn_buy_confirm);
		btn_buy_cancel=(Button) findViewById(R.id.btn_buy_cancel);
		
		iv_buy_add.setOnClickListener(this);
		iv_buy_subtract.setOnClickListener(this);
		btn_buy_confirm.setOnClickListener(this);
		btn_buy_cancel.setOnClickListener(this);
		
		iv_buy_number.setText(amounText.getNum()+"");
		// Places the cursor after the last digit.
		iv_buy_number.setSelection(iv_buy_number.length());
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}


	@Override
	public void onClick(View v) {
		// Read fresh on each click. Text that is not a number, or is too large for an int, makes
		// parseInt throw.
		String numstr= iv_buy_number.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_buy_subtract:
			// An empty field stays empty on minus, while plus on an empty field writes apnum.
			if(!TextUtils.isEmpty(numstr)){
				setInputText(Integer.parseInt(numstr)-apnum);
			}
			iv_buy_number.setSelection(iv_buy_number.length());
			break;
		case R.id.iv_buy_add:
			if(!TextUtils.isEmpty(numstr)){
				setInputText(Integer.parseInt(numstr)+apnum);
			}else{
				setInputText(apnum);
			}
			iv_buy_number.setSelection(iv_buy_number.length());
			break;
		case R.id.btn_buy_cancel:
			dismiss();
			break;
		case R.id.btn_buy_confirm:
			// With empty text, confirm neither dismisses nor changes the target's number.
			if(!TextUtils.isEmpty(numstr)){
				amounText.setNum(Integer.parseInt(numstr));
				dismiss();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Values of 0 or below reset to apnum, not to 0, and values above 999999 are capped. With
	 * apnum 5, text "3" minus gives -2, which becomes "5". Text "999998" plus gives 1000003, which
	 * becomes "999999".
	 */
	public void setInputText(int num){
		if(num<=0){
			iv_buy_number.setText(String.valueOf(apnum));
		}else if(num>999999){
			iv_buy_number.setText(String.valueOf(999999));
		}else{
			iv_buy_number.setText(String.valueOf(num) );
		}
		
	}

}
