/*
 * Row view for one payment card: inflates a layout holding a name label, an amount label and a
 * toggle, and exposes them so ErPaoCarPayUtil can set text and listen to the toggle. isToEnable
 * changes the amount color to reflect the toggle state.
 */
package com.lornetor.oto.tob.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornetor.oto.tob.R;

@SuppressLint("ResourceAsColor")
public class ErPaoPayView extends LinearLayout{
	private LinearLayout erPaoView;
	private TextView tvCarName;
	private TextView tvPayMoney;
	private ToggleButton tbIsEnable;
	private Context mContext;
	
	public ErPaoPayView(Context context) {
		super(context);
		this.mContext=context;
		// Inflated with no parent, so the layout root's own layout params are not applied before
		// it is added as this view's only child.
		erPaoView =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_orderconfirm_erpaocarpay_item,null);
		initView();
		addView(erPaoView);
	}
	
	private void initView(){
		tvCarName=(TextView) erPaoView.findViewById(R.id.tvCarName);
		tvPayMoney=(TextView) erPaoView.findViewById(R.id.tvPayMoney);
		tbIsEnable=(ToggleButton) erPaoView.findViewById(R.id.tbIsEnable);
	}
	
	/**
	 * Red amount text when the card is in use, the color_95 resource otherwise.
	 */
	public void isToEnable(boolean isEnable){
		if (isEnable) {
			tvPayMoney.setTextColor(mContext.getResources().getColor(R.color.red));
		}else {
			tvPayMoney.setTextColor(mContext.getResources().getColor(R.color.color_95));
		}
	}
	
	public TextView getTvCarName() {
		return tvCarName;
	}
	/**
	 * The setters only replace the stored reference; the view already shown in the layout stays
	 * the same.
	 */
	public void setTvCarName(TextView tvCarName) {
		this.tvCarName = tvCarName;
	}
	public TextView getTvPayMoney() {
		return tvPayMoney;
	}
	public void setTvPayMoney(TextView tvPayMoney) {
		this.tvPayMoney = tvPayMoney;
	}
	public ToggleButton getTbIsEnable() {
		return tbIsEnable;
	}
	public void setTbIsEnable(ToggleButton tbIsEnable) {
		this.tbIsEnable = tbIsEnable;
	}
	
	
	
}
