/*
 * Filters posted notifications while gaming mode is active for a chosen app. When the
 * notification-access flag is on, each posted notification is checked against two lists stored for
 * the chosen package: allowed package names and allowed notification titles. A match keeps the
 * notification and anything else is cancelled. AppLaunchService sets the flag and chosen app when
 * it applies a profile, and the gaming-mode receivers clear the flag. Any exception inside a check
 * is swallowed and ends that check.
 */
package com.ixbevia.gamemode.rs.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterDatabase;
import app.booster.ProfileItem;
import app.booster.RuleItem;
import app.booster.SettingsStore;

@SuppressLint("NewApi")

public class NotificationService extends NotificationListenerService
{
    /**
     * Opened in onCreate; while filtering is on and this is null, every posted notification is
     * cancelled.
     */
    BoosterDatabase databaseHelper;

    /**
     * These lists are read again for the chosen app on every posted notification, so they hold
     * only its rules. They start empty, so a list never loaded matches nothing.
     */
    List<RuleItem> allowedPackages = new ArrayList<>();
    List<ProfileItem> allowedTitles = new ArrayList<>();

    @Override
    public void onListenerConnected()
    {
        super.onListenerConnected();
    }

    //Init variable
    @Override
    public void onCreate()
    {
        super.onCreate();

        databaseHelper =new BoosterDatabase(this);
        databaseHelper.openWritable();

        // Also issues a start request for this same service after opening the database.
        startService(new Intent(this, NotificationService.class));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
        super.onNotificationPosted(sbn);
        // Nothing is filtered unless the flag set by applyGamingProfile is on.
        if(SettingsStore.isNotificationAccess(this))
        {
            try
            {
                String selectedApp = SettingsStore.getChosenApp(this);

                if(databaseHelper != null)
                {
                    Log.e("--->", databaseHelper.getNotifyAppsBySource(selectedApp).size() + "--" + selectedApp);

                    // With no allow entries of either kind the notification is cancelled here; the
                    // code then goes on, finds no match in the empty lists and, when the
                    // notification has extras, cancels it again.
                    if(databaseHelper.getNotifyAppsBySource(selectedApp).size() == 0 &&
                            databaseHelper.getNotifyContactsBySource(selectedApp).size() == 0)
                    {
                        cancelNotification(sbn.getKey());
                    }

                    allowedPackages = databaseHelper.getNotifyAppsBySource(selectedApp);

                    allowedTitles = databaseHelper.getNotifyContactsBySource(selectedApp);

                    // The posted notification is judged and cancelled only when no entry matched.
                    StatusBarNotification statusBarNotification = sbn;
                    {
                        // A notification without extras is neither matched nor cancelled below, so
                        // it stays unless the empty-lists check above already cancelled it.
                        if (statusBarNotification.getNotification().extras != null)
                        {
                            String packageName = statusBarNotification.getPackageName();
                            CharSequence receivedTitle = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                            // A notification with extras but no title has a null title, which
                            // matches no stored contact title.
                            String packageTitle = receivedTitle == null ? null : receivedTitle.toString();

                            Log.e("--->", packageName + "---" + packageTitle);

                            // Example: a stored entry " Com.Example.Chat " is trimmed and compared
                            // ignoring case, so it matches a notification posted by
                            // com.example.chat.
                            for (int i = 0; i < allowedPackages.size(); i++)
                            {
                                // A package-name match returns early and keeps the posted
                                // notification.
                                if (packageName.equalsIgnoreCase(allowedPackages.get(i).title.trim()))
                                {
                                    Log.e("--->", packageName + "--Sa" + allowedPackages.get(i).title.trim());
                                    return;
                                }
                            }

                            for (int j = 0; j< allowedTitles.size(); j++)
                            {
                                // The stored title is trimmed but the posted title is not, and the
                                // case is ignored: a posted "Team " does not match a stored
                                // "Team", while a posted "TEAM" does.
                                if (allowedTitles.get(j).title.trim().equalsIgnoreCase(packageTitle))
                                {
                                    Log.e("--->", packageTitle + "--Sa");
                                    return;
                                }
                            }
                            cancelNotification(sbn.getKey());
                        }
                    }
                }
                else
                {
                    cancelNotification(sbn.getKey());
                }
            }
            catch (Exception ex)
            {

            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap)
    {
        // The base implementation of this overload calls the single-argument onNotificationPosted,
        // so that filter runs first; this body then repeats the same checks and may cancel the
        // same key again.
        super.onNotificationPosted(sbn, rankingMap);

        if(SettingsStore.isNotificationAccess(this))
        {
            try
            {
                String selectedApp = SettingsStore.getChosenApp(this);

                if (databaseHelper != null)
                {
                    if(databaseHelper.getNotifyAppsBySource(selectedApp).size() == 0 &&
                            databaseHelper.getNotifyContactsBySource(selectedApp).size() == 0)
                    {
                        cancelNotification(sbn.getKey());
                    }

                    allowedPackages = databaseHelper.getNotifyAppsBySource(selectedApp);

                    allowedTitles = databaseHelper.getNotifyContactsBySource(selectedApp);

                    StatusBarNotification statusBarNotification = sbn;
                    {
                        if (statusBarNotification.getNotification().extras != null)
                        {
                            String packageName = statusBarNotification.getPackageName();
                            CharSequence receivedTitle = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                            // A missing title gives null here, which matches no stored title.
                            String packageTitle = receivedTitle == null ? null : receivedTitle.toString();

                            for (int i = 0; i < allowedPackages.size(); i++)
                            {
                                if (packageName.equalsIgnoreCase(allowedPackages.get(i).title.trim()))
                                {
                                    return;
                                }
                            }

                            for (int j = 0; j< allowedTitles.size(); j++)
                            {
                                if (allowedTitles.get(j).title.trim().equalsIgnoreCase(packageTitle))
                                {
                                    return;
                                }
                            }
                            cancelNotification(sbn.getKey());
                        }
                    }
                }
                else
                {
                    cancelNotification(sbn.getKey());
                }
            }
            catch (Exception ex)
            {

            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {
        // Only defers to the base class; a removed notification changes no state here.
        super.onNotificationRemoved(sbn);
    }
}
