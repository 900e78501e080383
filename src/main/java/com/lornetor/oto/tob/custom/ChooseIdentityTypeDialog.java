/*
 * Builds a dialog anchored to the bottom of the screen that holds one button for each
 * IdentityTypeModel and a cancel button. The short showAlert overload calls the full one with no
 * cancel listener. The full one fills the list and shows the dialog only when maps is non-null,
 * but it never reads the map's contents. getListView builds each row, and a tap on a row sends the
 * type's name and then the model itself to OnAlertSelectId before dismissing the shared dialog.
 */
package com.lornetor.oto.tob.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.IdentityTypeModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseIdentityTypeDialog {

	static List<IdentityType> identityTypes;

	private static ArrayList<IdentityTypeModel> identitys;

	/**
	 * Callback for a chosen row: onClick receives the type name and OnDialogItemClick receives the
	 * IdentityTypeModel, in that order, before the dialog closes.
	 */
	public interface OnAlertSelectId {

		public abstract void onClick(String name);

		public abstract void OnDialogItemClick(Object betail);
	}

	/**
	 * Pairs a button with the type name it shows; as a non-static inner class it can only be
	 * created through an instance of the outer class.
	 */
	class IdentityType {
		private Button btn_indetity_type;
		private String typeName;

		public Button getBtn_indetity_type() {
			return btn_indetity_type;
		}

		public void setBtn_indetity_type(Button btn_indetity_type) {
			this.btn_indetity_type = btn_indetity_type;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public IdentityType(Button btn_indetity_type, String typeName) {
			super();
			this.btn_indetity_type = btn_indetity_type;
			this.typeName = typeName;
		}

	}

	public static  Dialog showAlert(final Context context, final OnAlertSelectId alertDo,
			Map<String, String> maps, ArrayList<IdentityTypeModel> identitys)
	{
		return showAlert(context, alertDo, null, maps, identitys);
	}

	public static Dialog showAlert(final Context context, final OnAlertSelectId alertDo,
			DialogInterface.OnCancelListener cancelListener,
			Map<String, String> maps, ArrayList<IdentityTypeModel> identitys)
	{

		final Dialog dlg = new Dialog(context, R.style.shenfenrenzheng);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.show_identity_type_layout, null);
		// A minimum width far larger than normal screens lets the inflated content stretch to
		// whatever width the dialog window allows.
		layout.setMinimumWidth(10000);

		LinearLayout ll_identity_type_list = (LinearLayout) layout
				.findViewById(R.id.ll_identity_type_list_dialog);
		Button btn_cancel_dialog = (Button) layout
				.findViewById(R.id.btn_cancel_dialog);

		// maps only acts as a switch: when it is null, no rows, listeners or window settings are
		// applied, and an unshown dialog with no content view is returned. When it is non-null,
		// identitys must also be non-null, or size() throws.
		if (maps != null) {
			for (int i = 0; i < identitys.size(); i++) {
				MyLog.e(MyLog.TAG,"身份类型：" + identitys.get(i).getTypeName());
				// Rows are added in list order, so duplicate models give duplicate rows.
				ll_identity_type_list.addView(getListView(context,
						identitys.get(i), dlg, alertDo));
			}
			btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			// With BOTTOM gravity, y is an offset from the bottom edge, and a large negative value
			// pushes the window down against that edge.
			final int cMakeBottom = -1000;
			lp.y = cMakeBottom;
			lp.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(true);
			if (cancelListener != null) {
				dlg.setOnCancelListener(cancelListener);
			}
			// The content is set after the window parameters and before show(), so the first draw
			// already uses the bottom placement.
			dlg.setContentView(layout);
			dlg.show();
		}
		return dlg;
	}

	/**
	 * Inflates one row and labels its button with the type name. The click handler calls alertDo
	 * twice and then dismisses dlg, so alertDo must be non-null or the tap throws before the
	 * dialog closes.
	 */
	public static LinearLayout getListView(Context contex,
			final IdentityTypeModel indentity, final Dialog dlg,final OnAlertSelectId alertDo) {
		LinearLayout itemView = (LinearLayout) LayoutInflater.from(contex)
				.inflate(R.layout.show_identity_type_layout_item, null);
		Button btn_indetity_type = (Button) itemView
				.findViewById(R.id.btn_indetity_type);
		btn_indetity_type.setText(indentity.getTypeName());
		btn_indetity_type
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDo.onClick(indentity.getTypeName());
						alertDo.OnDialogItemClick(indentity);
					    dlg.dismiss();
					}
				});
		return itemView;
	}
}
