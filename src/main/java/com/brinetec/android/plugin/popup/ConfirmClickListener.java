/*
 * Handles confirm. An empty password shows an error message with the error background, sets
 * highlighted and leaves the keyboard open. Otherwise the listener gets the password and the
 * validity text, and then the keyboard is dismissed.
 */
package com.brinetec.android.plugin.popup;

import android.text.TextUtils;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	
	final PasswordKeyboard keyboard;
	
	// 确认按钮的点击监听器
	ConfirmClickListener(PasswordKeyboard passwordKeyboard) {
		keyboard = passwordKeyboard;
	}

	public final void onClick(View v) {
		String password = keyboard.passwordField.getText().toString();
		if (TextUtils.isEmpty(password)) {
			keyboard.showMessage("请输入密码", "brinetec_plugin_editbg_error");
			keyboard.highlighted = true;
			return;
		}
		keyboard.keyListener.onConfirm(password, keyboard.validTextView.getText().toString());
		keyboard.dismiss();
	}
}
