/*
 * Runs as a started service that cannot be bound, since onBind returns null. On creation it opens
 * the private TopScanner preferences with an editor and keeps the application object. Each start
 * command launches a new background thread and returns the superclass's default restart mode.
 */
package com.welrodor.simpleapp.adpter;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.renreria.tinyscanfree.MyApplication;

public class SendFaxQuaryService extends Service {
    private MyApplication myApplication;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public static String ACTION_START = "NotificationManagerService_action_start";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
        editor = preferences.edit();
        myApplication = (MyApplication) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        queryThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

}
