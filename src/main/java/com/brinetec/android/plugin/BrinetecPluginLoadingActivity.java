/*
 * Hosts the plugin's popups in an otherwise empty activity and turns their callbacks into an
 * activity result. The popup extra decides between the recorder and the keyboard. Confirming
 * returns the password and validity, then finishes. Either cancel finishes without setting a
 * result. Finishing a recording sets a result but leaves the activity open, so the user can still
 * play the recording back.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.brinetec.android.plugin.popup.KeyboardListener;
import com.brinetec.android.plugin.popup.PasswordKeyboard;
import com.brinetec.android.plugin.popup.RecordListener;
import com.brinetec.android.plugin.popup.RecordPopup;

/**
 * 插件的界面：窗口就绪后弹出密码键盘，或（extra "popup" 为 "record" 时）录音面板
 */
public class BrinetecPluginLoadingActivity extends Activity implements KeyboardListener, RecordListener {

	private FrameLayout rootView;
	private PopupWindow popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = new FrameLayout(this);
		setContentView(rootView);
		// The popup is created in a posted Runnable because rootView.getWidth() is 0 until the
		// first layout pass has run.
		rootView.post(new Runnable() {
			public void run() {
				if ("record".equals(getIntent().getStringExtra("popup"))) {
					popup = RecordPopup.show(BrinetecPluginLoadingActivity.this, rootView, 5, BrinetecPluginLoadingActivity.this);
				} else {
					popup = PasswordKeyboard.show2(BrinetecPluginLoadingActivity.this, rootView, rootView.getWidth(), 6,
							getResources().getConfiguration().orientation, BrinetecPluginLoadingActivity.this);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing popup from outliving its window when the activity is
		// destroyed, for example after back.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		super.onDestroy();
	}

	public void onConfirm(String password, String validity) {
		setResult(RESULT_OK, new Intent().putExtra("password", password).putExtra("validity", validity));
		finish();
	}

	public void onCancel() {
		finish();
	}

	public void onRecordFinish(String path, int seconds) {
		setResult(RESULT_OK, new Intent().putExtra("path", path).putExtra("duration", seconds));
	}

	public void onRecordCancel() {
		finish();
	}
}
