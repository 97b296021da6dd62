/*
 * Robolectric test of the boost screen. It reads the starting RAM and temperature figures and
 * presses Clear RAM. It then swaps in new memory info and advances the main looper in two steps,
 * checking that background apps are killed only once the wait dialog has closed.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

    // RAM and temperature figures; Clear RAM kills background apps after the 5 s dialog, then "Status : Good".
    @Test
    public void clearRamKillsBackgroundAppsAfterFiveSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // An installed user app gives killBackgroundProcesses a package to record.
        Screens.install(app, "com.games.race", "Race", false);
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        assertEquals("Available RAM:\n1.43 GB", text(boost, R.id.txt_totalram));
        assertEquals("Total RAM:\n3.81 GB", text(boost, R.id.txt_freeram));
        assertEquals("Temp:\n31.2 \u00B0C", text(boost, R.id.txt_devicetemp));

        boost.findViewById(R.id.btn_clear_ram).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The new memory figures are set before time advances, so the refresh after clearing reads
        // them.
        ActivityManager.MemoryInfo freed = new ActivityManager.MemoryInfo();
        freed.totalMem = 4_000_000_000L;
        freed.availMem = 3_000_000_000L;
        shadowOf(am).setMemoryInfo(freed);
        // 4.9 s stays just short of the five-second delay, so the dialog is still up and no
        // package has been killed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(wait.isShowing());
        // getBackgroundPackage holds the last package passed to killBackgroundProcesses, and null
        // means none was passed.
        assertNull(shadowOf(am).getBackgroundPackage());

        // Three more seconds, 7.9 s in all, carry the clock past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(wait.isShowing());
        assertEquals("Status : Good", text(boost, R.id.txt_devicestatus));
        assertEquals("com.games.race", shadowOf(am).getBackgroundPackage());
        // 2.86 matches 3,000,000,000 / (1024 × 1024 × 1000) ≈ 2.861, and the arc's 75 is 3 of 4
        // billion bytes as a percentage.
        assertEquals("Available RAM:\n2.86 GB", text(boost, R.id.txt_totalram));
        assertEquals(75, ((ArcProgress) boost.findViewById(R.id.arc)).getProgress());
    }

    private static String text(BoostActivity boost, int id) {
        return ((TextView) boost.findViewById(id)).getText().toString();
    }
}
