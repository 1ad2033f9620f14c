/*
 * Keeps one pending wake-up alarm that sends a "shownotification" broadcast to AlamrReceiver at
 * the time stored in the TopScanner preferences. Each start clears any alarm already set, then
 * sets a new one only if the stored time is still in the future. The service then stops itself. On
 * Android O and later it also runs in the foreground while it works.
 */
package com.welrodor.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.studio.topscanner.R;
import com.welrodor.simpleapp.notification.AlamrReceiver;
import com.renreria.tinyscanfree.MyApplication;

public class PollingService extends Service {
    private SharedPreferences preferences;
    private MyApplication mapp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
        mapp = MyApplication.getApplication(getApplicationContext());
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after starting. This posts notification id 1 on the "SimpleScannerpro" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this, "SimpleScannerpro").setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.fax_notifaction_icon)
                    .setAutoCancel(true);
            Notification notification = builder.build();
            startForeground(1, notification);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarm work runs on a new thread, so the preference read and AlarmManager calls stay
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setClass(PollingService.this, AlamrReceiver.class);
                i.setAction("shownotification");
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The receiver class, action and request code 0 match the PendingIntent built
                // below, so this cancel removes an earlier alarm before one is set again.
                PendingIntent sender = PendingIntent.getBroadcast(PollingService.this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(sender);

                // The time is stored as a string of epoch milliseconds. The default "0" is never
                // in the future, so nothing is scheduled. A non-numeric value makes Long.valueOf
                // throw on this thread, and stopSelf is then never reached.
                if (Long.valueOf(preferences.getString("enrncredits_notification_time", "0")) > System.currentTimeMillis()) {
                    Intent mintent = new Intent(PollingService.this, AlamrReceiver.class);
                    mintent.setAction("shownotification");
                    AlarmManager mm = (AlarmManager) getSystemService(ALARM_SERVICE);
                    PendingIntent mIntent = PendingIntent.getBroadcast(PollingService.this, 0, mintent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // RTC_WAKEUP fires at this wall-clock time and wakes the device if it is
                    // asleep.
                    mm.set(AlarmManager.RTC_WAKEUP, Long.valueOf(preferences.getString("enrncredits_notification_time", "0")), mIntent);
                }
                // The alarm is held by AlarmManager, so it still fires after the service has
                // stopped.
                PollingService.this.stopSelf();
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }


}
