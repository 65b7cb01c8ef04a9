/*
 * Runs any activity named by the activity system property the way its host would start it, and
 * prints what follows instead of asserting. Optional params and popup properties become string
 * extras with the same names. After setup and idling the main looper, it reports the first
 * activity the app started, the newest popup's button labels, and whether the activity is
 * finishing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welridex.hp.wxapi.WXEntryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts one activity as its host would, under Robolectric, and prints what came out:
 * mvn test -Dtest=Launch -Dactivity=com.welridex.hp.wxapi.WXEntryActivity -Dparams="exec=login"
 * WeChat is present here as a package signed with a key that is not WeChat's.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        // WeChat's package is installed before launch so the activity finds it present.
        WXEntryActivityTest.installWeChat();

        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (System.getProperty("params") != null) intent.putExtra("params", System.getProperty("params"));
        if (System.getProperty("popup") != null) intent.putExtra("popup", System.getProperty("popup"));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during creation, such as a popup shown from a posted Runnable.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (sent != null) System.out.println("sent to WeChat: " + sent + " " + sent.getExtras());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) printTexts(popup.getContentView());
        System.out.println("finishing: " + activity.isFinishing());
    }

    /**
     * Walks the view tree depth first and prints each Button's label. A Button is not a ViewGroup,
     * so recursion stops there.
     */
    private static void printTexts(View view) {
        if (view instanceof Button) System.out.println("popup key: " + ((Button) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
