/*
 * Finds the first known maker-specific auto-start settings activity that resolves on this device
 * and opens it. getInstance lazily creates one shared helper. isAutoStartAvailable and
 * openAutoStartSettings both go through findAutoStartIntent, which checks the screens anew on each
 * call.
 */
package app.booster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Knows the auto-start settings screens that phone makers add to their system apps. A screen is
 * available when its component resolves on this phone.
 */
public class AutoStartHelper {

    private static AutoStartHelper instance;

    /**
     * Screens are checked in array order and the first that resolves wins, so where a maker lists
     * two screens the earlier one is preferred.
     */
    private static final ComponentName[] AUTO_START_SCREENS = {
            // Xiaomi
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            // Letv
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            // Huawei, Honor
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            // Oppo
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            // Vivo
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            // Asus
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
            // OnePlus
            new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"),
            // Nokia
            new ComponentName("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"),
    };

    /**
     * Creates the single helper on the first call; it holds no state beyond the static array.
     */
    public static AutoStartHelper getInstance() {
        if (instance == null)
            instance = new AutoStartHelper();
        return instance;
    }

    /**
     * Builds an explicit intent for each component and asks the package manager whether an
     * activity answers it; returns null when none of the screens exist.
     */
    private Intent findAutoStartIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (ComponentName screen : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(screen);
            // A non-null ResolveInfo means the component exists on this device.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                return intent;
        }
        return null;
    }

    public boolean isAutoStartAvailable(Context context) {
        return findAutoStartIntent(context) != null;
    }

    public void openAutoStartSettings(Context context) {
        // Looks the screen up again rather than caching it, and does nothing when no screen
        // resolves.
        Intent intent = findAutoStartIntent(context);
        if (intent != null)
            context.startActivity(intent);
    }
}
