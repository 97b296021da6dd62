/*
 * Robolectric tests that the App Guide screen shows its fixed question and step text, and that
 * pausing and resuming it leaves exactly one child in the ad area.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {

    // the guide shows the how-to question and its steps.
    @Test
    public void showsHowToText() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        assertEquals("How to use this app?", ((TextView) guide.findViewById(R.id.guide_lbl_question)).getText().toString());
        String steps = ((TextView) guide.findViewById(R.id.guide_txt_details)).getText().toString();
        // Only the first step and the start of step 7 are matched, so edits to the other steps do
        // not break this test.
        assertTrue(steps.startsWith("1. Click on 'Game Mode' button from Start Screen."));
        assertTrue(steps.contains("7. If you want that Apply settings automatically"));
    }

    // resuming the guide again keeps a single banner in the ad area.
    @Test
    public void resumeKeepsOneBanner() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        ActivityController<AppGuideActivity> guide = Robolectric.buildActivity(AppGuideActivity.class).setup();
        // pause then resume runs onResume a second time after setup, and the ad area must still
        // hold exactly one child.
        guide.pause().resume();
        assertEquals(1, ((ViewGroup) guide.get().findViewById(R.id.ad_layout)).getChildCount());
    }
}
