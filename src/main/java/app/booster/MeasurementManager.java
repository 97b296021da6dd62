package app.booster;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Queues measurement events and runs them in order, keeps one app instance record per app and
 * logs failed network responses as warnings.
 */
final class MeasurementManager {
    private static final String TAG = "MeasurementManager";

    private final Queue<PendingEvent> queue = new ArrayDeque<>();
    private final Map<AppInfo, AppInstanceRecord> records = new HashMap<>();
    private final Logger logger = new Logger();

    /**
     * Hands the event over to the queue (DispatchTask calls this before processQueue).
     */
    static void enqueueEvent(MeasurementManager manager, PendingEvent event) {
        manager.enqueue(event);
    }

    private synchronized void enqueue(PendingEvent event) {
        queue.add(event);
    }

    /**
     * Runs the queued events in the order they came, until the queue is empty.
     */
    void processQueue() {
        PendingEvent event;
        while ((event = poll()) != null) {
            event.run();
        }
    }

    private synchronized PendingEvent poll() {
        return queue.poll();
    }

    void handleResponse(String url, int status, Throwable error, byte[] body, Map<String, List<String>> headers) {
        if (error != null || status < 200 || status >= 300) {
            logger.getWarningLog().log("Network request failed: " + url + ", status " + status + ", error " + error);
        }
    }

    void handleTaggedResponse(int status, Throwable error, byte[] body, String tag) {
        if (error != null || status < 200 || status >= 300) {
            logger.getWarningLog().log("Network request failed for " + tag + ": status " + status + ", error " + error);
        }
    }

    /**
     * The record of the app, made with a new random instance id on first use; null when appInfo is
     * null.
     */
    synchronized AppInstanceRecord getAppInstanceRecord(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        AppInstanceRecord record = records.get(appInfo);
        if (record == null) {
            record = new AppInstanceRecord(UUID.randomUUID().toString());
            records.put(appInfo, record);
        }
        return record;
    }

    Logger getLogger() {
        return logger;
    }

    /**
     * Writes to the Android log; getWarningLog() gives the warning level.
     */
    static final class Logger {
        private final Level warningLog = new Level(Log.WARN);

        Level getWarningLog() {
            return warningLog;
        }

        static final class Level {
            private final int priority;

            Level(int priority) {
                this.priority = priority;
            }

            void log(String message) {
                Log.println(priority, TAG, message);
            }
        }
    }
}
