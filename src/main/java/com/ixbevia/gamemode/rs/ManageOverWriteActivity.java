/*
 * Shows a prompt that asks the user to grant the system write-settings permission and then moves
 * on to StartActivity. The Allow button opens this app's write-settings page when the permission
 * is missing, and continues when it is already granted. Skip continues straight away. Button
 * labels follow the live permission state, refreshed in onResume and after the settings page
 * returns. Once the permission is granted, Allow reads "Next" and Skip is hidden.
 */
package com.ixbevia.gamemode.rs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.booster.GamingModeState;

public class ManageOverWriteActivity extends AppCompatActivity {

    Button allowButton, skipButton;
    TextView headerText, descText;
    /**
     * Request code for the settings page; onActivityResult's parameter shadows this field, so the
     * comparison there uses this.requestCode.
     */
    int requestCode = 102;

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

        headerText.setText(getResources().getString(R.string.manage_write_header));
        descText.setText(getResources().getString(R.string.manage_write_desc));

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once granted, the same button acts as "Next", matching the label that
                // updateButtons sets.
                if (!isWriteSettingsAllowed()){
                    requestWriteSettings();
                } else {
                    goToStart();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToStart();
            }
        });

    }

    private boolean isWriteSettingsAllowed() {
        // Below API 23 there is no runtime write-settings check, so the permission is reported as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    private void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI points the settings page at this app's own toggle rather than the
            // list of all apps.
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, requestCode);
        } else {
            // Below M there is nothing to request, so the screen only switches to its granted
            // layout.
            allowButton.setText("Next");
            skipButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's own request returning RESULT_OK updates the labels here; any other
        // outcome is covered by the refresh in onResume.
        if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (!isWriteSettingsAllowed()){
                Log.e("Manage Settings Result:", "Disabled...");
                allowButton.setText("Allow");
                skipButton.setVisibility(View.VISIBLE);
            } else {
                Log.e("Manage Settings Result:", "Enabled...");
                allowButton.setText("Next");
                skipButton.setVisibility(View.GONE);
            }
        }
    }

    private void goToStart() {
        // finish() removes this prompt, so Back from StartActivity does not return to it.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-reads the permission each time the screen becomes visible, including after returning
        // from the settings page, so the labels are correct whatever result code arrives.
        updateButtons();
    }

    private void updateButtons() {
        if (!isWriteSettingsAllowed()){
            allowButton.setText("Allow");
            skipButton.setVisibility(View.VISIBLE);
        } else {
            allowButton.setText("Next");
            skipButton.setVisibility(View.GONE);
        }
    }
}
