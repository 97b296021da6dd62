package app.booster;

/**
 * The stored identity of one app instance.
 */
final class AppInstanceRecord {
    private final String appInstanceId;

    AppInstanceRecord(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    String getAppInstanceId() {
        return appInstanceId;
    }
}
