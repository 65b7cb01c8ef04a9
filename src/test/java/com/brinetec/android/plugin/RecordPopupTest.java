/*
 * Drives the recording panel through the plugin's activity under Robolectric, with the record
 * extra set. Before each test, external storage is marked mounted and a 2000 millisecond media
 * entry is registered at the record file path, so the shadowed player can open and complete that
 * file. Time is advanced on the main looper clock, which drives the per-second timer and playback
 * completion. Only the maximum-length test waits in real time.
 */
package com.brinetec.android.plugin;

import static com.brinetec.android.plugin.PasswordKeyboardTest.show;
import static com.brinetec.android.plugin.PasswordKeyboardTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.brinetec.android.plugin.config.PluginConfig;
import com.brinetec.android.plugin.popup.RecordPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordPopupTest {

    ActivityController<BrinetecPluginLoadingActivity> controller;
    RecordPopup popup;

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first MediaInfo argument is the clip length in milliseconds, so playback completes
        // once the looper clock has moved 2000 ms past its start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PluginConfig.recordFilePath),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinetecPluginLoadingActivity.class);
        controller = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, intent.putExtra("popup", "record"));
        // The latest popup window must be the RecordPopup itself for this cast to hold.
        popup = (RecordPopup) show(controller);
    }

    @After
    public void close() {
        controller.destroy();
    }

    void click(String button) {
        view(popup, button).performClick();
    }

    static void seconds(int n) {
        // Advances the main looper clock by n seconds and runs each timer tick that falls due in
        // that span; 0 only runs what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    String time() {
        return ((TextView) view(popup, "time")).getText().toString();
    }

    @Test
    public void startWithoutSdCardIsRefused() {
        // Storage is unmounted after the panel is already up, so only start's check sees it. Code
        // 1 maps to the no-SD-card message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click("btnStart");
        assertEquals("手机不支持SD卡", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isRecording);
    }

    @Test
    public void recordingCountsSecondsAndFinishReturnsFile() {
        click("btnStart");
        assertTrue(popup.isRecording);
        seconds(1);
        assertEquals("1", time());
        // Ticks fire once a second, so one second shows 1 and two more seconds show 3.
        seconds(2);
        assertEquals("3", time());
        click("btnFinish");
        assertFalse(popup.isRecording);
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(PluginConfig.recordFilePath, result.getStringExtra("path"));
        // The reported duration is the timer's count, 3, not a measured file length.
        assertEquals(3, result.getIntExtra("duration", 0));
        assertTrue(view(popup, "btnPlay").isEnabled());
        // Finish keeps the panel showing with play enabled, so the recording can be heard.
        assertTrue(popup.isShowing());
    }

    @Test
    public void playbackEndsAndPlaysAgainButNotWhileRecording() {
        click("btnStart");
        click("btnPlay");
        // Playing while recording returns code 1, the recording-in-progress message.
        assertEquals("正在录音", ShadowToast.getTextOfLatestToast());
        click("btnFinish");
        click("btnPlay");
        assertTrue(popup.isPlaying);
        // Three seconds pass the 2000 ms clip, so completion clears isPlaying and releases the
        // player, which lets play start again.
        seconds(3);
        assertFalse(popup.isPlaying);
        click("btnPlay");
        assertTrue(popup.isPlaying);
    }

    @Test
    public void maximumLengthStopsRecording() throws InterruptedException {
        click("btnStart");
        // The timeout waits 5 seconds, the maximum length the activity passes, on its own thread
        // in real time. The looper clock cannot reach it, so the test sleeps 5.5 seconds and then
        // runs the posted finish click.
        Thread.sleep(5500);
        seconds(0);
        assertFalse(popup.isRecording);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void cancelClosesPopupAndActivity() {
        click("btnStart");
        click("btnCancel");
        assertFalse(popup.isShowing());
        assertFalse(popup.isRecording);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backStopsRecordingAndShowsAgain() {
        click("btnStart");
        controller.get().onBackPressed();
        // onDestroy dismisses the panel. The following assertion expects this to stop recording as
        // well, and start() then rebuilds everything for a fresh panel.
        controller.pause().stop().destroy();
        assertFalse(popup.isShowing());
        assertFalse(popup.isRecording);
        start();
        assertTrue(popup.isShowing());
    }
}
