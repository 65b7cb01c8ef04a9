/*
 * Dismisses the keyboard before telling the listener about the cancel, so the popup is gone before
 * the activity finishes.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class KeyboardCancelListener implements View.OnClickListener {
	
	final PasswordKeyboard keyboard;
	
	// 隐藏键盘按钮的点击监听器
	KeyboardCancelListener(PasswordKeyboard passwordKeyboard) {
		keyboard = passwordKeyboard;
	}

	public final void onClick(View v) {
		keyboard.dismiss();
		keyboard.keyListener.onCancel();
	}
}
