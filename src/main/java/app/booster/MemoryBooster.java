/*
 * Reads memory, lists the running processes, kills the background processes of every listed
 * package except this app's own, then reads memory again. The scan callback gets the figures from
 * before and the process list; the clean callback gets the figures from after. Either callback may
 * be null and is then skipped.
 */
package app.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Frees memory by killing the background processes of other apps. clean() runs on the main looper
 * after the current message, so callbacks set right after calling it still get the answer. Memory
 * figures are reported in whole GB (10^9 bytes, rounded): available memory first, then total.
 */
public class MemoryBooster {

    private static final String TAG = "MemoryBooster";

    private final Context context;
    /**
     * Posting to the main looper puts all the work, callbacks included, on the main thread,
     * whatever thread calls clean().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private MemoryScanCallback scanCallback;
    private MemoryCleanCallback cleanCallback;

    public MemoryBooster(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setScanCallback(MemoryScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void setCleanCallback(MemoryCleanCallback cleanCallback) {
        this.cleanCallback = cleanCallback;
    }

    public void clean() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Order on each run: clean started, scan started, scan finished, then clean
                // finished.
                if (cleanCallback != null)
                    cleanCallback.onCleanStarted();
                if (scanCallback != null)
                    scanCallback.onScanStarted();
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo before = readMemory(manager);
                List<RunningProcess> processes = new ArrayList<>();
                List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
                // A null process list still gives a scan report with an empty list, and nothing is
                // killed.
                if (infos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos)
                        processes.add(new RunningProcess(info));
                }
                if (scanCallback != null)
                    scanCallback.onScanFinished(toGb(before.availMem), toGb(before.totalMem), processes);

                for (RunningProcess process : processes) {
                    for (String packageName : process.packages) {
                        // Skips this app's own package; the other packages of a shared process are
                        // still killed.
                        if (packageName.equals(context.getPackageName()))
                            continue;
                        // Called once per listing, so a package named in several processes is
                        // asked to be killed more than once.
                        manager.killBackgroundProcesses(packageName);
                        if (debug)
                            Log.d(TAG, "killBackgroundProcesses " + packageName);
                    }
                }

                ActivityManager.MemoryInfo after = readMemory(manager);
                if (debug)
                    Log.d(TAG, "available " + before.availMem + " -> " + after.availMem + " of " + after.totalMem);
                if (cleanCallback != null)
                    cleanCallback.onCleanFinished(toGb(after.availMem), toGb(after.totalMem));
            }
        });
    }

    private static ActivityManager.MemoryInfo readMemory(ActivityManager manager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private static long toGb(long bytes) {
        // Divides by 10^9 and rounds half up: 3,600,000,000 bytes gives 3.6, so 4; 400,000,000
        // gives 0.4, so 0.
        return Math.round(bytes / 1000000000.0);
    }
}
