/*
 * Builds and posts the check-in reminder when the alarm's broadcast arrives. It reads the reminder
 * switch from the "TopScanner" preferences at that moment, so turning the switch off silences
 * alarms that are already set.
 */
package com.welrodor.simpleapp.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.studio.topscanner.R;
import com.welrodor.simpleapp.Activity_FaxSetting;

/**
 * Reached by the alarm PollingService sets ("shownotification"): reminds to check in for credits,
 * when the check-in reminder is on. The notification opens the fax settings, where the check-in is.
 */
public class AlamrReceiver extends BroadcastReceiver {
    /**
     * A fixed id makes each new reminder replace the previous one instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both must hold: other actions, and a missing preference (default false), post nothing.
        if ("shownotification".equals(intent.getAction())
                && context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE).getBoolean("setting_notifications_checkin", false)) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Activity_FaxSetting.class), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8 and later the channel "SimpleScannerpro" must already exist, or the
            // notification is dropped; auto-cancel removes it once it is tapped.
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "SimpleScannerpro")
                    .setSmallIcon(R.drawable.fax_notifaction_icon)
                    .setContentTitle(context.getString(R.string.pref_checkinearncredit))
                    .setContentText(context.getString(R.string.checkinreminder))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build());
        }
    }
}
