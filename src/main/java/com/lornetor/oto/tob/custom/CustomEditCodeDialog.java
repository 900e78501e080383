/*
 * Full-width, vertically centred dialog for typing a code. The views are looked up and wired in
 * onCreate, so they are null until the dialog is first shown. Confirm dismisses and passes the
 * typed text to OnCustomDialogListener.back. The close button, or a tap outside, dismisses without
 * calling back.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.ActivityModel;

public class CustomEditCodeDialog extends Dialog{

	public CustomEditCodeDialog(Context context,OnCustomDialogListener customDialogListener) {
		super(context,R.style.MMTheme);
		// Only the listener is stored here; it must be non-null, or confirm throws after
		// dismissing.
		this.customDialogListener = customDialogListener;
	}

	private ImageButton imageButton_cancel;
	private EditText editText_code;
	private Button button_confirm;
	private OnCustomDialogListener customDialogListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_code_layout);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = ActivityModel.getScreenWidth();
		// Centres the window vertically instead of anchoring it to the bottom like the other
		// full-width dialogs.
		lp.gravity = Gravity.CENTER_VERTICAL;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		initView();
	}
	
	public void initView()
	{
		imageButton_cancel = (ImageButton)findViewById(R.id.imageButton_editcode_cancel);
		imageButton_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		editText_code = (EditText)findViewById(R.id.edittext_code);
		
		button_confirm = (Button)findViewById(R.id.button_eidtcode_confirm);
		button_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback. The text is passed as typed,
				// untrimmed, and may be empty.
				dismiss();
				customDialogListener.back(editText_code.getText().toString());
			}
		});
	}
	
	public interface OnCustomDialogListener
	{
		public void back(String code);
	}

}
