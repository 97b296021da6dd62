/*
 * Helpers for list-screen tests: they install packages into Robolectric's package manager, poll
 * until a background load finishes, run a filter's worker step directly, and read or tap the rows
 * a RecyclerView has laid out. A row is read by walking its views. The first text that is not a
 * checkbox is the row's label, and the first CompoundButton is its box, so rows and tap agree on
 * what a label is.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the list-screen tests: installed apps, waiting for background loads, reading and tapping rows. */
final class Screens {

    private Screens() {
    }

    static void install(Application app, String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is stored as nonLocalizedLabel so loading it needs no resources.
        info.applicationInfo.nonLocalizedLabel = label;
        // The flags field is replaced outright, so a package has FLAG_SYSTEM or no flags at all.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times. Each pass sleeps 10 ms of real time for worker threads and moves
        // the main looper's clock 20 ms, so a load gets roughly 10 s of wall time before the final
        // assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The part of a filter that a phone runs on the filter's worker thread (Robolectric runs filters inline). */
    static void filterOffMainThread(Filter filter, String query) throws ReflectiveOperationException {
        // getDeclaredMethod looks only at the filter's own class, so that class itself must
        // override performFiltering.
        Method step = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        step.setAccessible(true);
        // Only the filtering step runs here; its result is not published to the adapter by this
        // call.
        step.invoke(filter, query);
    }

    static List<String> rows(RecyclerView list) {
        // Lets pending layout and adapter updates run first, so the children reflect the latest
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are not in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row reads as its label, with " +" appended when its box is checked, for example
            // "Chess +". Every row must contain a CompoundButton, or isChecked is called on null.
            rows.add(text(list.getChildAt(i)) + (box(list.getChildAt(i)).isChecked() ? " +" : ""));
        }
        return rows;
    }

    static void tap(RecyclerView list, String label) {
        // Called for its idle step, so the rows searched are the current ones.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(text(list.getChildAt(i)))) {
                CompoundButton box = box(list.getChildAt(i));
                // The box is marked pressed during the click, as under a finger, so a listener
                // that checks isPressed to tell user taps from code sees a tap.
                box.setPressed(true);
                box.performClick();
                box.setPressed(false);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(View view) {
        // CompoundButtons are TextViews too, so they are excluded to keep a checkbox's own text
        // from being taken as the label.
        if (view instanceof TextView && !(view instanceof CompoundButton)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        // Null means the subtree holds no label text; the first match in depth-first order wins.
        return null;
    }

    private static CompoundButton box(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton box = box(((ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
