/*
 * Routes each launch and never shows its own UI. It sets up crash reporting, counts launches in
 * the "TopScanner" preferences and starts the Mobile Ads SDK. It then hands off to the login or
 * main screen and finishes itself. The "isSetPass" flag, also read by BaseActivity, decides which
 * screen comes next.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.fabric.sdk.android.Fabric;

public class Activity_Start extends BaseActivity {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        MyApplication.activityList.add(this);
        preferences = getSharedPreferences("TopScanner",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // An absent key reads as 0, so the first launch stores 1, the next 2, and so on.
        int login_times = preferences.getInt("login",0);
        Log.i("TAG","login_times========="+login_times);

        editor.putInt("login",(login_times+1));
        // commit() writes synchronously, so the new count is stored before routing continues.
        editor.commit();

        // Initialization runs asynchronously; the listener only logs the status, and the routing
        // below does not wait for it.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.i("TAG","====22====="+initializationStatus.toString());
                    }
                });

        // With a password set, the user passes through Activity_Login first; finish() in both
        // branches removes this screen from the back stack.
        if (preferences.getBoolean("isSetPass",false)) {
            Intent intent= new Intent(this, Activity_Login.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent= new Intent(this, Activity_Main.class);
            startActivity(intent);
            finish();
        }
    }

}
