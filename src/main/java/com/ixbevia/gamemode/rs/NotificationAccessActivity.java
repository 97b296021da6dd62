/*
 * Shows the shared permission-prompt layout for notification-listener access and then routes
 * onward. Allow opens the system notification-listener settings when access is missing, and
 * otherwise proceeds; Skip proceeds directly. proceed opens ManageOverWriteActivity when the
 * write-settings permission is still missing, and StartActivity otherwise, so the two prompts run
 * in sequence. Labels follow the live access state, refreshed in onResume and after the settings
 * page returns.
 */
package com.ixbevia.gamemode.rs;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.booster.GamingModeState;

public class NotificationAccessActivity extends AppCompatActivity {

    Button allowButton, skipButton;
    TextView headerText, descText;
    /**
     * Differs from the write-settings screen's 102; it is matched against this.requestCode in
     * onActivityResult because the parameter shadows the field.
     */
    int requestCode = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamingModeState.enter(this);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_allow_permission);
        allowButton = findViewById(R.id.permission_btn_allow);
        skipButton = findViewById(R.id.permission_btn_skip);
        headerText = findViewById(R.id.permission_txt_header);
        descText = findViewById(R.id.permission_txt_desc);

        headerText.setText(getResources().getString(R.string.notification_listener_header));
        descText.setText(getResources().getString(R.string.notification_listener_desc));

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With access already enabled, the button acts as "Next" and proceeds, matching
                // the label updateButtons sets.
                if (!isNotificationAccessEnabled()){
                    requestNotificationAccess();
                } else {
                    proceed();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        });

    }

    private void requestNotificationAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No package data is attached, so the settings page lists every listener app and the
            // user must find this one.
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
        } else {
            allowButton.setText("Next");
            skipButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request returning RESULT_OK is handled here; other outcomes rely on the
        // onResume refresh.
        if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (!isNotificationAccessEnabled()){
                Log.e("Notification Result:", "Disabled...");
                allowButton.setText("Allow");
                skipButton.setVisibility(View.VISIBLE);
            } else {
                Log.e("Notification Result:", "Enabled...");
                allowButton.setText("Next");
                skipButton.setVisibility(View.GONE);
            }
        }
    }

    private boolean isNotificationAccessEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getApplicationContext().getPackageName();
            // The setting holds the enabled listener components as one string; it is null when no
            // listener is enabled, which is treated as no access.
            String enabledNotificationListeners = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
            // This is a substring test: any enabled component string containing this package name
            // counts as access granted.
            return (enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName));
        }
        // Below API 23 access is treated as granted, so the prompt shows its "Next" state.
        return true;
    }
    private boolean isWriteSettingsAllowed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    private void proceed() {
        // Whether the user granted or skipped notification access, a missing write-settings
        // permission sends them to that prompt next instead of StartActivity.
        if (isWriteSettingsAllowed()){
            startActivity(new Intent(this, StartActivity.class));
        } else {
            startActivity(new Intent(this, ManageOverWriteActivity.class));
        }
        // finish() drops this prompt from the back stack, so Back from the next screen skips it.
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-checks access every time the screen returns to the foreground, so the labels reflect
        // what the user changed in settings.
        updateButtons();
    }

    private void updateButtons() {
        if (!isNotificationAccessEnabled()){
            allowButton.setText("Allow");
            skipButton.setVisibility(View.VISIBLE);
        } else {
            allowButton.setText("Next");
            skipButton.setVisibility(View.GONE);
        }
    }
}
