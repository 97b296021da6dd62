/*
 * Keeps five SQLite tables for a game-booster feature: app_model with one row per app, settings
 * with one row of flags and levels per package, and three two-column lists (notifyapp,
 * notifycontact, rejectapp) keyed by a name and a source package. Each public save method runs a
 * static has* query on the trimmed key, then either inserts a complete row or updates only the
 * columns it is responsible for. Queries, inserts and updates each fetch a fresh handle from the
 * shared helper into the static database field. The delete methods use that field as it stands.
 * Readers turn cursor rows back into model objects.
 */
package app.booster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores per-package app entries, profile settings and notify/reject lists in one SQLite file. The
 * helper and database handle are static, so every instance shares the one helper that the first
 * open made.
 */
public class BoosterDatabase {
    /**
     * Static so that the static has* methods can reach it without an instance; assigned only while
     * null, so the first open decides the helper for the whole process.
     */
    private static SQLiteOpenHelper openHelper;
    /**
     * Reassigned by the has*, insert*, update* and get* methods, but only read by the delete*
     * methods, so a delete acts on whichever handle was fetched most recently.
     */
    private static SQLiteDatabase database;
    private Context context;

    public BoosterDatabase(Context context) {
        // Keeps the application context rather than the caller's, which matters because the helper
        // built from it is held in a static field for the life of the process.
        this.context = context.getApplicationContext();
    }

    /**
     * Must be called before any other method, because the static has* checks and every write go
     * through openHelper, which stays null until one of the open methods runs. The first open
     * makes the one shared helper; later opens reuse it and its open database.
     */
    public BoosterDatabase openReadable() {
        // The name and version given here do not reach SQLite: OpenHelper's constructor passes its
        // own fixed file name and version 1 to the superclass.
        if (openHelper == null) openHelper = new OpenHelper(context, "game_booster.db", null, 1);
        // SQLiteOpenHelper normally hands back the same read-write handle here unless it cannot
        // open for writing, so writes made after openReadable usually succeed.
        database = openHelper.getReadableDatabase();
        return this;
    }

    /**
     * Shares the helper and handle just as openReadable does. The only difference is that it
     * requests a writable database.
     */
    public BoosterDatabase openWritable() {
        if (openHelper == null) openHelper = new OpenHelper(context, "game_booster.db", null, 1);
        database = openHelper.getWritableDatabase();
        return this;
    }

    /**
     * A new package gets a full row from insertAppModel; for a stored one only isAdd is rewritten,
     * so the argument's name and isGameMode are dropped. Example: saving pkgName " com.x " first
     * stores "com.x"; saving it again with isAdd 0 only sets isAdd to 0 on that row.
     */
    public void saveAppModel(AppModel appModel) {
        if (!hasAppModel(appModel.pkgName.trim())) {
            insertAppModel(appModel);
        } else {
            updateAppAdded(appModel.pkgName.trim(), appModel.isAdd);
        }
    }

    /**
     * Only updates an existing row and never creates one, so a package absent from app_model is
     * silently skipped. The check and the update both match the trimmed name.
     */
    public void setAppGameMode(String packageName, boolean enabled) {
        if (hasAppModel(packageName.trim())) {
            updateAppGameMode(packageName.trim(), enabled ? 1 : 0);
        }
    }

    /**
     * Exact, case-sensitive match on pkgName. String.valueOf turns a null argument into the
     * literal text "null" rather than failing, and the value is quoted by sqlEscapeString before
     * it is concatenated.
     */
    public static boolean hasAppModel(String packageName) {
        database = openHelper.getReadableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        String str3 = "SELECT * FROM app_model WHERE pkgName=" + str2;
        try (Cursor rawQuery = database.rawQuery(str3, null)) {
            // getCount is the number of matching rows, so one or more matches give true;
            // try-with-resources closes the cursor after the result is computed and before it is
            // returned.
            return rawQuery != null && rawQuery.getCount() != 0;
        }
    }

    /**
     * A new package gets every column from insertSettings; an existing one has all eleven setting
     * columns overwritten by updateAllSettings, so either path leaves the same values apart from
     * the id.
     */
    public void saveSettings(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateAllSettings(profile.pkgName.trim(), profile.wifi, profile.isBrightness, profile.brightnessValue, profile.isRingtone, profile.ringtoneValue, profile.isMedia, profile.mediaValue, profile.isAutoReject, profile.isNotify, profile.isClearApps, profile.gameMode);
        }
    }

    /**
     * Insert-if-absent only: an existing (title, summary) pair is left unchanged, and the caller
     * is not told which path ran.
     */
    public void saveNotifyApp(RuleItem ruleItem) {
        if (!hasNotifyApp(ruleItem.title.trim(), ruleItem.summary.trim())) {
            insertNotifyApp(ruleItem);
        }
    }

    /**
     * packageName is matched against pkgName and sourcePackage against srcPkgName. This mirrors
     * insertNotifyApp, which stores the title in pkgName and the summary in srcPkgName.
     */
    public static boolean hasNotifyApp(String packageName, String sourcePackage) {
        database = openHelper.getReadableDatabase();
        String str4 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        String str5 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        String str6 = "SELECT * FROM notifyapp WHERE pkgName=" + str4 + " AND srcPkgName=" + str5;
        try (Cursor rawQuery = database.rawQuery(str6, null)) {
            return rawQuery != null && rawQuery.getCount() != 0;
        }
    }

    /**
     * Same insert-if-absent rule as saveNotifyApp, against notifycontact, where the title is
     * stored as contactName and the summary as srcPkgName.
     */
    public void saveNotifyContact(ProfileItem profileItem) {
        if (!hasNotifyContact(profileItem.title.trim(), profileItem.summary.trim())) {
            insertNotifyContact(profileItem);
        }
    }

    /**
     * Both values must match exactly; the same contact stored under a different source package is
     * not a hit.
     */
    public static boolean hasNotifyContact(String contactName, String sourcePackage) {
        database = openHelper.getReadableDatabase();
        String str4 = DatabaseUtils.sqlEscapeString(String.valueOf(contactName));
        String str5 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        String str6 = "SELECT * FROM notifycontact WHERE contactName=" + str4 + " AND srcPkgName=" + str5;
        try (Cursor rawQuery = database.rawQuery(str6, null)) {
            return rawQuery != null && rawQuery.getCount() != 0;
        }
    }

    /**
     * Insert-if-absent on rejectapp, keyed by the trimmed title and summary, which insertRejectApp
     * stores in contactName and srcPkgName.
     */
    public void saveRejectApp(ScheduleItem scheduleItem) {
        if (!hasRejectApp(scheduleItem.title.trim(), scheduleItem.summary.trim())) {
            insertRejectApp(scheduleItem);
        }
    }

    /**
     * The same two-column exact match as hasNotifyContact, run against the rejectapp table
     * instead.
     */
    public static boolean hasRejectApp(String contactName, String sourcePackage) {
        database = openHelper.getReadableDatabase();
        String str4 = DatabaseUtils.sqlEscapeString(String.valueOf(contactName));
        String str5 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        String str6 = "SELECT * FROM rejectapp WHERE contactName=" + str4 + " AND srcPkgName=" + str5;
        try (Cursor rawQuery = database.rawQuery(str6, null)) {
            return rawQuery != null && rawQuery.getCount() != 0;
        }
    }

    /**
     * The single-setting save methods share one shape: a missing package gets a full row built
     * from every field of the profile, not only the setting being saved, while a stored package
     * has only that setting's columns changed. Example: saveWifi on a new package also stores the
     * profile's brightness and media values; on a stored package it writes only wifi.
     */
    public void saveWifi(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateWifi(profile.pkgName.trim(), profile.wifi);
        }
    }

    /**
     * For a stored package, is_brightness and brightness_value are written together, so the flag
     * and its level are changed in one update.
     */
    public void saveBrightness(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateBrightness(profile.pkgName.trim(), profile.isBrightness, profile.brightnessValue);
        }
    }

    /**
     * Writes is_ringtone and ringtone_value together in one update when the package already has a
     * settings row.
     */
    public void saveRingtone(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateRingtone(profile.pkgName.trim(), profile.isRingtone, profile.ringtoneValue);
        }
    }

    /**
     * Writes is_media and media_value together in one update when the package already has a
     * settings row.
     */
    public void saveMedia(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateMedia(profile.pkgName.trim(), profile.isMedia, profile.mediaValue);
        }
    }

    /**
     * For a stored package only is_auto_reject changes; every other column keeps its value.
     */
    public void saveAutoReject(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateAutoReject(profile.pkgName.trim(), profile.isAutoReject);
        }
    }

    /**
     * For a stored package only is_notify changes; every other column keeps its value.
     */
    public void saveNotify(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateNotify(profile.pkgName.trim(), profile.isNotify);
        }
    }

    /**
     * For a stored package only is_clear_apps changes; every other column keeps its value.
     */
    public void saveClearApps(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateClearApps(profile.pkgName.trim(), profile.isClearApps);
        }
    }

    /**
     * Writes the gameMode column of settings; the isGameMode column of app_model is a separate
     * value and is not touched here.
     */
    public void saveGameMode(BoosterProfile profile) {
        if (!hasSettings(profile.pkgName.trim())) {
            insertSettings(profile);
        } else {
            updateGameMode(profile.pkgName.trim(), profile.gameMode);
        }
    }

    /**
     * Every settings save calls this with the trimmed pkgName, so a row counts as present only
     * when its stored name equals that trimmed text exactly.
     */
    public static boolean hasSettings(String packageName) {
        database = openHelper.getReadableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        String str3 = "SELECT * FROM settings WHERE pkgName=" + str2;
        try (Cursor rawQuery = database.rawQuery(str3, null)) {
            return rawQuery != null && rawQuery.getCount() != 0;
        }
    }

    /**
     * Rows are inserted with CONFLICT_IGNORE. With no unique column besides the
     * autoincrement id, nothing here ever conflicts, so duplicates are prevented only by the has*
     * check that the callers run first.
     */
    public long insertAppModel(AppModel item) {
        database = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", item.name.trim());
        values.put("pkgName", item.pkgName.trim());
        values.put("isAdd", Integer.valueOf(item.isAdd));
        values.put("isGameMode", Integer.valueOf(item.isGameMode));
        // Returns the new row id, or -1 if SQLite did not insert the row.
        long rowId = database.insertWithOnConflict("app_model", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return rowId;
    }

    /**
     * Matches the exact text given, without trimming; saveAppModel trims before calling. The row
     * count from update is widened to long, so 0 means no row had that name.
     */
    public long updateAppAdded(String packageName, int isAdd) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("isAdd", isAdd);
        String str3 = "pkgName=" + str2;
        return database.update("app_model", values, str3, null);
    }

    /**
     * Same pattern as updateAppAdded for the isGameMode column; setAppGameMode passes 1 for
     * enabled and 0 otherwise.
     */
    public long updateAppGameMode(String packageName, int isGameMode) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("isGameMode", isGameMode);
        String str3 = "pkgName=" + str2;
        return database.update("app_model", values, str3, null);
    }

    /**
     * Reads every app_model row, highest id first, so the most recently inserted package is at
     * index 0. Any exception while reading is printed, and the rows gathered before it are
     * returned, so a failure yields a partial or empty list and never null.
     */
    public List getAllAppModels() {
        List arrayList = new ArrayList();

        try {
            database = openHelper.getReadableDatabase();
            Cursor rawQuery = database.rawQuery("SELECT * FROM app_model ORDER BY id DESC", null);
            if (rawQuery != null) {
                // An empty table takes the else branch, which only logs, and the method returns an
                // empty list.
                if (rawQuery.getCount() > 0) {
                    if (rawQuery.moveToFirst()) {
                        do {
                            int i = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                            String string = rawQuery.getString(rawQuery.getColumnIndex("name")).trim();
                            String str = rawQuery.getString(rawQuery.getColumnIndex("pkgName")).trim();
                            int i2 = rawQuery.getInt(rawQuery.getColumnIndex("isAdd"));
                            int i3 = rawQuery.getInt(rawQuery.getColumnIndex("isGameMode"));
                            // A stored 1 means on; any other value, 0 included, gives false, while
                            // the raw ints are also kept in isAdd and isGameMode.
                            boolean z = i2 == 1;
                            boolean z2 = i3 == 1;
                            AppModel appModel = new AppModel();
                            appModel.id = i;
                            appModel.name = string;
                            appModel.pkgName = str;
                            appModel.isAdd = i2;
                            appModel.isGameMode = i3;
                            appModel.isAddEnabled = z;
                            appModel.isGameModeEnabled = z2;
                            arrayList.add(appModel);
                        } while (rawQuery.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Fetches no handle of its own and relies on the shared field set by an earlier open or query.
     * Removes every row whose pkgName equals the given text exactly, without trimming.
     */
    public void deleteAppModel(String packageName) {
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        database.delete("app_model", "pkgName=" + str2, null);
    }

    /**
     * Stores twelve values, the trimmed package name plus eleven setting ints; the boolean enabled
     * fields of BoosterProfile are not stored and are rebuilt from the ints by getSettings.
     */
    public long insertSettings(BoosterProfile settings) {
        database = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pkgName", settings.pkgName.trim());
        values.put("is_brightness", Integer.valueOf(settings.isBrightness));
        values.put("brightness_value", Integer.valueOf(settings.brightnessValue));
        values.put("gameMode", Integer.valueOf(settings.gameMode));
        values.put("is_auto_reject", Integer.valueOf(settings.isAutoReject));
        values.put("is_clear_apps", Integer.valueOf(settings.isClearApps));
        values.put("is_media", Integer.valueOf(settings.isMedia));
        values.put("is_notify", Integer.valueOf(settings.isNotify));
        values.put("is_ringtone", Integer.valueOf(settings.isRingtone));
        values.put("wifi", Integer.valueOf(settings.wifi));
        values.put("media_value", Integer.valueOf(settings.mediaValue));
        values.put("ringtone_value", Integer.valueOf(settings.ringtoneValue));
        // The returned id is discarded by saveSettings and by every single-setting save method.
        long rowId = database.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return rowId;
    }

    /**
     * Writes all eleven setting columns of the package's rows, each parameter to its own column.
     */
    private long updateAllSettings(String packageName, int wifi, int isBrightness, int brightnessValue, int isRingtone, int ringtoneValue, int isMedia, int mediaValue, int isAutoReject, int isNotify, int isClearApps, int gameMode) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("wifi", wifi);
        values.put("is_brightness", isBrightness);
        values.put("brightness_value", brightnessValue);
        values.put("is_ringtone", isRingtone);
        values.put("ringtone_value", ringtoneValue);
        values.put("is_media", isMedia);
        values.put("media_value", mediaValue);
        values.put("is_auto_reject", isAutoReject);
        values.put("is_notify", isNotify);
        values.put("is_clear_apps", isClearApps);
        values.put("gameMode", gameMode);
        String str3 = "pkgName=" + str2;
        // The result is the number of rows with that pkgName that were rewritten, 0 when the
        // package has no row.
        return database.update("settings", values, str3, null);
    }

    /**
     * Like every update* method here it only changes existing rows: for a package with no settings
     * row it returns 0 and creates nothing, which is why the save* methods check hasSettings
     * first.
     */
    public long updateBrightness(String packageName, int isBrightness, int brightnessValue) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("is_brightness", isBrightness);
        values.put("brightness_value", brightnessValue);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    /**
     * Callable directly, skipping the hasSettings check; on an unknown package it changes no row
     * and returns 0.
     */
    public long updateClearApps(String packageName, int isClearApps) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("is_clear_apps", isClearApps);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    /**
     * Changes the gameMode column only; called by saveGameMode with the trimmed package name.
     */
    public long updateGameMode(String packageName, int gameMode) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("gameMode", gameMode);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    public long updateMedia(String packageName, int isMedia, int mediaValue) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("is_media", isMedia);
        values.put("media_value", mediaValue);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    public long updateNotify(String packageName, int isNotify) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("is_notify", isNotify);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    public long updateAutoReject(String packageName, int isAutoReject) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("is_auto_reject", isAutoReject);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    public long updateRingtone(String packageName, int isRingtone, int ringtoneValue) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("is_ringtone", isRingtone);
        values.put("ringtone_value", ringtoneValue);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    public long updateWifi(String packageName, int wifi) {
        database = openHelper.getWritableDatabase();
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ContentValues values = new ContentValues();
        values.put("wifi", wifi);
        String str3 = "pkgName=" + str2;
        return database.update("settings", values, str3, null);
    }

    /**
     * Returns a list because the query yields every row with that exact pkgName; an unknown
     * package gives an empty list. Each int column is copied as stored, and each flag column also
     * becomes a boolean that is true only for 1, while the level columns have no boolean.
     */
    public List<BoosterProfile> getSettings(String packageName) {
        List arrayList = new ArrayList();

        try {
            database = openHelper.getReadableDatabase();
            String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
            // sqlEscapeString quotes the value and doubles any single quote inside it, so a name
            // containing a quote is still matched as literal text.
            String str3 = "SELECT * FROM settings WHERE pkgName = " + str2;
            Cursor rawQuery = database.rawQuery(str3, null);
            if (rawQuery != null) {
                if (rawQuery.getCount() > 0) {
                    if (rawQuery.moveToFirst()) {
                        do {
                            int i = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                            String string = rawQuery.getString(rawQuery.getColumnIndex("pkgName")).trim();
                            int i2 = rawQuery.getInt(rawQuery.getColumnIndex("is_brightness"));
                            int i3 = rawQuery.getInt(rawQuery.getColumnIndex("brightness_value"));
                            int i4 = rawQuery.getInt(rawQuery.getColumnIndex("is_media"));
                            int i5 = rawQuery.getInt(rawQuery.getColumnIndex("media_value"));
                            int i6 = rawQuery.getInt(rawQuery.getColumnIndex("is_ringtone"));
                            int i7 = rawQuery.getInt(rawQuery.getColumnIndex("ringtone_value"));
                            int i8 = rawQuery.getInt(rawQuery.getColumnIndex("gameMode"));
                            int i9 = rawQuery.getInt(rawQuery.getColumnIndex("is_auto_reject"));
                            int i10 = rawQuery.getInt(rawQuery.getColumnIndex("is_clear_apps"));
                            int i11 = rawQuery.getInt(rawQuery.getColumnIndex("is_notify"));
                            int i12 = rawQuery.getInt(rawQuery.getColumnIndex("wifi"));

                            // Example: is_brightness 1 gives brightnessEnabled true; a stored 2
                            // keeps isBrightness 2 but gives false.
                            boolean z = i2 == 1;
                            boolean z2 = i4 == 1;
                            boolean z3 = i6 == 1;
                            boolean z4 = i8 == 1;
                            boolean z5 = i9 == 1;
                            boolean z6 = i10 == 1;
                            boolean z7 = i11 == 1;
                            boolean z8 = i12 == 1;
                            BoosterProfile settings = new BoosterProfile();
                            settings.id = i;
                            settings.pkgName = string;
                            settings.isBrightness = i2;
                            settings.brightnessValue = i3;
                            settings.isMedia = i4;
                            settings.mediaValue = i5;
                            settings.isRingtone = i6;
                            settings.ringtoneValue = i7;
                            settings.gameMode = i8;
                            settings.isAutoReject = i9;
                            settings.isClearApps = i10;
                            settings.isNotify = i11;
                            settings.wifi = i12;
                            settings.brightnessEnabled = z;
                            settings.mediaEnabled = z2;
                            settings.ringtoneEnabled = z3;
                            settings.gameModeEnabled = z4;
                            settings.autoRejectEnabled = z5;
                            settings.clearAppsEnabled = z6;
                            settings.notifyEnabled = z7;
                            settings.wifiEnabled = z8;
                            arrayList.add(settings);
                        } while (rawQuery.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Like deleteAppModel, it uses the shared handle as already fetched and removes all settings
     * rows for the exact name.
     */
    public void deleteSettings(String packageName) {
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        database.delete("settings", "pkgName=" + str2, null);
    }

    /**
     * Title and summary are trimmed before storing, so hasNotifyApp and deleteNotifyApp must be
     * given the same trimmed values to find this row.
     */
    public long insertNotifyApp(RuleItem item) {
        database = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pkgName", item.title.trim());
        values.put("srcPkgName", item.summary.trim());
        long rowId = database.insertWithOnConflict("notifyapp", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return rowId;
    }

    /**
     * Rebuilds RuleItems for one source package, in whatever order SQLite returns since there is
     * no ORDER BY. The row id is put into priority, so a larger priority means a later insert.
     */
    public List getNotifyAppsBySource(String sourcePackage) {
        List arrayList = new ArrayList();

        try {
            database = openHelper.getReadableDatabase();
            String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
            String str3 = "SELECT * FROM notifyapp WHERE srcPkgName = " + str2;
            Cursor rawQuery = database.rawQuery(str3, null);
            if (rawQuery != null) {
                if (rawQuery.getCount() > 0) {
                    if (rawQuery.moveToFirst()) {
                        do {
                            int i = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                            String string = rawQuery.getString(rawQuery.getColumnIndex("pkgName"));
                            String string2 = rawQuery.getString(rawQuery.getColumnIndex("srcPkgName"));
                            RuleItem ruleItem = new RuleItem();
                            ruleItem.priority = i;
                            ruleItem.title = string.trim();
                            ruleItem.summary = string2.trim();
                            arrayList.add(ruleItem);
                        } while (rawQuery.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Removes every notifyapp row of one source package in one statement; deleteNotifyApp below
     * removes a single pair.
     */
    public void deleteNotifyAppsBySource(String sourcePackage) {
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        database.delete("notifyapp", "srcPkgName=" + str2, null);
    }

    /**
     * Both columns must match exactly, so only rows for that package under that source are
     * removed.
     */
    public void deleteNotifyApp(String packageName, String sourcePackage) {
        String str3 = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        String str4 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        database.delete("notifyapp", "pkgName=" + str3 + " AND srcPkgName=" + str4, null);
    }

    /**
     * Mirror of insertNotifyApp for notifycontact: the trimmed title becomes contactName and the
     * trimmed summary srcPkgName.
     */
    public long insertNotifyContact(ProfileItem profileItem) {
        database = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contactName", profileItem.title.trim());
        values.put("srcPkgName", profileItem.summary.trim());
        long rowId = database.insertWithOnConflict("notifycontact", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return rowId;
    }

    /**
     * Reads the same way as getNotifyAppsBySource: row id into priority, trimmed title and
     * summary, no ordering, and an empty list on no rows or on an exception.
     */
    public List getNotifyContactsBySource(String sourcePackage) {
        List arrayList = new ArrayList();

        try {
            database = openHelper.getReadableDatabase();
            String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
            String str3 = "SELECT * FROM notifycontact WHERE srcPkgName = " + str2;
            Cursor rawQuery = database.rawQuery(str3, null);
            if (rawQuery != null) {
                if (rawQuery.getCount() > 0) {
                    if (rawQuery.moveToFirst()) {
                        do {
                            int i = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                            String string = rawQuery.getString(rawQuery.getColumnIndex("contactName"));
                            String string2 = rawQuery.getString(rawQuery.getColumnIndex("srcPkgName"));
                            ProfileItem notifyContact = new ProfileItem();
                            notifyContact.priority = i;
                            notifyContact.title = string.trim();
                            notifyContact.summary = string2.trim();
                            arrayList.add(notifyContact);
                        } while (rawQuery.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Removes every contact stored under the given source package.
     */
    public void deleteNotifyContactsBySource(String sourcePackage) {
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        database.delete("notifycontact", "srcPkgName=" + str2, null);
    }

    /**
     * Removes only rows whose contactName and srcPkgName both equal the given text exactly.
     */
    public void deleteNotifyContact(String contactName, String sourcePackage) {
        String str3 = DatabaseUtils.sqlEscapeString(String.valueOf(contactName));
        String str4 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        database.delete("notifycontact", "contactName=" + str3 + " AND srcPkgName=" + str4, null);
    }

    /**
     * Stores the trimmed title as contactName and the trimmed summary as srcPkgName, the pair
     * hasRejectApp later looks up.
     */
    public long insertRejectApp(ScheduleItem scheduleItem) {
        database = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contactName", scheduleItem.title.trim());
        values.put("srcPkgName", scheduleItem.summary.trim());
        long rowId = database.insertWithOnConflict("rejectapp", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return rowId;
    }

    /**
     * Builds ScheduleItems from one source package's rejectapp rows, with the row id as priority
     * and no ordering.
     */
    public List getRejectAppsBySource(String sourcePackage) {
        List arrayList = new ArrayList();

        try {
            database = openHelper.getReadableDatabase();
            String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
            String str3 = "SELECT * FROM rejectapp WHERE srcPkgName = " + str2;
            Cursor rawQuery = database.rawQuery(str3, null);
            if (rawQuery != null) {
                if (rawQuery.getCount() > 0) {
                    if (rawQuery.moveToFirst()) {
                        do {
                            int i = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                            String string = rawQuery.getString(rawQuery.getColumnIndex("contactName"));
                            String string2 = rawQuery.getString(rawQuery.getColumnIndex("srcPkgName"));
                            ScheduleItem scheduleItem = new ScheduleItem();
                            scheduleItem.priority = i;
                            scheduleItem.title = string.trim();
                            scheduleItem.summary = string2.trim();
                            arrayList.add(scheduleItem);
                        } while (rawQuery.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Removes every rejectapp row stored under the given source package.
     */
    public void deleteRejectAppsBySource(String sourcePackage) {
        String str2 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        database.delete("rejectapp", "srcPkgName=" + str2, null);
    }

    /**
     * Removes only rows whose contactName and srcPkgName both equal the given text exactly.
     */
    public void deleteRejectApp(String contactName, String sourcePackage) {
        String str3 = DatabaseUtils.sqlEscapeString(String.valueOf(contactName));
        String str4 = DatabaseUtils.sqlEscapeString(String.valueOf(sourcePackage));
        database.delete("rejectapp", "contactName=" + str3 + " AND srcPkgName=" + str4, null);
    }

    /**
     * An inner, non-static class, so each helper keeps a reference to the BoosterDatabase that
     * created it, and the static openHelper field keeps that instance reachable.
     */
    public class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
            // The constructor arguments other than context are not used; the file name and version
            // 1 are fixed here.
            super(context, "game_booster.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sQLiteDatabase) {
            // Runs only when the file does not yet exist. Each table has an autoincrement id and
            // no other unique constraint, and the flag and level columns are NOT NULL, so an
            // insert has to supply them, as insertAppModel and insertSettings do.
            sQLiteDatabase.execSQL("create table app_model (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR,pkgName VARCHAR,isAdd INTEGER NOT NULL,isGameMode INTEGER NOT NULL);");
            sQLiteDatabase.execSQL("create table settings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pkgName VARCHAR,is_brightness INTEGER NOT NULL,brightness_value INTEGER NOT NULL,is_media INTEGER NOT NULL,media_value INTEGER NOT NULL,is_ringtone INTEGER NOT NULL,ringtone_value INTEGER NOT NULL,gameMode INTEGER NOT NULL,is_auto_reject INTEGER NOT NULL,is_clear_apps INTEGER NOT NULL,is_notify INTEGER NOT NULL,wifi INTEGER NOT NULL);");
            sQLiteDatabase.execSQL("create table notifyapp (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pkgName VARCHAR,srcPkgName VARCHAR);");
            sQLiteDatabase.execSQL("create table notifycontact (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contactName VARCHAR,srcPkgName VARCHAR);");
            sQLiteDatabase.execSQL("create table rejectapp (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contactName VARCHAR,srcPkgName VARCHAR);");
        }

        /**
         * Empty; with the version fixed at 1, SQLiteOpenHelper never has a higher version to
         * upgrade to.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase sQLiteDatabase) {
            super.onOpen(sQLiteDatabase);
            // Runs on every open and turns write-ahead logging off, so SQLite uses its rollback
            // journal and a read cannot overlap a write on this file.
            sQLiteDatabase.disableWriteAheadLogging();
        }
    }
}
