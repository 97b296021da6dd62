package app.booster;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the app's toasts. The last argument is the length in short-toast units: one keeps the
 * given duration, anything above one shows a long toast.
 */
public class ToastHelper {

    public static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

    public static Toast makeText(Context context, String message, int duration, int length) {
        return Toast.makeText(context, message, length > 1 ? Toast.LENGTH_LONG : duration);
    }
}
