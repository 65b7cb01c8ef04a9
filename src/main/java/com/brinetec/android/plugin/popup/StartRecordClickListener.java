/*
 * Starts recording with the popup's maximum length. On failure it toasts the reason and changes
 * nothing. On success it resets the counter, schedules the first tick one second later and leaves
 * only finish enabled.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;
import android.widget.Toast;

final class StartRecordClickListener implements View.OnClickListener {
	
	// startRecording 返回码对应的原因
	private static final String[] REASONS = { "", "手机不支持SD卡", "正在播放录音", "正在录音", "录音机启动失败" };
	
	final RecordPopup popup;
	
	// 开始录音按钮的点击监听器
	StartRecordClickListener(RecordPopup recordPopup) {
		popup = recordPopup;
	}

	public final void onClick(View v) {
		int ret = popup.startRecording(popup.maxDuration);
		if (ret != 0) {
			// The return code indexes REASONS directly, so it must lie between 0 and 4.
			Toast.makeText(popup.context, REASONS[ret], Toast.LENGTH_SHORT).show();
			return;
		}
		popup.duration = 0;
		popup.handler.postDelayed(popup.timerTask, 1000);
		popup.finishButton.setEnabled(true);
		popup.startButton.setEnabled(false);
		popup.playButton.setEnabled(false);
	}
}
