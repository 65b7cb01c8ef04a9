/*
 * Opens a date picker on the keyboard's activity, preset to today, and hands the chosen date to
 * the date callback.
 */
package com.brinetec.android.plugin.popup;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class ValidityClickListener implements View.OnClickListener {
	
	final PasswordKeyboard keyboard;
	final ValidityDateCallback callback;
	
	// 有效期的点击监听器：打开日期选择框
	ValidityClickListener(PasswordKeyboard passwordKeyboard, ValidityDateCallback dateCallback) {
		keyboard = passwordKeyboard;
		callback = dateCallback;
	}

	public final void onClick(View v) {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, the same as the picker's month argument, so it passes
		// through unchanged.
		new DatePickerDialog(keyboard.activity, callback, today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}
}
