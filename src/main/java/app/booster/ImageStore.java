package app.booster;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Key-based storage for downloaded image data and bitmaps. Each implementation decides how a key
 * maps to the File returned by getCachedFile.
 */
public interface ImageStore {

    /**
     * Saves the contents of an InputStream under the given key.
     *
     * @param key         The caching key
     * @param inputStream InputStream with the file contents
     * @param listener    Progress callback
     * @return Whether saving succeeded
     * @throws IOException
     */
    public boolean saveStream(String key, InputStream inputStream, DownloadOptions.ProgressListener listener)
            throws IOException;

    /**
     * Saves a bitmap under the given key.
     *
     * @return Whether saving succeeded
     * @throws IOException
     */
    public boolean saveBitmap(String key, Bitmap bitmap) throws IOException;

    /**
     * Returns the stored file for the given key.
     */
    public File getCachedFile(String key);
}
