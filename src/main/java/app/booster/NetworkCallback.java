package app.booster;

import java.util.List;
import java.util.Map;

/**
 * Told the outcome of a network request: its URL, HTTP status, error (null when none), body and
 * response headers.
 */
interface NetworkCallback {
    void onResponse(String url, int status, Throwable error, byte[] body, Map<String, List<String>> headers);
}
