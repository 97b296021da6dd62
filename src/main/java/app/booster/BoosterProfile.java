package app.booster;

/**
 * One row of the settings table. Each feature has an int column (1 = on, 0 = off) and a boolean
 * that BoosterDatabase derives from it on read; the value fields hold the brightness (0 to 255) and
 * the ring and media stream volumes.
 */
public class BoosterProfile
{
    public int id;
    public String pkgName;
    public int isBrightness, brightnessValue, isMedia, mediaValue, isRingtone, ringtoneValue;
    public int gameMode, isAutoReject, isClearApps, isNotify, wifi;
    public boolean brightnessEnabled, mediaEnabled, ringtoneEnabled, gameModeEnabled;
    public boolean autoRejectEnabled, clearAppsEnabled, notifyEnabled, wifiEnabled;
    /**
     * Part of HomeActivity's default snapshot only; the settings table has no column for them.
     */
    public int autoRotateMode, bluetoothMode, syncMode;
    public boolean autoRotateEnabled, bluetoothEnabled, syncEnabled;
}
