/*
 * Shows the booster app list, where each row can be launched with a boost, opened in per-app
 * settings or removed. onBindViewHolder sets three listeners on each row. A row tap asks for
 * confirmation, posts a gaming-mode notification, picks a stored profile from BoosterDatabase for
 * applyProfile, and then starts the app. The settings icon opens AppSettingsActivity for that
 * package, and the delete icon leads through showRemoveDialog to removeApp. The constructor opens
 * one writable BoosterDatabase handle, which every later lookup and delete reuses, and removal
 * changes the caller's apps list in place.
 */
package app.booster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.gamemode.rs.AppSettingsActivity;
import com.ixbevia.gamemode.rs.HomeActivity;
import com.ixbevia.gamemode.rs.R;
import com.ixbevia.gamemode.rs.receivers.GamingModeReceiver;
import com.ixbevia.gamemode.rs.receivers.NotificationDismissedReceiver;

import java.util.List;

/**
 * Deprecation warnings are silenced for the whole class because it uses the one-argument
 * Notification.Builder, setContent, WifiManager.setWifiEnabled and getAdapterPosition.
 */
@SuppressWarnings("deprecation")
public class BoosterAdapter extends RecyclerView.Adapter<BoosterAdapter.AppViewHolder>
{
    /**
     * Used to build dialogs, read system services and start activities, so it has to be a context
     * that can show windows, such as an Activity.
     */
    Context context;
    /**
     * The rows are backed by this list, and removeApp removes entries from it directly, so whoever
     * passed the list in sees the same change.
     */
    public List<BoosterApp> apps;
    /**
     * Opened for writing in the constructor; supplies the per-app, global and default profiles on
     * launch and deletes an app's stored rows on removal.
     */
    BoosterDatabase appStore;
    /**
     * One Animation instance is shared by every row and button and is started on the tapped view
     * as touch feedback.
     */
    Animation pressAnimation;

    /**
     * Row backgrounds cycle through these four by position, e.g. position 5 gets index 5 % 4 = 1,
     * which is grid_item_2_bg.
     */
    int[] backgrounds = {
            R.drawable.grid_item_1_bg,
            R.drawable.grid_item_2_bg,
            R.drawable.grid_item_3_bg,
            R.drawable.grid_item_4_bg
    };

    /**
     * Swaps the backing list without notifying RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method for the rows to redraw.
     */
    public void setApps(List<BoosterApp> apps) {
        this.apps = apps;
    }

    /**
     * Opens the database and loads the press animation once here, so binds and clicks reuse them
     * instead of reloading.
     */
    public BoosterAdapter(Context context, List<BoosterApp> apps)
    {
        this.context = context;
        this.apps = apps;
        appStore = new BoosterDatabase(this.context);
        appStore.openWritable();
        pressAnimation = AnimationUtils.loadAnimation(this.context, R.anim.view_push);
    }

    /**
     * Picks the icon for the notification's Dismiss action: the status-bar drawable on Lollipop
     * (API 21) and later, the launcher mipmap before that.
     */
    private int getNotificationIcon()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_stat_notification : R.mipmap.ic_launcher;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so that binding does not
     * search the layout again.
     */
    class AppViewHolder extends RecyclerView.ViewHolder
    {
        ImageView appIcon;
        TextView appName;
        ImageView playButton;
        ImageView settingsButton;
        ImageView deleteButton;
        RelativeLayout rowLayout;

        AppViewHolder(View itemView) {
            super(itemView);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.booster_app_row_rel_main);
            appIcon = (ImageView) itemView.findViewById(R.id.booster_app_row_app_icon);
            appName = (TextView) itemView.findViewById(R.id.booster_app_row_app_name);
            playButton = (ImageView) itemView.findViewById(R.id.booster_app_row_app_play);
            settingsButton = (ImageView) itemView.findViewById(R.id.booster_app_row_app_settings);
            deleteButton = (ImageView) itemView.findViewById(R.id.booster_app_row_app_delete);
        }
    }

    /**
     * Inflates without attaching (last argument false) because RecyclerView attaches the row
     * itself.
     */
    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_booster_apps, parent, false);
        return new AppViewHolder(itemView);
    }

    /**
     * Fills the row from the item at position and sets new listeners each time. The listeners
     * capture sel, so a recycled holder always acts on the app it was last bound to.
     */
    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position)
    {
        final BoosterApp sel = apps.get(position);

        // Setting row layout background
        int bgRes = (position % backgrounds.length);
        holder.rowLayout.setBackgroundResource(backgrounds[bgRes]);

        // Setting app icon
        holder.appIcon.setImageDrawable(sel.getIcon());

        // Setting app name
        holder.appName.setText(sel.getLabel());

        // Checking if app is enabled or not
        if (sel.isEnabled())
            holder.settingsButton.setImageResource(R.drawable.ic_list_settings_select);
        else
            holder.settingsButton.setImageResource(R.drawable.ic_list_settings);

        // Handling on click events of view and buttons
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pressAnimation);
                // Reads the holder's position at click time rather than the bound position, which
                // can be stale once earlier removals have shifted the rows.
                int selectedPosition = holder.getAdapterPosition();
                showRemoveDialog(selectedPosition);
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            // Lint's NewApi check is silenced for the launch handler, which uses
            // Notification.Action.Builder and, behind an Android O check, notification channels.
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                view.startAnimation(pressAnimation);
                final String appName = sel.getLabel().trim();
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
                // With setCancelable(false), back or an outside tap cannot close the dialog; the
                // user must choose Launch or Cancel.
                confirmDialog.setIcon(R.mipmap.ic_launcher).setTitle(appName).setCancelable(false).setMessage
                        ("Do you want to launch this app?").setPositiveButton("Launch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try
                        {
                            // The boost runs when either this app's own enabled flag or the
                            // global-settings switch is on; otherwise the app starts with no
                            // notification and no profile change.
                            boolean isGlobal = SettingsStore.isGlobalSettings(context);
                            if (sel.isEnabled() || isGlobal)
                            {
                                int icon = getNotificationIcon();
                                PendingIntent contentIntent;
                                Intent intent = new Intent(context, GamingModeReceiver.class);
                                // The Dismiss action broadcasts to GamingModeReceiver. With
                                // request code 0 and FLAG_UPDATE_CURRENT, any matching existing
                                // PendingIntent is reused and its extras are updated.
                                contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification.Action action = new Notification.Action.Builder(icon, "Dismiss", contentIntent).build();
                                String channelId = "com.ixbevia.gamemode.rs.NotificationId";
                                String channelName = "GamingMode";
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                RemoteViews views;
                                views = new RemoteViews(context.getPackageName(), R.layout.layout_notification_small);
                                // The close image broadcasts ACTION_CLOSE_NOTIFICATION with
                                // notificationId 10001, the same id passed to notify below.
                                views.setOnClickPendingIntent(R.id.notification_img_close, createDismissIntent(context,
                                        "ACTION_CLOSE_NOTIFICATION", 10001));
                                views.setTextViewText(R.id.notification_txt_title, "Gaming Mode");
                                views.setTextViewText(R.id.notification_txt_summery, "Gaming Mode service is running...\nSwipe or Click close button to stop service!");

                                Notification.Builder builder = new Notification.Builder(context);
                                builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
                                builder.setStyle(new Notification.BigTextStyle().bigText("Gaming Mode service is running...\nSwipe or Click close button to stop service!"));
                                builder.setContent(views);
                                builder.addAction(action);
                                // Swiping the notification away fires this delete intent to
                                // NotificationDismissedReceiver with the same id, and
                                // setOngoing(false) keeps the notification swipeable.
                                builder.setDeleteIntent(createCloseIntent(context, 10001));
                                builder.setOngoing(false);
                                // Channels exist only from Android O on; creating a channel whose
                                // id already exists does not add a second one, so this can run on
                                // every launch.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                {
                                    NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                                    notificationManager.createNotificationChannel(chan);
                                    builder.setChannelId(channelId);
                                }
                                builder.setSmallIcon(R.mipmap.ic_launcher);
                                // Posting with the fixed id 10001 replaces any earlier gaming-mode
                                // notification instead of stacking a new one.
                                notificationManager.notify(10001, builder.build());
                                BoosterProfile global;
                                BoosterProfile _default;
                                // The app's own profile is used if it exists and has
                                // gameModeEnabled. Otherwise the global profile is used if one
                                // exists, but only when its own gameModeEnabled is set. Otherwise
                                // the default_app profile is applied unconditionally. Example: an
                                // app profile with the flag off plus a global profile with it on
                                // applies the global one. Only the first row returned for each key
                                // is read.
                                if (appStore.getSettings(sel.getPackageName()).size() != 0)
                                {
                                    BoosterProfile appBoosterProfile = appStore.getSettings(sel.getPackageName()).get(0);
                                    BoosterProfile globalBoosterProfile;
                                    if (appBoosterProfile.gameModeEnabled)
                                    {
                                        applyProfile(appBoosterProfile);
                                    }
                                    else if (appStore.getSettings(context.getString(R.string.global)).size() != 0)
                                    {
                                        globalBoosterProfile = appStore.getSettings(context.getString(R.string.global)).get(0);
                                        if (globalBoosterProfile.gameModeEnabled)
                                            applyProfile(globalBoosterProfile);
                                    }
                                    else
                                    {
                                        _default = appStore.getSettings(context.getString(R.string.default_app)).get(0);
                                        applyProfile(_default);
                                    }
                                }
                                else if (appStore.getSettings(context.getString(R.string.global)).size() != 0)
                                {
                                    global = appStore.getSettings(context.getString(R.string.global)).get(0);
                                    if (global.gameModeEnabled)
                                        applyProfile(global);
                                }
                                else
                                {
                                    _default = appStore.getSettings(context.getString(R.string.default_app)).get(0);
                                    applyProfile(_default);
                                }
                            }
                            // The app is started whether or not a profile was applied, and only
                            // after applyProfile has returned.
                            Intent launch = context.getPackageManager().getLaunchIntentForPackage(sel.getPackageName());
                            context.startActivity(launch);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel needs no code because AlertDialog buttons dismiss the dialog
                    // themselves.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                AlertDialog confirmDlg = confirmDialog.create();
                confirmDlg.show();
            }
        });
        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pressAnimation);
                // Resets the static GamingModeState.openedGlobalSettings flag before opening
                // settings for this single app.
                GamingModeState.openedGlobalSettings = false;
                Intent intent = new Intent(context, AppSettingsActivity.class);
                // The package name and label travel as extras keyed by the pkgName and appname
                // string resources, so the receiving screen has to read them with the same keys.
                intent.putExtra(context.getString(R.string.pkgName), sel.getPackageName());
                intent.putExtra(context.getString(R.string.appname), sel.getLabel());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The id serves as both the request code and the notificationId extra. The action string makes
     * this intent differ from createCloseIntent's for the same id, so the two PendingIntents stay
     * separate rather than one replacing the other.
     */
    protected PendingIntent createDismissIntent(Context context, String action, int id) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("notificationId", id);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        return pendingIntent;
    }

    /**
     * Builds the delete intent sent when the notification is swiped away. It has no action, which
     * keeps it distinct from createDismissIntent's intent, and it is built from the application
     * context.
     */
    private PendingIntent createCloseIntent(Context context, int id)
    {
        Intent buttonClickIntent = new Intent(context, NotificationDismissedReceiver.class);
        buttonClickIntent.putExtra("notificationId",id);
        return PendingIntent.getBroadcast(context.getApplicationContext(), id, buttonClickIntent, 0);
    }

    /**
     * Wi-Fi is always set from the profile. Brightness, ring and media volume change only when
     * their own flag is on. The stored SettingsStore values are always overwritten. pkgName must
     * be non-null because it is trimmed.
     */
    public void applyProfile(BoosterProfile appStoreSettings)
    {
        // WIFI_SERVICE is read from the application context, as Android lint requires for this
        // service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            Log.e("WiFi Status:", String.valueOf(appStoreSettings.wifiEnabled));
            wifiManager.setWifiEnabled(appStoreSettings.wifiEnabled);
        }

        // From API 23 on, writing system settings needs the user-granted WRITE_SETTINGS
        // permission, so brightness is skipped quietly when canWrite is false; brightnessValue is
        // written as-is on the system's 0 to 255 scale.
        if (appStoreSettings.brightnessEnabled && (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)))
        {
            Log.e("Brightness Value:", String.valueOf(appStoreSettings.brightnessValue));
            // Writing system brightness requires the WRITE_SETTINGS access, checked above.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, appStoreSettings.brightnessValue);
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (appStoreSettings.ringtoneEnabled)
        {
            if (audioManager != null)
            {
                Log.e("Ringtone Value:", String.valueOf(appStoreSettings.ringtoneValue));
                // The value is an absolute volume index, not a percentage, and flag 0 sets it
                // without showing the volume panel or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, appStoreSettings.ringtoneValue, 0);
            }
        }

        if (appStoreSettings.mediaEnabled)
        {
            if (audioManager != null) {
                Log.e("Media Value:", String.valueOf(appStoreSettings.mediaValue));
                // Same rules as the ring stream: an absolute index with no UI shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, appStoreSettings.mediaValue, 0);
            }
        }

        // Killing background apps finishes before the SettingsStore writes and the toast in this
        // same call.
        if (appStoreSettings.clearAppsEnabled)
            killBackgroundApps();

        SettingsStore.setNotificationAccess(appStoreSettings.notifyEnabled, context);
        SettingsStore.setAutoReject(appStoreSettings.autoRejectEnabled, context);
        SettingsStore.setChosenApp(appStoreSettings.pkgName.trim(), context);
        AppDialogs.showShortToast(context, "Gaming mode enabled!");
    }

    /**
     * Each killBackgroundProcesses call needs the KILL_BACKGROUND_PROCESSES permission and only
     * affects processes the system treats as background.
     */
    private void killBackgroundApps()
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        // FLAG_SYSTEM is the lowest bit, value 1, so the masked test against 1 below detects
        // system apps; from Android 11 on, getInstalledApplications only lists packages visible to
        // this app.
        for (ApplicationInfo packageInfo : packages)
        {
            //If application is a system app continue.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            //If application is this app continue.
            if (packageInfo.packageName.equals(context.getPackageName()))
                continue;
            // kill background application
            if (manager != null)
                manager.killBackgroundProcesses(packageInfo.packageName);
        }
        AppDialogs.showShortToast(context, "Background process killed successfully!");
    }

    @Override
    public int getItemCount() {
        // Counts the live apps list, so removals made by removeApp show up at once.
        return apps.size();
    }

    /**
     * Reuses the dialog_rate layout and overwrites its header, message and button texts;
     * confirming hands the position to removeApp.
     */
    public void showRemoveDialog(final int position)
    {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        // Must come before setContentView, or Android throws when the feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button conform_btn = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no_btn = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header = (TextView) dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_conform_txt_message);
        header.setText("Remove");
        message.setText("Do you want to remove this app from list?" + "\n" + "It affects that Gaming mode off from this app.");
        conform_btn.setText("Remove");
        no_btn.setText("Cancel");


        conform_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BoosterApp sel = apps.get(position);
                    // BoosterApp does not override equals, so indexOf matches by identity and
                    // returns position unless the same object sits in the list twice.
                    int index = apps.indexOf(sel);
                    removeApp(index);
                    notifyItemChanged(position);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes every stored record keyed by the app's package (model, settings, notify contacts,
     * reject apps and notify apps) and then drops the entry from the list with a removal
     * animation. The package name is read before the list changes.
     */
    public void removeApp(int position)
    {
        String selectedPackage = apps.get(position).getPackageName();
        appStore.deleteAppModel(selectedPackage);
        appStore.deleteSettings(selectedPackage);
        appStore.deleteNotifyContactsBySource(selectedPackage);
        appStore.deleteRejectAppsBySource(selectedPackage);
        appStore.deleteNotifyAppsBySource(selectedPackage);
        final BoosterApp sel = apps.get(position);
        if (apps.contains(sel))
        {
            apps.remove(position);
            notifyItemRemoved(position);
        }
    }
}
