/*
 * Told whether every requested permission was granted, or which were denied.
 */
package app.booster;

import java.util.List;

public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> denied);
}
