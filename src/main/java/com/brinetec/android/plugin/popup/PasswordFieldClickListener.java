/*
 * Asks the input method manager, taken from the keyboard's activity, to hide soft input for the
 * clicked field's window. Flags 0 means the hide is not limited to implicitly shown input, so
 * whatever is open closes.
 */
package com.brinetec.android.plugin.popup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PasswordFieldClickListener implements View.OnClickListener {
	
	final PasswordKeyboard keyboard;
	
	// 密码框的点击监听器：不弹出系统软键盘，只用本键盘输入
	PasswordFieldClickListener(PasswordKeyboard passwordKeyboard) {
		keyboard = passwordKeyboard;
	}

	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) keyboard.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
