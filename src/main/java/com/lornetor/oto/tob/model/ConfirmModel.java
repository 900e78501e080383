/*
 * Builds and shows title-less dialogs from layout resources, each one made by createDialog and
 * shown before it is returned. There are two styles of callback. The View.OnClickListener variants
 * pass the raw click to the caller, who must tell the buttons apart by view id and dismiss the
 * returned Dialog. The OnclickCofirmBtn variants dismiss the dialog themselves and then call back
 * with a button's text or the typed value. The listener-based two-button dialogs share
 * twoButtonDialog and differ only in the optional second line and the button labels.
 */
package com.lornetor.oto.tob.model;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetor.oto.tob.R;

/**
 * 各种提示/确认对话框。创建后即显示并返回，调用方保存返回的 Dialog 以便关闭。
 * 传入 View.OnClickListener 的对话框把确定(R.id.confrim_btn)、取消(R.id.cancel_btn)按钮的点击交给调用方，
 * 由调用方按 id 处理并关闭对话框。
 */
public class ConfirmModel {

	/**
	 * 对话框按钮回调，参数为所点按钮的文字或输入的内容
	 */
	public interface OnclickCofirmBtn {
		void back(String text);
	}

	private static Dialog createDialog(Context context, int layoutId) {
		Dialog dialog = new Dialog(context);
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		return dialog;
	}

	/**
	 * 只有一个“确定”按钮的提示框；listener 为 null 时点确定关闭
	 */
	public static Dialog showWarnAlert(Context context, String msg, View.OnClickListener listener) {
		// Defaults to a dialog that can be cancelled with the back key or an outside touch.
		return showWarnAlert(context, msg, true, listener);
	}

	/**
	 * @param isCancel 能否用返回键或点外部关闭
	 */
	public static Dialog showWarnAlert(Context context, String msg, boolean isCancel,
			View.OnClickListener listener) {
		final Dialog dialog = createDialog(context, R.layout.warn_dialog);
		dialog.setCancelable(isCancel);
		((TextView) dialog.findViewById(R.id.warn_des_text)).setText(msg);
		View confirm = dialog.findViewById(R.id.warn_confrim_text);
		// A supplied listener replaces the default close, so it has to dismiss the dialog itself
		// or the confirm click leaves the dialog open.
		if (listener != null) {
			confirm.setOnClickListener(listener);
		} else {
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 确定/取消对话框，按钮点击交给 listener
	 */
	public static Dialog CancelDialog(String msg, Context context, View.OnClickListener listener) {
		// Passing null for msg2 keeps the second line hidden, because twoButtonDialog shows that
		// line only for non-blank text.
		return CancelDialog(msg, null, context, listener);
	}

	/**
	 * 两行文字的确定/取消对话框
	 */
	public static Dialog CancelDialog(String msg, String msg2, Context context,
			View.OnClickListener listener) {
		return twoButtonDialog(msg, msg2, null, null, context, listener);
	}

	/**
	 * 按钮文字自定：confirmText 在确定按钮(confrim_btn)，cancelText 在取消按钮(cancel_btn)
	 */
	public static Dialog CancelAlertToTagDialog(String msg, String confirmText, String cancelText,
			Context context, View.OnClickListener listener) {
		return twoButtonDialog(msg, null, confirmText, cancelText, context, listener);
	}

	private static Dialog twoButtonDialog(String msg, String msg2, String confirmText,
			String cancelText, Context context, View.OnClickListener listener) {
		Dialog dialog = createDialog(context, R.layout.confirm_dialog);
		((TextView) dialog.findViewById(R.id.confirm_des_text)).setText(msg);
		TextView desText2 = (TextView) dialog.findViewById(R.id.confirm_des_text2);
		// The second line is made visible only for non-blank text; otherwise it keeps the
		// visibility set in the layout.
		if (StringModel.isNotEmpty(msg2)) {
			desText2.setText(msg2);
			desText2.setVisibility(View.VISIBLE);
		}
		TextView confirm = (TextView) dialog.findViewById(R.id.confrim_btn);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel_btn);
		// Null labels keep the layout's own button texts.
		if (confirmText != null) {
			confirm.setText(confirmText);
		}
		if (cancelText != null) {
			cancel.setText(cancelText);
		}
		// Neither button dismisses the dialog here; the shared listener must do it through the
		// returned Dialog.
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * 确定/取消对话框，关闭后以按钮文字（"确定"/"取消"）回调 back
	 */
	public static void CancelAlertDialog(String msg, Context context, final OnclickCofirmBtn back) {
		final Dialog dialog = createDialog(context, R.layout.confirm_dialog);
		((TextView) dialog.findViewById(R.id.confirm_des_text)).setText(msg);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The callback receives the clicked button's displayed text, so changing the
				// labels in the layout changes what back receives and what callers compare
				// against.
				back.back(((TextView) v).getText().toString());
			}
		};
		dialog.findViewById(R.id.confrim_btn).setOnClickListener(l);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(l);
		// Closing with the back key or an outside touch dismisses the dialog without calling back.
		dialog.show();
	}

	/**
	 * 选择支付方式（现金/刷卡），以所选方式的文字回调 back
	 */
	public static void SelectPayDialog(String title, Context context, final OnclickCofirmBtn back) {
		final Dialog dialog = createDialog(context, R.layout.select_payway_dialog);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Passes the chosen view's text, so pay_cash and pay_credit_card must be TextViews
				// for the cast to succeed.
				back.back(((TextView) v).getText().toString());
			}
		};
		dialog.findViewById(R.id.pay_cash).setOnClickListener(l);
		dialog.findViewById(R.id.pay_credit_card).setOnClickListener(l);
		dialog.show();
	}

	/**
	 * 输入金额，确定后以输入的文字回调 back
	 */
	public static void EditPriceDialog(String title, String price, Context context,
			final OnclickCofirmBtn back) {
		final Dialog dialog = createDialog(context, R.layout.edit_price_dialog_layout);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		final EditText editPrice = (EditText) dialog.findViewById(R.id.edit_price);
		editPrice.setText(price);
		dialog.findViewById(R.id.confrim_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The input is trimmed before the callback. Cancel only closes the dialog, so back
				// runs only on confirm.
				back.back(editPrice.getText().toString().trim());
			}
		});
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
