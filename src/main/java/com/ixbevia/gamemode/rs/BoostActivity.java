/*
 * Shows available and total RAM, the battery temperature, and a percentage arc, and offers a
 * button that stops the background processes of user-installed apps. refreshAvailableRam stores
 * the current free memory in availableRam, and updateDisplay reads that value together with
 * totalRam. Each display update therefore follows a refresh. A click shows a dialog and waits five
 * seconds on a main-thread Handler. It then kills processes, refreshes and redraws the screen, and
 * sets the status text. GamingModeState.enter runs in onCreate, and exit runs when back is
 * pressed.
 */
package com.ixbevia.gamemode.rs;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.List;

import app.booster.GamingModeState;

public class BoostActivity extends AppCompatActivity {

    PackageManager packageManager;
    List<ApplicationInfo> installedApps;
    /**
     * Both values are bytes divided by 1048576 and then by 1000. For example, 6,291,456,000 bytes
     * gives 6000 and then 6.0, which is shown as GB.
     */
    double availableRam;
    double totalRam;
    TextView totalRamText;
    TextView freeRamText;
    TextView tempText;
    TextView statusText;
    ArcProgress arcProgress;
    Button clearRamButton;

    public static String APP_KEY = "app";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GamingModeState.enter(this);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_boost);

        setupToolbar();
        packageManager = getPackageManager();
        // Only fields are touched here. availableRam must be set, together with totalRam below,
        // before the first updateDisplay call.
        refreshAvailableRam();

        totalRamText = findViewById(R.id.txt_totalram);
        freeRamText = findViewById(R.id.txt_freeram);
        tempText = findViewById(R.id.txt_devicetemp);
        statusText = findViewById(R.id.txt_devicestatus);
        arcProgress = findViewById(R.id.arc);

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        double total = memoryInfo.totalMem;
        double totalMegs = total / 1048576.0;
        totalRam = totalMegs / 1000.0;
        updateDisplay();

        clearRamButton = findViewById(R.id.btn_clear_ram);
        clearRamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(BoostActivity.this, R.style.TransparentBackground);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.show();

                // The Handler binds to the looper of the thread that creates it, which is the main
                // thread inside onClick. The delayed work, including the process killing,
                // therefore runs on the main thread.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {

                    public void run() {
                        try {
                            killBackgroundApps();
                            dialog.dismiss();
                            statusText.setText("Status : Good");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000);

            }
        });
    }

    private void killBackgroundApps()
    {
        installedApps = packageManager.getInstalledApplications(0);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Skip system apps and this app itself
        for (ApplicationInfo packageInfo : installedApps) {
            // ApplicationInfo.FLAG_SYSTEM is bit value 1, so the masked result differs from 1
            // exactly when the flag is absent.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && !packageInfo.packageName.equals(getPackageName()))
                am.killBackgroundProcesses(packageInfo.packageName);
        }

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        refreshAvailableRam();
        updateDisplay();
    }

    private void updateDisplay() {

        // Gives the share of RAM that is available, not the share in use. For example, 1.5 of 6.0
        // gives 25.
        int memusage = (int) (availableRam / totalRam * 100);
        arcProgress.setMax(100);
        arcProgress.setProgress(memusage);
        arcProgress.setBottomText("RAM");


        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The battery extra is in tenths of a degree Celsius, with 0 used when it is missing. For
        // example, 315 becomes 31.5.
        int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        float device_temerature = ((float) temp / 10f);

        // Uses the same ratio computed in a different order. Math.abs keeps the animation target
        // and its duration non-negative.
        int memusage_percentage = (int) ((availableRam * 100) / totalRam);
        memusage_percentage = Math.abs(memusage_percentage);
        final int finalMemusage_percentage = memusage_percentage;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofInt(arcProgress, "progress", 0, finalMemusage_percentage);
                // Allows 25 ms per percent, so 40 animates for 1000 ms. A value of 0 gives an
                // instant animation.
                anim.setDuration(finalMemusage_percentage * 25);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.start();
            }
        });

        totalRamText.setText("Available RAM:\n" + String.format("%.2f", availableRam) + " GB");
        freeRamText.setText("Total RAM:\n" + String.format("%.2f", totalRam) + " GB");
        tempText.setText("Temp:\n" + device_temerature + " °C");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("App Booster");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshAvailableRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(memoryInfo);

        double available = memoryInfo.availMem;
        double availableMegs = available / 1048576.0;
        availableRam = availableMegs / 1000.0;
        Log.d("availableRam", "" + String.format("%.4f", availableRam));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        GamingModeState.exit(this);
    }

}
