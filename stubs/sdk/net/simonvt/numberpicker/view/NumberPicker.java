/*
 * Stand-in for a modified fork of the simonvt number picker (net.simonvt.numberpicker.view), which
 * no registry serves (the published picker has another package and a 3-argument listener). A small
 * working replacement: the platform's android.widget.NumberPicker, plus the fork's listener, which
 * also receives the picker's text field. Layouts use it as an XML tag, hence the
 * (Context, AttributeSet) constructor.
 */
package net.simonvt.numberpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal, inputText());
			}
		});
	}

	/** The platform picker's own text field, its only EditText child. */
	private EditText inputText() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				return (EditText) getChildAt(i);
			}
		}
		return null;
	}
}
