/*
 * Shows a full-screen popup for recording a short voice clip to the path in
 * PluginConfig.recordFilePath and playing it back. show keeps a single instance in a static field;
 * dismiss stops any recording, removes the timer callback and clears that field. isRecording and
 * isPlaying are the shared guards: startRecording and startPlayback refuse to run while either is
 * set, and both report the outcome as small integer codes. The button listeners and timer
 * runnables receive this popup and work on its package-visible fields.
 */
package com.brinetec.android.plugin.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;

public final class RecordPopup extends PopupWindow {
	
	private static RecordPopup instance;	// 当前显示的实例
	Context context;	// 上下文环境
	private View rootView;
    
    // 是否正在录音
    public boolean isRecording;
    // 是否正在播放
    public boolean isPlaying;
    
    // 最大音频时长
    int maxDuration = 5;
    
    // 按钮相关
    Button playButton;
    Button startButton;
    Button finishButton;
    Button cancelButton;
    
    // 记录所用的时间（秒）
    Handler handler;
    int duration;
    TextView timeView;
    
    // 播放器和录音机
    private MediaPlayer player;
    private MediaRecorder recorder;
    
    // 这个可运行方法用于更新计时器
    Runnable timerTask = new TimerRunnable(this);
    
    // 录音回调监听器
	RecordListener listener;
    
	/**
	 * 显示控制面板
	 * @param context	上下文环境
	 * @param focus		父容器
	 * @param maxDuration	最大时长
	 * @param lis	回调监听器
	 * @return RecordPopup
	 */
    public static RecordPopup show(Context context, View focus, int maxDuration, RecordListener lis) {
    	View layout = com.brinetec.android.plugin.util.ResourceUtil.inflateLayout(context, "brinetec_plugin_record");
    	// While an instance exists, the layout just inflated and the new maxDuration and listener
    	// are ignored, and the existing popup is returned.
    	if (instance == null) {
            instance = new RecordPopup(layout, context, maxDuration);
    		instance.setBackgroundDrawable(new BitmapDrawable());
    		instance.update();
        	instance.showAtLocation(focus, Gravity.BOTTOM, 0, 0);
        	instance.listener = lis;
    	}
    	return instance;
    }
    
    private RecordPopup(View window, Context context, int maxDuration) {
        super(window, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,  false);
        this.context = context;
        rootView = window;
        this.maxDuration = maxDuration;
        handler = new Handler();
        timeView = (TextView) findView("time");
        
        startButton = (Button) findView("btnStart");
        startButton.setOnClickListener(new StartRecordClickListener(this));
        
        playButton = (Button) findView("btnPlay");
        playButton.setOnClickListener(new PlayClickListener(this));
        // Play and finish start disabled, so only start and cancel are usable when the popup
        // opens.
        playButton.setEnabled(false);
        
        finishButton = (Button) findView("btnFinish");
        finishButton.setOnClickListener(new FinishClickListener(this));
        finishButton.setEnabled(false);
        
        cancelButton = (Button) findView("btnCancel");
        cancelButton.setOnClickListener(new RecordCancelClickListener(this));
    }
    
	private View findView(String id) {
		return com.brinetec.android.plugin.util.ResourceUtil.findView(rootView, context, id);
	}
	
	/**
	 * 开始录音
	 * 
	 * @param maxDuration	最大时长
	 * @return 
	 * 0：成功
	 * 1：手机不支持SD卡
	 * 2：正在播放录音
	 * 3：正在录音
	 * 4：录音机启动失败
	 */
	int startRecording(int maxDuration) {
		int ret = 0;
		// The checks run in a fixed order, so with no SD card the result is 1 even while playing
		// or recording.
		if (!com.brinetec.android.plugin.util.StorageUtil.isSdCardAvailable()) {
			return 1;
		}
		if (isPlaying) {
			return 2;
		}
		if (isRecording) {
			return 3;
		}
		
		try {
			// MediaRecorder must be set up in this order: source, output format, output file and
			// encoder, then prepare and start.
			recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(com.brinetec.android.plugin.config.PluginConfig.recordFilePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
    		
    		Thread thread = new Thread(new RecordTimeoutRunnable(this, maxDuration));
    		thread.start();
            
            // isRecording becomes true only after the recorder has started and the timeout thread
            // has been launched.
            isRecording = true;
		} catch (IOException e) {
			// On an IOException the recorder is released and dropped, isRecording stays false and
			// the code 4 is returned.
			recorder.release();
			recorder = null;
			ret = 4;
			isRecording = false;
		}
		return ret;
	}
	
	/**
	 * 录完后停止录音
	 * 
	 * @return	0：成功
	 * 			1：失败
	 */
	public final int stopRecording() {
        int ret = 0;
        try {
            // When nothing is recording, this returns 0 without touching the recorder. The flag is
            // cleared before stop, so the popup is no longer marked as recording even if stop
            // throws; the catch then releases the recorder and returns 1.
            if (isRecording) {
                isRecording = false;
                recorder.stop();
                recorder.release();
                recorder = null;
            }
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			ret = 1;
		}
		return ret;
	}
	
	/**
	 * 播放录音
	 * @return	0：成功
	 * 			1：正在录音
	 * 			2：正在播放
	 * 			3：播放失败
	 */
	public final int startPlayback() {
		// Every path that reaches the try block overwrites this initial value.
		int ret = 1;
		
		if (isRecording) return 1;
		if (isPlaying) return 2;
		
		try {
            player = new MediaPlayer();
            player.setDataSource(com.brinetec.android.plugin.config.PluginConfig.recordFilePath);
            player.prepare();
        	player.start();
            
            player.setOnCompletionListener(new PlaybackCompletionListener(this));
            // isPlaying is set only once prepare and start have both succeeded; on an IOException
            // the player is released and 3 is returned.
            isPlaying = true;
            ret = 0;
        } catch (IOException e) {
            player.release();
            isPlaying = false;
        	ret = 3;
        }
        return ret;
	}
	
    public final void dismiss() {
    	// Recording is stopped and the timer callback removed before the handler is cleared, and
    	// the static instance is reset before the window closes.
    	stopRecording();
    	handler.removeCallbacks(timerTask);
        handler = null;
        instance = null;
        super.dismiss();
    }
}
