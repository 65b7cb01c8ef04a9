/*
 * Drives the password keyboard through the plugin's activity under Robolectric and checks what a
 * user sees and what the activity returns. Each test builds the activity with the popup extra,
 * lets the posted popup appear, and finds views by resource name. Digit keys are found by their
 * label rather than their id, because the tests assume only that the ten labels are distinct, not
 * that they follow any order. The after hook destroys the activity, which dismisses any popup
 * still showing.
 */
package com.brinetec.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardTest {

    ActivityController<BrinetecPluginLoadingActivity> controller;
    PopupWindow popup;

    // starts the plugin's activity as the host does and returns its popup, once shown
    static PopupWindow show(ActivityController<BrinetecPluginLoadingActivity> controller) {
        // setup runs create, start and resume. The popup is only posted at that point, so the
        // looper must be idled before the popup exists.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static View view(PopupWindow popup, String name) {
        // Resolves the id name in package com.welridex.hp, where the keyboard's resources must be
        // defined; an unknown name resolves to 0.
        return popup.getContentView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.welridex.hp"));
    }

    void start(String popupExtra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinetecPluginLoadingActivity.class);
        // A null extra, as most tests pass, selects the keyboard, because only "record" picks the
        // recorder.
        controller = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, intent.putExtra("popup", popupExtra));
        popup = show(controller);
    }

    @After
    public void close() {
        controller.destroy();
    }

    Button digit(char c) {
        for (int i = 0; i <= 9; i++) {
            Button b = (Button) view(popup, "brinetec_digit_" + i);
            if (b.getText().charAt(0) == c) return b;
        }
        // Fails the test when no digit key shows the wanted character.
        throw new AssertionError(c);
    }

    String password() {
        return ((TextView) view(popup, "brinetec_keyboard_password")).getText().toString();
    }

    int editBackground() {
        // Compares the drawable resource the field's background was created from, which is how the
        // error background is told apart from the normal one.
        return shadowOf(view(popup, "brinetec_keyboard_editText").getBackground()).getCreatedFromResId();
    }

    int drawable(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.welridex.hp");
    }

    @Test
    public void showsTenDistinctDigits() {
        start(null);
        assertTrue(popup.isShowing());
        Set<String> labels = new HashSet<>();
        for (int i = 0; i <= 9; i++) labels.add(((Button) view(popup, "brinetec_digit_" + i)).getText().toString());
        // The set comparison checks only membership, so a shuffled key layout still passes as long
        // as each digit appears once.
        assertEquals(Set.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), labels);
    }

    @Test
    public void digitsAppendUpToSixThenClearEmpties() {
        start(null);
        // Eight digits are typed, and the field is expected to keep only the first six.
        for (char c : "12345678".toCharArray()) digit(c).performClick();
        assertEquals("123456", password());
        view(popup, "brinetec_digit_clear").performClick();
        assertEquals("", password());
    }

    @Test
    public void validityTakesPickedDateAsMonthYear() {
        start(null);
        view(popup, "brinetec_ckb_vail").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 counts from 0, so the picked date is March 2031 and the validity should read
        // 03/31.
        picker.updateDate(2031, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers anything the positive button posted before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/31", ((TextView) view(popup, "brinetec_ckb_vail")).getText().toString());
    }

    @Test
    public void emptyConfirmWarnsUntilNextDigit() {
        start(null);
        view(popup, "brinetec_confirm_keyboard").performClick();
        assertTrue(ShadowToast.showedToast("请输入密码"));
        // An empty confirm must toast the prompt, switch the field to the error drawable and keep
        // the popup open; the next digit switches the background back.
        assertEquals(drawable("brinetec_plugin_editbg_error"), editBackground());
        assertTrue(popup.isShowing());
        digit('1').performClick();
        assertEquals(drawable("brinetec_plugin_editbg"), editBackground());
    }

    @Test
    public void confirmReturnsPasswordAndValidity() {
        start(null);
        digit('4').performClick();
        digit('2').performClick();
        ((TextView) view(popup, "brinetec_ckb_vail")).setText("12/30");
        view(popup, "brinetec_confirm_keyboard").performClick();
        Activity a = controller.get();
        assertFalse(popup.isShowing());
        // onConfirm sets RESULT_OK with both extras before calling finish.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("42", shadowOf(a).getResultIntent().getStringExtra("password"));
        assertEquals("12/30", shadowOf(a).getResultIntent().getStringExtra("validity"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void hideCancels() {
        start(null);
        view(popup, "brinetec_keyborad_cancel").performClick();
        assertFalse(popup.isShowing());
        // Cancel never calls setResult, so the code stays at the activity default,
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLayoutWorks() {
        start(null);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) popup.getContentView()).getOrientation());
        digit('7').performClick();
        view(popup, "brinetec_confirm_keyboard").performClick();
        assertEquals("7", shadowOf(controller.get()).getResultIntent().getStringExtra("password"));
    }

    @Test
    public void showsAgainAfterBack() {
        start(null);
        controller.get().onBackPressed();
        // Destroying after back must dismiss the old popup through onDestroy. A second start on a
        // fresh controller must then show a new one.
        controller.pause().stop().destroy();
        assertFalse(popup.isShowing());
        start(null);
        assertTrue(popup.isShowing());
    }
}
