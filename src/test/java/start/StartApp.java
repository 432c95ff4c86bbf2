/*
 * Runs the app end to end under Robolectric against the local MallServer on port 8866, for a
 * person to read rather than for assertions. It starts from the manifest's launcher activity, then
 * follows the activity each screen starts, for up to three screens. After giving each screen about
 * three seconds of looper time, it prints the activity class, its visible texts, the latest toast
 * and any dialog still showing. The server is started before the application is read and is
 * stopped in the finally block, so even the early return for a manifest without a launcher stops
 * it.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.MallServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a user would: the server stand-in on the port that the bundled config
 * names, then the app under Robolectric from its manifest and its launcher activity, printing
 * what it reaches. Run with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MallServer server = MallServer.start(8866);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // A toast raised while the application itself starts, before any activity exists; it
            // is printed only if there was one.
            print("toast", ShadowToast.getTextOfLatestToast());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // getLaunchIntentForPackage gives null when no activity declares the launcher
            // category, and nothing further can be followed.
            if (launch == null) {
                System.out.println("no launcher activity in the manifest");
                return;
            }
            // The class comes from the intent's component name and the intent is passed on, so the
            // activity sees its own extras; setup() drives it through create, start and resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // At most three screens are inspected; the loop also ends when a screen starts nothing
            // or starts an intent with no explicit component.
            for (int hop = 0; hop < 3 && activity != null; hop++) {
                idle(3000);
                System.out.println("activity: " + activity.getClass().getName());
                print("texts", visibleTexts(activity.getWindow().getDecorView()).toString());
                print("toast", ShadowToast.getTextOfLatestToast());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    print("dialog", visibleTexts(dialog.getWindow().getDecorView()).toString());
                }
                // getNextStartedActivity removes the intent from the shadow's queue, so each
                // started activity is followed only once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Each step moves the paused main looper's clock on by 100 ms and then sleeps 50 ms of real
     * time, so that work on other threads can post back to it. Over 3000 ms of wall time that is
     * at most about 60 steps.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(String what, String value) {
        if (value != null) {
            System.out.println(what + ": " + value);
        }
    }

    /**
     * Depth first: a view that is not VISIBLE drops its whole subtree, and a TextView with empty
     * text adds nothing while its children, if any, are still visited.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
