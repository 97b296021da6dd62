/*
 * Copies the name, pid and packages out of the platform's process record.
 */
package app.booster;

import android.app.ActivityManager;

/**
 * One running app process as MemoryBooster found it.
 */
public class RunningProcess {

    public final String processName;
    public final int pid;
    public final String[] packages;

    RunningProcess(ActivityManager.RunningAppProcessInfo info) {
        processName = info.processName;
        pid = info.pid;
        // A null package list becomes empty, so MemoryBooster's loop needs no null check.
        packages = info.pkgList != null ? info.pkgList : new String[0];
    }
}
