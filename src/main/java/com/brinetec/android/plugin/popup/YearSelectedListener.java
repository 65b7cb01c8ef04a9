/*
 * Rebuilds the month spinner whenever a year is picked. Position 0 of the year list gets the
 * keyboard's remainingMonths, and any other position gets allMonths.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

final class YearSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final PasswordKeyboard keyboard;
	final ArrayAdapter yearAdapter;
	final Spinner monthSpinner;
	
	// 年份选择监听器：当年只列出剩余的月份
	YearSelectedListener(PasswordKeyboard passwordKeyboard, ArrayAdapter adapter, Spinner spinner) {
		keyboard = passwordKeyboard;
		yearAdapter = adapter;
		monthSpinner = spinner;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ArrayAdapter monthAdapter = new ArrayAdapter(keyboard.activity, android.R.layout.simple_spinner_item,
				position == 0 ? keyboard.remainingMonths : keyboard.allMonths);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting a new adapter replaces the month list outright, so a month picked earlier is not
		// carried over to the new year.
		monthSpinner.setAdapter(monthAdapter);
	}

	/**
	 * When the selection clears, nothing is done and the month list stays as it was.
	 */
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
