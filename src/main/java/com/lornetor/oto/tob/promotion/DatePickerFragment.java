/*
 * Shows a date picker that starts at today and writes the chosen date into a TextView of the host
 * Activity. A static flag, set before showing, decides which of the two promotion time fields gets
 * the date, so the host layout must contain that id.
 */
package com.lornetor.oto.tob.promotion;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lornetor.oto.tob.R;

import java.util.Calendar;

/**
 * 推广开始/结束日期选择，选好后填到所在页面的开始时间或结束时间（yyyy-MM-dd）
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/** 0：开始时间；1：结束时间（show 之前设置） */
	public static int timeState = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// timeState is read when the date is set, not when the picker opens; any value other than
		// 0 selects the end-time field, and the static value carries over to the next picker.
		TextView time = (TextView) getActivity().findViewById(
				timeState == 0 ? R.id.select_promotion_starttime : R.id.select_promotion_end_time);
		// DatePicker months run from 0 to 11, hence month + 1; e.g. month 2 is written as 03 with
		// zero padding.
		time.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
	}
}
