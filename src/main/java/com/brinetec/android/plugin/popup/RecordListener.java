/*
 * Receives the recorder's outcome: the recording's path and its length in seconds, or a cancel.
 */
package com.brinetec.android.plugin.popup;

// 录音面板的结果回调
public interface RecordListener {

	void onRecordFinish(String path, int seconds);

	void onRecordCancel();
}
