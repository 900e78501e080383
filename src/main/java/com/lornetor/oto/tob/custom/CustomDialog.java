/*
 * One Dialog class for several layouts. The first constructor uses the picture-choice layout with
 * three clickable image views. The second takes any layout resource and wires up the views that
 * only four known layouts contain. Both record the screen size as strings, set the window width
 * and send every click to one shared listener, which has to tell views apart by id. View fields
 * that the chosen layout lacks stay null, and the getters return them as they are.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.ActivityModel;

public class CustomDialog extends Dialog {
	public CustomDialog(Context context, View.OnClickListener l) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.choose_picture_dialoge);
		Window dialogWindow = getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay();
		// Screen height and width as decimal strings, for example "1920".
		screenheight = d.getHeight() + "";
		screenwidth = d.getWidth() + "";
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// rote is width/480, so 480*rote gives back the screen width apart from truncation; for
		// example, 1080/480 = 2.25 gives 1080.
		double rote = ActivityModel.getScreenWidth() / 480.0;
		p.width = (int) (480 * rote);
		dialogWindow.setAttributes(p);

		// These setters store the views so that the getters can return them later.
		setCancel((ImageView) findViewById(R.id.cancel));
		setLocal_pic((ImageView) findViewById(R.id.local_pic));
		setTake_phpto((ImageView) findViewById(R.id.take_phpto));
		 
		// findViewById returns null when the layout has no view with this id, so dialog_title may
		// be null.
		dialog_title=(TextView) findViewById(R.id.dialog_title);
		findViewById(R.id.cancel).setOnClickListener(l);
		findViewById(R.id.local_pic).setOnClickListener(l);
		findViewById(R.id.take_phpto).setOnClickListener(l);
	}

	/**
	 * Chooses which views to look up from the layout id. For any layout other than the four
	 * checked, only dialog_title is looked up.
	 */
	public CustomDialog(Context context, View.OnClickListener l, int res) {
		super(context, R.style.CustomDialogStyle);
		setContentView(res);
		Window dialogWindow = getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay();
		screenheight = d.getHeight() + "";
		screenwidth = d.getWidth() + "";
		
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// Unlike the first constructor, this one takes the width from the display rather than from
		// ActivityModel.
		double rote = d.getWidth() / 480.0;
		p.width = (int) (480 * rote);
		dialogWindow.setAttributes(p);
		
		dialog_title=(TextView) findViewById(R.id.dialog_title);
		if (res == R.layout.address_dialog) {
			cancel_add = (Button) findViewById(R.id.cancel_add);
			confirm_add = (Button) findViewById(R.id.confirm_add);

			setCancel_add(cancel_add);
			setConfirm_add(confirm_add);
			cancel_add.setOnClickListener(l);
			confirm_add.setOnClickListener(l);
		} else if (res == R.layout.my_products_dialog) {
			// The product and share sheets sit at the bottom of the screen, and the other layouts
			// keep the style's default gravity.
			dialogWindow.setGravity(Gravity.BOTTOM);
			
			from_new_product=(TextView) findViewById(R.id.from_new_product);
			from_provider=(TextView) findViewById(R.id.from_provider);
			product_cancel=(TextView) findViewById(R.id.product_cancel);
			
			from_new_product.setOnClickListener(l);
			from_provider.setOnClickListener(l);
			product_cancel.setOnClickListener(l);
		} else if (res == R.layout.share_dialog) {
			dialogWindow.setGravity(Gravity.BOTTOM);
			
			weixin=(TextView) findViewById(R.id.weixin);
			q_weixin=(TextView) findViewById(R.id.q_weixin);
			sina=(TextView) findViewById(R.id.sina);
			qq_zone=(TextView) findViewById(R.id.qq_zone);
			share_cancel=(TextView) findViewById(R.id.share_cancel);
			
			weixin.setOnClickListener(l);
			q_weixin.setOnClickListener(l);
			sina.setOnClickListener(l);
			qq_zone.setOnClickListener(l);
			share_cancel.setOnClickListener(l);
		} else if (res == R.layout.dimension_code_dialog) {
			// No click listener is set here; callers reach this view through getDimensionImg().
			dimensionImg = (ImageView) findViewById(R.id.dimensionImg);
		} 
	}

	/**
	 * Each view field is set only by the constructor branch whose layout contains it, and stays
	 * null otherwise.
	 */
	private ImageView take_phpto;
	private ImageView local_pic;
	private ImageView cancel;
	private ImageView dimensionImg;
	public String screenheight;
	public String screenwidth;
	public TextView dialog_title;
	public Button cancel_add;
	public Button confirm_add;
	public TextView from_new_product;
	public TextView from_provider;
	public TextView product_cancel;
	private TextView weixin;
	private TextView q_weixin;
	private TextView sina;
	private TextView qq_zone;
	public TextView share_cancel;

	public ImageView getTake_phpto() {
		return take_phpto;
	}
	
	public ImageView getDimensionImg() {
		return dimensionImg;
	}

	public Button getConfirm_add() {
		return confirm_add;
	}

	public void setConfirm_add(Button confirm_add) {
		this.confirm_add = confirm_add;
	}

	public Button getCancel_add() {
		return cancel_add;
	}

	public void setCancel_add(Button cancel_add) {
		this.cancel_add = cancel_add;
	}

	public void setTake_phpto(ImageView take_phpto) {
		this.take_phpto = take_phpto;
	}

	public ImageView getLocal_pic() {
		return local_pic;
	}

	public void setLocal_pic(ImageView local_pic) {
		this.local_pic = local_pic;
	}

	public ImageView getCancel() {
		return cancel;
	}

	public void setCancel(ImageView cancel) {
		this.cancel = cancel;
	}

	public TextView getdialogTitle() {
		return dialog_title;
	}
}
