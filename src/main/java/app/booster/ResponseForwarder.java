/*
 * Network callback that passes all five response arguments, unchanged and in order, to the
 * manager's general response handler, with no filtering of errors or status.
 */
package app.booster;

import java.util.List;
import java.util.Map;

final class ResponseForwarder implements NetworkCallback {
    private final MeasurementManager manager;

    ResponseForwarder(MeasurementManager measurementManager) {
        this.manager = measurementManager;
    }

    @Override
    public final void onResponse(String url, int status, Throwable error, byte[] body, Map<String, List<String>> headers) {
        this.manager.handleResponse(url, status, error, body, headers);
    }
}
