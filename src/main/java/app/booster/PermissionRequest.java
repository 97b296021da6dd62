package app.booster;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and hands the answer to a PermissionCallback. Permissions already
 * granted go straight to onGranted; the rest are asked through the activity's result registry, so
 * the calling activity needs no permission-result method of its own.
 */
public class PermissionRequest {

    private static int requestCount = 0;

    private final Context context;
    private String[] permissions = new String[0];
    private PermissionCallback callback;
    private ActivityResultLauncher<String[]> launcher;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest listener(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The context must be the asking activity: its registry delivers the answer to the
        // callback below.
        launcher = ((ComponentActivity) context).getActivityResultRegistry().register(
                "PermissionRequest" + (requestCount++),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.unregister();
                        List<String> denied = new ArrayList<>();
                        for (String permission : missing) {
                            if (!Boolean.TRUE.equals(result.get(permission)))
                                denied.add(permission);
                        }
                        if (denied.isEmpty())
                            callback.onGranted();
                        else
                            callback.onDenied(denied);
                    }
                });
        launcher.launch(missing.toArray(new String[0]));
    }
}
