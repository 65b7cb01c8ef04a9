/*
 * Cancels recording: it stops the recorder, dismisses the panel, then tells the listener, and no
 * result is reported.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class RecordCancelClickListener implements View.OnClickListener {
	
	final RecordPopup popup;
	
	// 取消按钮的点击监听器
	RecordCancelClickListener(RecordPopup recordPopup) {
		popup = recordPopup;
	}

	public final void onClick(View v) {
		popup.stopRecording();
		popup.dismiss();
		popup.listener.onRecordCancel();
	}
}
