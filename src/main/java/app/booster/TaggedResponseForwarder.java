/*
 * Network callback that forwards a response to the manager's tagged handler with the tag fixed at
 * construction.
 */
package app.booster;

import java.util.List;
import java.util.Map;

final class TaggedResponseForwarder implements NetworkCallback {
    private final MeasurementManager manager;
    private final String tag;

    TaggedResponseForwarder(MeasurementManager measurementManager, String tag) {
        this.manager = measurementManager;
        this.tag = tag;
    }

    @Override
    public final void onResponse(String url, int status, Throwable error, byte[] body, Map<String, List<String>> headers) {
        // Url and headers are dropped; only status, error, body and the tag are passed on.
        this.manager.handleTaggedResponse(status, error, body, this.tag);
    }
}
