/*
 * Lets the user pick where a backup goes, starts the zip service, and keeps a "last backup" label
 * in step with preferences. The device button asks the system picker to create a zip document;
 * onActivityResult stores the returned Uri in the application object and then starts the service.
 * The cloud button stores a null Uri instead, and only when at least one cloud sign-in flag is
 * set. The label is refreshed whenever lastbackups_date is written while this screen is open.
 */
package com.garleDex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

/**
 * Backup screen: zips the app's data with BackUpZIPFileService, either into a document the user
 * creates on the device or to every signed-in cloud.
 */
public class BackupFileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches against; results for any other request are
     * ignored there.
     */
    private static final int REQUEST_CREATE_DOCUMENT = 1;

    private MyApplication mapp;
    private SharedPreferences preferences;
    private TextView backupfile_lastdate;

    /**
     * SharedPreferences keeps registered listeners only weakly, so the field keeps this one alive;
     * it also lets onDestroy unregister the same instance.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener dateListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("lastbackups_date".equals(key)) {
                showLastDate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapp = MyApplication.getApplication(this);
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_backupfile);
        Toolbar toolbar = findViewById(R.id.backupfile_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pref_backupdata));

        CheckBox original = findViewById(R.id.backupfile_original_checkbox);
        // The checkbox starts from the saved flag, which defaults to false, and each toggle is
        // committed synchronously.
        original.setChecked(preferences.getBoolean("is_contains_original_image", false));
        original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("is_contains_original_image", isChecked).commit();
            }
        });
        backupfile_lastdate = findViewById(R.id.backupfile_lastdate);
        findViewById(R.id.backupfile_device).setOnClickListener(this);
        findViewById(R.id.backupfile_cloud).setOnClickListener(this);
        showLastDate();
        // The listener is registered after the first showLastDate, so the label is filled even if
        // the key never changes while the screen is open.
        preferences.registerOnSharedPreferenceChangeListener(dateListener);
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(dateListener);
        super.onDestroy();
    }

    private void showLastDate() {
        String date = preferences.getString("lastbackups_date", "");
        // An empty string, which is also the default when no date is stored, shows the "never"
        // text; any other value is formatted into the last-date string.
        backupfile_lastdate.setText(date.equals("") ? getResources().getString(R.string.backup_never)
                : getResources().getString(R.string.backup_lastdate, date));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backupfile_device) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            intent.putExtra(Intent.EXTRA_TITLE, "TopScanner_backup.zip");
            // The title is only a suggestion the user may change; the backup uses the Uri that
            // comes back, not this name.
            startActivityForResult(intent, REQUEST_CREATE_DOCUMENT);
        } else if (v.getId() == R.id.backupfile_cloud) {
            // Any one sign-in flag is enough; with none set, the user only sees a toast and no
            // service starts.
            if (preferences.getBoolean("is_signin_box", false) || preferences.getBoolean("is_signin_googledriver", false)
                    || preferences.getBoolean("is_signin_dropbox", false) || preferences.getBoolean("is_signin_onedrive", false)) {
                // Clearing the stored Uri keeps a Uri left from an earlier device backup out of
                // this run.
                mapp.setFileUri(null);
                startBackup();
            } else {
                Toast.makeText(this, getResources().getString(R.string.nocloudaccountloginstatusdeteced), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Uri, starts nothing.
        if (requestCode == REQUEST_CREATE_DOCUMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mapp.setFileUri(data.getData());
            startBackup();
        }
    }

    private void startBackup() {
        // The activity is stored in the application object before startService, so it is already
        // set when the service starts.
        mapp.setServiceActivity(this);
        startService(new Intent(this, BackUpZIPFileService.class));
        Toast.makeText(this, getResources().getString(R.string.backup) + "...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes the screen; the super call still runs for every item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
