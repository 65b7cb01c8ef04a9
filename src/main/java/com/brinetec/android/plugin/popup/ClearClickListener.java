/*
 * Empties the keyboard's password field when clicked, discarding every digit typed so far.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	
	final PasswordKeyboard keyboard;
	
	// 清除按钮的点击监听器
	ClearClickListener(PasswordKeyboard passwordKeyboard) {
		keyboard = passwordKeyboard;
	}

	public final void onClick(View v) {
		keyboard.passwordField.setText("");
	}
}
