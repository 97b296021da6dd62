package app.booster;

/**
 * A measurement event waiting in MeasurementManager's queue; processing the queue runs it.
 */
interface PendingEvent extends Runnable {
}
