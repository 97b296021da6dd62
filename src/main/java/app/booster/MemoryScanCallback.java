/*
 * Told when a scan starts and ends, with memory and processes found.
 */
package app.booster;

import java.util.List;

public interface MemoryScanCallback {

    void onScanStarted();

    void onScanFinished(long workingMemory, long totalMemory, List<RunningProcess> runningApps);
}
