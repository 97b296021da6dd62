package app.booster;

/**
 * Options of an image download.
 */
public final class DownloadOptions {

    /**
     * Receives the progress of a stream being saved (see ImageStore.saveStream).
     */
    public interface ProgressListener {
    }
}
