package app.booster;

import java.util.List;
import java.util.Map;

final class ResponseForwarder implements NetworkCallback {
    private final MeasurementManager manager;

    ResponseForwarder(MeasurementManager measurementManager) {
        this.manager = measurementManager;
    }

    @Override
    public final void onResponse(String str, int i, Throwable th, byte[] bArr, Map<String, List<String>> map) {
        this.manager.handleResponse(str, i, th, bArr, map);
    }
}
