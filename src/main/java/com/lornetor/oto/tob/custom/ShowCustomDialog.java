/*
 * Builds and shows two small dialogs from layouts and reports the tapped button through
 * OnAlertSelectId: a photo-source chooser and an update prompt. Each reporting button dismisses
 * the dialog first and then calls back, so the callback runs with the dialog already closed. The
 * cancel buttons only dismiss and never call back. Both methods show the dialog before returning
 * it, so callers get a visible dialog they may dismiss themselves.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.R;

/**
 * 自定义弹框：选择照片来源、版本更新提示。按钮结果通过 OnAlertSelectId.onClick 返回。
 */
public class ShowCustomDialog {

	public interface OnAlertSelectId {
		/** 选择照片：1 拍照，2 相册；版本更新：1 立即更新 */
		void onClick(int whichButton);
	}

	/**
	 * 选择照片来源：拍照回调 1，从相册选择回调 2，取消只关闭。
	 * cameraText、albumText 为空时用默认文字。
	 */
	public static Dialog showAlert(Context context, final OnAlertSelectId alertDo,
			String title, String cameraText, String albumText) {
		final Dialog dlg = new Dialog(context, R.style.CustomDialogStyle);
		dlg.setContentView(R.layout.cancel_picture);
		((TextView) dlg.findViewById(R.id.dialog_title)).setText(title);
		TextView camera = (TextView) dlg.findViewById(R.id.take_phpto);
		TextView album = (TextView) dlg.findViewById(R.id.local_pic);
		// A null or empty text keeps the label from the layout, so passing null for both options
		// gives the default wording.
		if (!TextUtils.isEmpty(cameraText)) {
			camera.setText(cameraText);
		}
		if (!TextUtils.isEmpty(albumText)) {
			album.setText(albumText);
		}
		// Dismiss comes before the callback, so whatever the callback opens appears after this
		// dialog is gone.
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClick(1);
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClick(2);
			}
		});
		dlg.findViewById(R.id.pic_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
		return dlg;
	}

	/**
	 * 版本更新提示：立即更新回调 1，以后再说只关闭。
	 */
	public static Dialog showAlertUpdateVersion(Context context, String version, String size,
			String content, final OnAlertSelectId alertDo) {
		// Version and size are shown with a fixed Chinese prefix, while content is shown as given;
		// only the confirm button reports back, with 1.
		final Dialog dlg = new Dialog(context, R.style.dialog_version);
		dlg.setContentView(R.layout.check_update_version);
		((TextView) dlg.findViewById(R.id.new_versioncode)).setText("最新版本：" + version);
		((TextView) dlg.findViewById(R.id.app_size)).setText("版本大小：" + size);
		((TextView) dlg.findViewById(R.id.update_content)).setText(content);
		dlg.findViewById(R.id.confirm_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClick(1);
			}
		});
		dlg.findViewById(R.id.cancel_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
		return dlg;
	}
}
