/*
 * Blocks the thread it runs on for maxDuration seconds, so it must run off the main thread. It
 * then posts to the popup's handler a check that clicks finish only if recording is still active.
 */
package com.brinetec.android.plugin.popup;

import android.os.Handler;

final class RecordTimeoutRunnable implements Runnable {
	
	final RecordPopup popup;
	final int maxDuration;
	
	// 录音达到最大时长后，像点击完成按钮一样停止录音
	RecordTimeoutRunnable(RecordPopup recordPopup, int max) {
		popup = recordPopup;
		maxDuration = max;
	}

	public final void run() {
		try {
			Thread.sleep(maxDuration * 1000L);
		} catch (InterruptedException e) {
			// An interrupt ends the wait without posting anything, so no finish happens.
			return;
		}
		Handler handler = popup.handler;
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					if (popup.isRecording) {
						popup.finishButton.performClick();
					}
				}
			});
		}
	}
}
