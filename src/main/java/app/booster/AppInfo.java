package app.booster;

/**
 * The app an instance record belongs to; MeasurementManager keeps one record per AppInfo.
 */
final class AppInfo {
}
