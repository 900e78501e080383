/*
 * Bottom-anchored bank chooser that hosts a CustomBankFrameLyout picker and passes itself as that
 * layout's click listener, so the confirm and cancel views land in onClick. Each picker scroll
 * stores the bank name and id in mBankName and mBankId through the layout's change listener.
 * Confirm dismisses and reports the stored pair through OnCustomBankDialogListener.back, and
 * cancel only dismisses.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.BrankListBean;
import com.lornetor.oto.tob.model.ActivityModel;

public class CustomBankDialog extends Dialog implements View.OnClickListener{

	private CustomBankFrameLyout customBankFrameLyout;
	private OnCustomBankDialogListener mCustomDialogListener;
	private BrankListBean mBankLists;
	/**
	 * Stays empty until the picker first changes value; onClick uses that emptiness to tell that
	 * the user never scrolled.
	 */
	public String mBankName="";
	public String mBankId = "";
	
	public CustomBankDialog(Context context,BrankListBean bankLists,OnCustomBankDialogListener customBankDialogListener) {
		super(context,R.style.MMTheme);
		mBankLists = bankLists;
		mCustomDialogListener = customBankDialogListener;
		customBankFrameLyout = new CustomBankFrameLyout(context, bankLists, this);
		customBankFrameLyout.setOnDateChangedListener(new CustomBankFrameLyout.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(String bankName, String beanId) {

				mBankName = bankName;
				mBankId = beanId;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customBankFrameLyout);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Full screen width, taken from ActivityModel.
		lp.width = ActivityModel.getScreenWidth();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			
			dismiss();
			// The picker starts at index 0, so an unscrolled confirm falls back to the first name.
			// For example, with names {"A","B"} and no scroll, "A" and its bank id are reported.
			// At least one bank name is required.
			if (mBankName.isEmpty()) {
				mBankName = mBankLists.getBankNames()[0];
				mBankId = mBankLists.getBanks().get(mBankName).getBankId();
			}
			// The listener is called after dismiss(), so it runs once the dialog is already
			// closing.
			mCustomDialogListener.back(mBankName, mBankId);

		} else if (v.getId() == R.id.cancel) {
			dismiss();
		}
	}

	public interface OnCustomBankDialogListener {
		public void back(String bankName, String bankId);
	}
}
