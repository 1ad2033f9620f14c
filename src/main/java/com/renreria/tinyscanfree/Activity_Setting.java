/*
 * Shows the settings screen. The preference content lives in a PrefFragment placed in the layout
 * container, and the back arrow and the back key both close the screen. Activity results are
 * forwarded to that fragment as request and result codes only. So the fragment reference must
 * point at the instance actually attached, which is why onCreate looks it up again after
 * recreation.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.studio.topscanner.R;

public class Activity_Setting extends BaseActivity {

    private ImageView settings_back;
    private ImageView settings_upgradepro;

    private Context context;
    private MyApplication mapp;
    private SharedPreferences preferences;

    private PrefFragment prefFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        MyApplication.activityList.add(this);
        mapp = MyApplication.getApplication(context);
        preferences = getSharedPreferences("TopScanner",Context.MODE_PRIVATE);
        // Phones are locked to portrait; when isPad() is true the orientation is left to the
        // system.
        if (!mapp.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_setting);

        settings_back= findViewById(R.id.settings_back);
        settings_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settings_upgradepro= findViewById(R.id.settings_upgradepro);
        // The upgrade icon is inflated but always hidden here, so it never shows or receives
        // clicks.
        settings_upgradepro.setVisibility(View.GONE);

        prefFragment= new PrefFragment();
        // Only add the fragment on a fresh start. After recreation the fragment manager restores
        // it, so adding it again would show a second copy; results then go to the restored one.
        if (savedInstanceState== null) {
            getFragmentManager().beginTransaction().add(R.id.linearlayout_fragment,prefFragment).commit();
        } else {
            prefFragment = (PrefFragment) getFragmentManager().findFragmentById(R.id.linearlayout_fragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and finishes the activity; returning true stops the superclass
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // prefFragment can be null if findFragmentById found nothing after recreation; the Intent
        // data is never passed on, only the two codes.
        if (prefFragment!= null) {
            prefFragment.setData(requestCode,resultCode);
        }

    }
}
