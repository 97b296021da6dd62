// Stand-in for the exit-ad library's MyExitView (rb.exit.nativelibrary): shows an exit screen with an ad on back.
// No ad server here, so the screen that registered itself is simply finished.
package rb.exit.nativelibrary;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MyExitView {
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    /** Registers the screen the exit view belongs to. */
    public static void a(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Shows the exit view for (isPro, eeaUser, consentSet, nonPersonalized, adUnitId): with no ad to show, exits. */
    public static void a(boolean isPro, boolean eeaUser, boolean consentSet, boolean nonPersonalized, String adUnitId) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
