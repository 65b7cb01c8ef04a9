/*
 * Ends a recording: it stops the recorder and the per-second timer, enables start and play, and
 * disables finish. It then reports the fixed file path with the seconds counted so far.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

import com.brinetec.android.plugin.config.PluginConfig;

final class FinishClickListener implements View.OnClickListener {
	
	final RecordPopup popup;
	
	// 完成按钮的点击监听器：停止录音，面板保留以便回放
	FinishClickListener(RecordPopup recordPopup) {
		popup = recordPopup;
	}

	public final void onClick(View v) {
		popup.stopRecording();
		popup.handler.removeCallbacks(popup.timerTask);
		popup.startButton.setEnabled(true);
		popup.playButton.setEnabled(true);
		popup.finishButton.setEnabled(false);
		popup.listener.onRecordFinish(PluginConfig.recordFilePath, popup.duration);
	}
}
