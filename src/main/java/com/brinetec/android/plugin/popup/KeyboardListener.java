/*
 * Receives the keyboard's outcome: the typed password with its validity text, or a cancel.
 */
package com.brinetec.android.plugin.popup;

// 密码键盘的结果回调
public interface KeyboardListener {

	void onConfirm(String password, String validity);

	void onCancel();
}
