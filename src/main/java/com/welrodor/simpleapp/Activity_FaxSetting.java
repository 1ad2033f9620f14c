/*
 * Hosts the fax preferences screen. On creation it registers itself in the application's shared
 * activity list and locks portrait orientation unless the application reports a tablet. It then
 * places a PrefFragment_fax into the fragment container. Both the on-screen back image and the
 * hardware back key only finish the activity, so this screen saves nothing beyond what the
 * fragment itself writes.
 */
package com.welrodor.simpleapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

public class Activity_FaxSetting extends BaseActivity {
    private PrefFragment_fax prefFragment_fax;
    private SharedPreferences preferences;
    private ImageView settings_back;
    private MyApplication mapp;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        MyApplication.activityList.add(this);
        mapp = MyApplication.getApplication(context);
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        if (!mapp.isPad())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_faxsetting);
        settings_back = findViewById(R.id.settings_back);
        settings_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_FaxSetting.this.finish();
            }
        });
        prefFragment_fax = new PrefFragment_fax();
        // The fragment is attached only on a fresh start. After recreation the fragment manager
        // restores the fragment it already holds, and adding another would stack a duplicate in
        // the container.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction()
                    .add(R.id.linearlayout_fragment, prefFragment_fax)
                    .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the default handling does not also run.
        // Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
