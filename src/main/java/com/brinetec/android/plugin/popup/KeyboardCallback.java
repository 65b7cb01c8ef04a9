package com.brinetec.android.plugin.popup;

// 密码键盘回调
interface KeyboardCallback {
}
