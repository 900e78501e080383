/*
 * Fills a NumberPicker with the names from a BrankListBean and reports the selected bank's name
 * and id after each scroll. Picker index i stands for getBankNames()[i], and the id is looked up
 * in the getBanks() map keyed by that name. The confirm and cancel views forward their clicks to
 * the listener given to the constructor.
 */
package com.lornetor.oto.tob.custom;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.BankBean;
import com.lornetor.oto.tob.bean.BrankListBean;

import net.simonvt.numberpicker.view.NumberPicker;

public class CustomBankFrameLyout extends FrameLayout implements NumberPicker.OnValueChangeListener{

	private NumberPicker picker_banklist;
	private TextView textView_cancel,textView_confirm;
	private OnDateChangedListener dateChangedListener;
	
	private View.OnClickListener mClickListener;
	private BrankListBean mBankLists;
	public CustomBankFrameLyout(Context context,final BrankListBean bankLists,View.OnClickListener onClickListener) {
		super(context);
		mBankLists = bankLists;
		// The click listener must be stored before initView(), because initView attaches it to the
		// confirm and cancel views.
		mClickListener=onClickListener;
		inflate(context, R.layout.custom_banklist_layout, this);
		initView();
	}
	
	public void initView()
	{
		picker_banklist = (NumberPicker)findViewById(R.id.banklist_picker);
		
		textView_cancel = (TextView)findViewById(R.id.cancel);
		textView_confirm = (TextView)findViewById(R.id.confirm);
		textView_cancel.setOnClickListener(mClickListener);
		textView_confirm.setOnClickListener(mClickListener);
		
		// Blocks focus from the picker's children, which keeps its inner text field from taking
		// focus and raising the keyboard.
		picker_banklist.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker_banklist.setOnValueChangedListener(this);
		
		//修改布局中间两条分割线
		picker_banklist.setDividerDrawable(getResources().getDrawable(R.drawable.line));
		
		setShowData();
	}
	
	/**
	 * 填充数据
	 */
	public void setShowData()
	{
		// The range 0..length-1 matches the array positions, so three names give values 0 to 2. An
		// empty name array would give a maximum of -1.
		picker_banklist.setDisplayedValues(mBankLists.getBankNames());   
		picker_banklist.setMinValue(0);    
		picker_banklist.setMaxValue(mBankLists.getBankNames().length - 1);
	}
	
	public interface OnDateChangedListener {
		
		public void onDateChanged(String bankName,String beanId);
	}
	
	public void setOnDateChangedListener(OnDateChangedListener callback)
	{
		this.dateChangedListener = callback;

	}
	
	/**
	 * The listener is optional. The name is read at the picker's current value, and that name must
	 * have an entry in getBanks(), or getBankId() throws on null.
	 */
	private void onDateChanged() {
		if (dateChangedListener != null){
			String[] bankArray = mBankLists.getBankNames();

			String bankName = bankArray[picker_banklist.getValue()];
			BankBean bankBean = mBankLists.getBanks().get(bankName);
			dateChangedListener.onDateChanged(bankName,bankBean.getBankId());
		}
	}

	/**
	 * The old and new values are ignored, and onDateChanged reads the picker's current value
	 * instead.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal,
			EditText editText) {
		onDateChanged();
	}

}
