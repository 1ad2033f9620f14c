/*
 * Edits the sender's name, phone, email and fax number, which are kept in the shared preferences
 * file under the SENDER_* keys. onCreate opens the preferences and creates one editor that every
 * save reuses. initView then fills the four fields from the stored values, leaving a field empty
 * when its key is absent. The values are written back, trimmed, only when the user leaves through
 * the title back image or the hardware back key. Both paths run the same four puts and a commit
 * before finishing.
 */
package com.welrodor.simpleapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.util.ArrayList;

public class Activity_SenderPage extends BaseActivity {
    private EditText sender_name;
    private EditText sender_phone;
    private EditText sender_email;
    private EditText sender_fax;
    private SharedPreferences preferences;
    private ImageView sender_title_back;
    private SharedPreferences.Editor editor;
    MyApplication mapp;
    Context context;
    ArrayList<String> mlist;
    ListView list;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.activityList.add(this);
        context = this;
        mapp = MyApplication.getApplication(context);
        if (!mapp.isPad())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        // Created once and reused by both save paths. Each save stages all four keys and commits
        // them together.
        editor = preferences.edit();
        setContentView(R.layout.activity_sender);
        initView();
    }

    private void initView() {
        sender_title_back = findViewById(R.id.sender_title_back);
        sender_name = findViewById(R.id.sender_name);
        sender_phone = findViewById(R.id.sender_phone);
        sender_email = findViewById(R.id.sender_email);
        sender_fax = findViewById(R.id.sender_fax);
        sender_name.setText(preferences.getString("SENDER_NAME", ""));
        sender_phone.setText(preferences.getString("SENDER_PHONE", ""));
        sender_email.setText(preferences.getString("SENDER_EMAIL", ""));
        sender_fax.setText(preferences.getString("SENDER_FAX", ""));
        sender_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of whitespace is stored as an empty string after trim. That is
                // the same value the fields show when nothing was saved.
                editor.putString("SENDER_NAME", sender_name.getText().toString().trim());
                editor.putString("SENDER_PHONE", sender_phone.getText().toString().trim());
                editor.putString("SENDER_EMAIL", sender_email.getText().toString().trim());
                editor.putString("SENDER_FAX", sender_fax.getText().toString().trim());
                // commit writes synchronously, so the values are on disk before finish lets
                // another screen read them.
                editor.commit();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back image's listener step for step, so a change to the saved keys must be
        // made in both places.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            editor.putString("SENDER_NAME", sender_name.getText().toString().trim());
            editor.putString("SENDER_PHONE", sender_phone.getText().toString().trim());
            editor.putString("SENDER_EMAIL", sender_email.getText().toString().trim());
            editor.putString("SENDER_FAX", sender_fax.getText().toString().trim());
            editor.commit();
            finish();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
