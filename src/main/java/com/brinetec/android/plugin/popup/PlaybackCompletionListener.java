/*
 * When playback reaches its end, clears the popup's playing flag and releases that player, so play
 * can start again.
 */
package com.brinetec.android.plugin.popup;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final RecordPopup popup;
	
	// 播放结束后释放播放器
	PlaybackCompletionListener(RecordPopup recordPopup) {
		popup = recordPopup;
	}

	public final void onCompletion(MediaPlayer mp) {
		popup.isPlaying = false;
		mp.release();
	}
}
