/*
 * Looks up the app instance id for one app through the measurement manager, as a Callable whose
 * result is the id, or null when no record is found.
 */
package app.booster;

import java.util.concurrent.Callable;

final class AppInstanceIdCallable implements Callable {
    private final AppInfo appInfo;
    private final MeasurementManager manager;

    AppInstanceIdCallable(MeasurementManager measurementManager, AppInfo appInfo) {
        this.manager = measurementManager;
        this.appInfo = appInfo;
    }

    @Override
    public final Object call() {
        AppInstanceRecord record = this.manager.getAppInstanceRecord(this.appInfo);
        if (record != null) {
            return record.getAppInstanceId();
        }
        // A missing record is logged as a warning and null returned, rather than thrown.
        this.manager.getLogger().getWarningLog().log("App info was null when attempting to get app instance id");
        return null;
    }
}
