/*
 * Launches the app from its launcher intent under Robolectric and follows it screen by screen,
 * printing the visible texts of each activity and then of the first dialog that is showing. Each
 * pass sleeps 20 ms of real time for worker threads, runs the main looper for 500 ms, and opens
 * any activity the app started by building it from the intent's component class. The run stops at
 * a showing dialog, or after 20 passes in a row with no new screen, which is 10 s of looper time.
 */
package com.ixbevia.gamemode.rs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Starts the app as the phone's launcher would (README: mvn -B test -Dtest=StartApp), lets the
 * clock run, and prints each screen and dialog it reaches up to the first one that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        print("screen " + screen.getLocalClassName(), screen.getWindow().getDecorView());
        // Counts passes without a new screen; opening a screen resets it to 0.
        int quiet = 0;
        while (quiet < 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            quiet++;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = open(next);
                print("screen " + screen.getLocalClassName(), screen.getWindow().getDecorView());
                quiet = 0;
            } else if (next != null) {
                System.out.println("== outside the app: " + next);
            }
            // Checked on every pass, so the run ends at the first dialog still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
                return;
            }
        }
        System.out.println("== " + screen.getLocalClassName() + " waits for the user");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The component must name an Activity class on the test class path; asSubclass throws a
        // ClassCastException for any other class.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed along so the new screen sees the same extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only visible words are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
