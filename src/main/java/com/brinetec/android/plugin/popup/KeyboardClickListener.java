/*
 * Handles taps on the password keyboard's digit buttons. It first restores the password box's
 * normal background if it was highlighted. It then appends the tapped button's label to the
 * password field while the field is shorter than the keyboard's maxLength.
 */
package com.brinetec.android.plugin.popup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

final class KeyboardClickListener implements View.OnClickListener {
	
	final PasswordKeyboard keyboard;
	
	// 数字按钮的点击监听器
	KeyboardClickListener(PasswordKeyboard passwordKeyboard) {
		keyboard = passwordKeyboard;
	}

	public final void onClick(View v) {
		// 点击按钮后，去掉密码框的内边框。
		if (keyboard.highlighted) {
			int resid = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(keyboard.activity, "brinetec_plugin_editbg", "drawable");
			keyboard.editTextLayout.setBackgroundResource(resid);
			keyboard.highlighted = false;
		}
		Button button = (Button) v;
		v.setPressed(true);
		// 当检测到键盘上的按钮被点击时，获取EditText上已输入的内容，并与按钮值连接。存回EditText。
		CharSequence cs = keyboard.passwordField.getText();
		// An empty field always accepts the first digit, even when maxLength is 0. Otherwise, with
		// maxLength 6 and six characters already entered, further taps change nothing.
		if (TextUtils.isEmpty(cs) || cs.length() < keyboard.maxLength) {
			String txt = new StringBuilder(keyboard.passwordField.getText()).append(button.getText()).toString();
			keyboard.passwordField.setText(txt);
		}
	}
}
