package app.booster;

import java.util.List;
import java.util.Map;

final class TaggedResponseForwarder implements NetworkCallback {
    private final MeasurementManager manager;
    private final String tag;

    TaggedResponseForwarder(MeasurementManager measurementManager, String str) {
        this.manager = measurementManager;
        this.tag = str;
    }

    @Override
    public final void onResponse(String uri, int i, Throwable th, byte[] bArr, Map<String, List<String>> map) {
        this.manager.handleTaggedResponse(i, th, bArr, this.tag);
    }
}
