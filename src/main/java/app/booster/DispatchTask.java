/*
 * Runnable that queues one pending event on the manager, then processes that queue.
 */
package app.booster;

final class DispatchTask implements Runnable {
    private final PendingEvent event;
    private final MeasurementManager manager;

    DispatchTask(MeasurementManager measurementManager, PendingEvent event) {
        this.manager = measurementManager;
        this.event = event;
    }

    @Override
    public final void run() {
        MeasurementManager.enqueueEvent(this.manager, this.event);
        // Called after enqueueing, so the event is already queued when processing starts.
        this.manager.processQueue();
    }
}
