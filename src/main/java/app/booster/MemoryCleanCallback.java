/*
 * Told when a clean starts and ends, with memory afterwards in GB.
 */
package app.booster;

public interface MemoryCleanCallback {

    void onCleanStarted();

    void onCleanFinished(long workingMemory, long totalMemory);
}
