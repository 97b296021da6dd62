package app.booster;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Opens the Play Store's purchase screen from its buy intent and hands that screen's result back to
 * the billing client through the result receiver it was started with.
 */
public class ProxyBillingActivity extends Activity {

    private ResultReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            receiver = savedInstanceState.getParcelable("result_receiver");
            return;
        }
        receiver = getIntent().getParcelableExtra("result_receiver");
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            receiver.send(6, null);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("result_receiver", receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data == null ? null : data.getExtras();
        // Backing out of the purchase screen gives no data: the user cancelled.
        receiver.send(extras == null && resultCode == RESULT_CANCELED ? 1
                : BillingHelper.getResponseCodeFromBundle(extras, "ProxyBillingActivity"), extras);
        finish();
    }
}
