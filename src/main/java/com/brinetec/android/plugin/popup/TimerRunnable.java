/*
 * Each tick adds one second, shows the count and reschedules itself, until removeCallbacks stops
 * it.
 */
package com.brinetec.android.plugin.popup;

final class TimerRunnable implements Runnable {
	
	final RecordPopup popup;
	
	// 每秒更新一次计时器
	TimerRunnable(RecordPopup recordPopup) {
		popup = recordPopup;
	}

	public final void run() {
		popup.duration++;
		popup.timeView.setText(String.valueOf(popup.duration));
		popup.handler.postDelayed(this, 1000);
	}
}
