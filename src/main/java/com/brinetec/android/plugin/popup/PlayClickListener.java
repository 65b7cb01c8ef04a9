/*
 * Starts playback and, when the return code is nonzero, toasts the matching reason.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;
import android.widget.Toast;

final class PlayClickListener implements View.OnClickListener {
	
	// startPlayback 返回码对应的原因
	private static final String[] REASONS = { "", "正在录音", "正在播放", "播放失败" };
	
	final RecordPopup popup;
	
	// 播放按钮的点击监听器
	PlayClickListener(RecordPopup recordPopup) {
		popup = recordPopup;
	}

	public final void onClick(View v) {
		int ret = popup.startPlayback();
		// The code indexes REASONS directly, so startPlayback must return 0 to 3. For example, 1
		// shows the recording-in-progress message.
		if (ret != 0) {
			Toast.makeText(popup.context, REASONS[ret], Toast.LENGTH_SHORT).show();
		}
	}
}
