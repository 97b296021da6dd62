/*
 * Shared static settings: the morning (9:30) and evening (20:00) alarm times and the extra keys
 * that carry trigger times.
 */
package com.ixbevia.gamemode.rs.firebase;

import android.app.Application;

public class FireBaseHelper extends Application {

    public static int morningHour = 9;
    public static int morningMinute = 30;

    public static int eveningHour = 20;
    public static int eveningMinute = 0;
    public static String morningTriggerKey = "morning_trigger_time";
    public static String eveningTriggerKey = "evening_trigger_time";

}
