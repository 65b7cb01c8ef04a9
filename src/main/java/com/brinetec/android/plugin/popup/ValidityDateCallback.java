/*
 * Writes the picked date into the validity view as a two-digit month and year. For example, 2031
 * with month 2, which is March because months count from 0, gives 03/31.
 */
package com.brinetec.android.plugin.popup;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

final class ValidityDateCallback implements DatePickerDialog.OnDateSetListener {
	
	final PasswordKeyboard keyboard;
	
	// 选定日期后，以 MM/yy 显示有效期
	ValidityDateCallback(PasswordKeyboard passwordKeyboard) {
		keyboard = passwordKeyboard;
	}

	public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		keyboard.validTextView.setText(String.format(Locale.US, "%02d/%02d", month + 1, year % 100));
	}
}
