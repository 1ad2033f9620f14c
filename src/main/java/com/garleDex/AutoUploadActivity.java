/*
 * Runs the auto-upload settings screen. It lets the user sign in to and out of Box, Google Drive,
 * Dropbox and OneDrive, choose the file type, the network and the on/off options, and start
 * UploadFileService by hand. Every option and every is_signin_* flag lives in the private
 * "TopScanner" shared preferences and is written through one editor. Those flags decide how each
 * account row looks and whether a manual upload may begin. onCreate binds the views and creates a
 * Box session; its auth callbacks post Messages to mHandler, which updates the Box row. onResume
 * rebuilds all rows on each return, and it is where Dropbox sign-in finishes: it picks up the
 * token and then loadData fills the row asynchronously.
 */
package com.garleDex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garleDex.dropbox.DropboxClientFactory;
import com.garleDex.dropbox.GetCurrentAccountTask;
import com.garleDex.onedriver.DefaultCallback;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.users.FullAccount;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.DriveScopes;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.studio.topscanner.R;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the four sign buttons and the six uploading rows. onClick
 * switches on the view id and has cases only for the buttons.
 */
public class AutoUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Banner shown only when onResume finds the "SimpleScannerpro" notification channel blocked;
     * its button opens that channel's system settings.
     */
    private RelativeLayout enablecloudservice_relativelayout;
    private Button enablecloudservice_button;
    private MyApplication mapp;
    /**
     * Database helper taken from the application; both uploadNowMethed and onResume read the
     * pending-upload rows through it.
     */
    private DatebaseUtil datebaseUtil;

    /**
     * Order matters here: preferences and editor must exist before initview, because initview
     * reads saved options and installs listeners that write through editor. The Box session is
     * built after the views exist, since its callbacks end up changing them.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested once
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Self reference used as the Context for intents, colors and callbacks inside the
        // anonymous inner classes.
        autoUploadActivity = this;
        this.context = this;
        MyApplication.activityList.add(this);
        mapp = MyApplication.getApplication(context);
        datebaseUtil = mapp.getDateBaseUtil();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Phones are locked to portrait; when mapp.isPad reports a tablet, the orientation is left
        // free.
        if (!mapp.isPad()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.actiivty_autoupload);
        FlurryAgent.logEvent("9_AutoUploadActivity");
        autoupload_toolbar = findViewById(R.id.autoupload_toolbar);
        setSupportActionBar(autoupload_toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar has run. The home arrow
        // it shows is handled in onOptionsItemSelected by calling finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.autoupload));
        // Every setting and sign-in flag on this screen is kept in this one private file, and the
        // single editor below commits to it.
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        initview();
        session = new BoxSession(context);
        // The callbacks never touch views themselves. They post Messages to mHandler: what 2
        // carries the login name in obj, and what 3 reports a failure. The refresh and logout
        // callbacks do nothing.
        session.setSessionAuthListener(new BoxAuthentication.AuthListener() {
            @Override
            public void onRefreshed(BoxAuthentication.BoxAuthenticationInfo info) {

            }

            @Override
            public void onAuthCreated(BoxAuthentication.BoxAuthenticationInfo info) {
                Message message = new Message();
                message.what = 2;
                // The Box login string becomes the email line shown in the Box row once mHandler
                // handles the message.
                message.obj = info.getUser().getLogin();
                mHandler.sendMessage(message);
            }

            @Override
            public void onAuthFailure(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);

            }

            @Override
            public void onLoggedOut(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {

            }
        });

    }

    /**
     * Inflates the toolbar menu that holds the upload-now, upload-history and FAQ actions handled
     * below.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.autoupload, menu);
        return true;
    }

    /**
     * Upload-now is gated. When newUser_2.1 equals 1, it runs only if mapp reports the ads
     * purchase; otherwise it opens SupportUs_Activity. Any other value, including the default -1,
     * uploads directly. Every branch then falls through to the superclass call, whose result is
     * returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_uploadnow) {
            if (preferences.getInt("newUser_2.1", -1) == 1) {
                if (mapp.getIsBuyGoogleAds()) {
                    uploadNowMethed();
                } else {
                    Intent intent = new Intent(autoUploadActivity, SupportUs_Activity.class);
                    startActivity(intent);
                }

            } else {
                uploadNowMethed();
            }

        } else if (item.getItemId() == R.id.action_uploadhistory) {
            Intent intent = new Intent(autoUploadActivity, UploadHistoryActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_uploadfaq) {
            // Opens the FAQ web page in whichever app handles ACTION_VIEW for that address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/top-scanner-faq"));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 手动上传
     */
    private void uploadNowMethed() {
//判断帐号是否有效状态
        if (preferences.getBoolean("is_signin_googledriver", false) || preferences.getBoolean("is_signin_dropbox", false) || preferences.getBoolean("is_signin_onedrive", false) || preferences.getBoolean("is_signin_box", false)) {
//判断是否有新文件需要上传
            upload_list = datebaseUtil.getAll_Synchronize_table_isUpload();
            // The checks run in this order: at least one is_signin_* flag is true,
            // getAll_Synchronize_table_isUpload returns at least one row, an active network is
            // connected, and the network preference allows it. Each failed check shows its own
            // toast and stops the method.
            if (upload_list.size() > 0) {
//判断网络状态是不是允许上传
                NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
                // The Wi-Fi info is read up front but only consulted in Wi-Fi-only mode.
                NetworkInfo wifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // uploadover_netwoke 1 means Wi-Fi only and 2 means any network. With any other
                // stored value neither branch runs, so nothing is shown and nothing starts.
                if (activeNetInfo != null && activeNetInfo.isConnected()) { // 网络是否可用
//wifi
                    if (preferences.getInt("uploadover_netwoke", 1) == 1) {

                        // Wi-Fi-only mode needs the Wi-Fi network itself to be connected. For
                        // example, with value 1 on mobile data, the active network is connected
                        // but Wi-Fi is not, so the wifiuploadnotmobilenetwork toast appears.
                        if (wifiNetworkInfo.isConnected()) {
//判断正在上传文件的云盘帐号，若是正在上传，则显示正在文件上传的提醒框
                            if (!mapp.getIs_googledriver_uploading() && !mapp.getIs_dropbox_uploading() && !mapp.getIs_onedrive_uploading() && !mapp.getIs_box_uploading() && !mapp.getIs_evernote_uploading()) {//上传过程没有正在上传文件
                                // Reached only when none of the five per-service uploading flags
                                // in mapp is set. So repeated presses during an upload show the
                                // wait toast instead of starting another run.
                                Toast.makeText(context, getResources().getString(R.string.theuploadprocessstarted), Toast.LENGTH_SHORT).show();
                                // This activity is stored in mapp before UploadFileService is
                                // started.
                                mapp.setServiceActivity(autoUploadActivity);
                                Intent startIntent = new Intent(context, UploadFileService.class);
                                startService(startIntent);

                            } else {
                                Toast.makeText(context, getResources().getString(R.string.uploadingfileqleasewait), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(context, getResources().getString(R.string.wifiuploadnotmobilenetwork), Toast.LENGTH_SHORT).show();
                        }
//移动蜂窝数据
                    } else if (preferences.getInt("uploadover_netwoke", 1) == 2) {
//判断正在上传文件的云盘帐号，若是正在上传，则显示正在文件上传的提醒框
                        if (!mapp.getIs_googledriver_uploading() && !mapp.getIs_dropbox_uploading() && !mapp.getIs_onedrive_uploading() && !mapp.getIs_box_uploading() && !mapp.getIs_evernote_uploading()) {//上传过程没有正在上传文件
                            // Any-network mode applies the same busy check but skips the Wi-Fi
                            // test.
                            Toast.makeText(context, getResources().getString(R.string.theuploadprocessstarted), Toast.LENGTH_SHORT).show();
                            mapp.setServiceActivity(autoUploadActivity);
                            Intent startIntent = new Intent(context, UploadFileService.class);
                            startService(startIntent);

                        } else {
                            Toast.makeText(context, getResources().getString(R.string.uploadingfileqleasewait), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // Shown when there is no active network or the active one is not connected.
                    Toast.makeText(context, getResources().getString(R.string.networkisnotconnected), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Shown when at least one account is signed in but the upload query returned an
                // empty list.
                Toast.makeText(context, getResources().getString(R.string.nonewfile), Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(context, getResources().getString(R.string.nocloudaccountloginstatusdeteced), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the views, restores the three radio groups from preferences, then attaches their
     * listeners. The checked states are restored before the listeners exist, so restoring neither
     * writes preferences back nor triggers the purchase gate.
     */
    private void initview() {

        enablecloudservice_relativelayout = findViewById(R.id.enablecloudservice_relativelayout);
        enablecloudservice_button = findViewById(R.id.enablecloudservice_button);
        enablecloudservice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This settings action exists only from API 26. The banner holding the button is
                // made visible only inside onResume's API 26 branch.
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                // The channel id must match the one onResume inspects; otherwise the button would
                // open settings for a different channel.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "SimpleScannerpro");
                startActivity(intent);

            }
        });
        // Kept hidden until onResume finds the channel blocked.
        enablecloudservice_relativelayout.setVisibility(View.GONE);
        uploading_box_relativelayout = findViewById(R.id.uploading_box_relativelayout);
        uploading_googledrive_relativelayout = findViewById(R.id.uploading_googledrive_relativelayout);
        uploading_dropbox_relativelayout = findViewById(R.id.uploading_dropbox_relativelayout);
        uploading_evernote_relativelayout = findViewById(R.id.uploading_evernote_relativelayout);
        uploading_onedrive_relativelayout = findViewById(R.id.uploading_onedrive_relativelayout);
        uploading_onenote_relativelayout = findViewById(R.id.uploading_onenote_relativelayout);

        box_linearlayout = findViewById(R.id.box_linearlayout);
        box_textview_email = findViewById(R.id.box_textview_email);
        googledrive_linearlayout = findViewById(R.id.googledrive_linearlayout);
        googledrive_textview_email = findViewById(R.id.googledrive_textview_email);
        dropbox_linearlayout = findViewById(R.id.dropbox_linearlayout);
        dropbox_textview_email = findViewById(R.id.dropbox_textview_email);
        onedirve_linearlayout = findViewById(R.id.onedirve_linearlayout);
        onedirve_textview_email = findViewById(R.id.onedirve_textview_email);

        box_textview = findViewById(R.id.box_textview);
        googledrive_textview = findViewById(R.id.googledrive_textview);
        dropbox_textview = findViewById(R.id.dropbox_textview);
        evernote_textview = findViewById(R.id.evernote_textview);
        onedirve_textview = findViewById(R.id.onedirve_textview);
        onenote_textview = findViewById(R.id.onenote_textview);
        boxfolder_textview = findViewById(R.id.boxfolder_textview);
        googledrivefolder_textview = findViewById(R.id.googledrivefolder_textview);
        dropboxfolder_textview = findViewById(R.id.dropboxfolder_textview);
        evernotefolder_textview = findViewById(R.id.evernotefolder_textview);
        onedirvefolder_textview = findViewById(R.id.onedirvefolder_textview);
        onenotefolder_textview = findViewById(R.id.onenotefolder_textview);
        box_button = findViewById(R.id.box_button);
        googledriver_button = findViewById(R.id.googledriver_button);
        dropbox_button = findViewById(R.id.dropbox_button);
        onedrive_button = findViewById(R.id.onedrive_button);
        autoupload_radiogroup = findViewById(R.id.autoupload_radiogroup);
        autoupload_radiobutton_on = findViewById(R.id.autoupload_radiobutton_on);
        autoupload_radiobutton_off = findViewById(R.id.autoupload_radiobutton_off);
        uploadover_radiogroup = findViewById(R.id.uploadover_radiogroup);
        uploadover_radiobutton_wifi = findViewById(R.id.uploadover_radiobutton_wifi);
        uploadover_radiobutton_wifiandmobile = findViewById(R.id.uploadover_radiobutton_wifiandmobile);
        filetype_radiogroup = findViewById(R.id.filetype_radiogroup);
        autoupload_radiobutton_jpg = findViewById(R.id.autoupload_radiobutton_jpg);
        autoupload_radiobutton_pdf = findViewById(R.id.autoupload_radiobutton_pdf);
        autoupload_radiobutton_jpgandpdf = findViewById(R.id.autoupload_radiobutton_jpgandpdf);

        // autoupload_filetype: 1 is JPG, 2 is PDF, 3 is both, and the default is 3. Any other
        // stored value leaves the group unchecked.
        if (preferences.getInt("autoupload_filetype", 3) == 1) {
            autoupload_radiobutton_jpg.setChecked(true);
        } else if (preferences.getInt("autoupload_filetype", 3) == 2) {
            autoupload_radiobutton_pdf.setChecked(true);
        } else if (preferences.getInt("autoupload_filetype", 3) == 3) {
            autoupload_radiobutton_jpgandpdf.setChecked(true);
        }
        // uploadover_netwoke defaults to 1, so a fresh install shows the Wi-Fi-only choice.
        if (preferences.getInt("uploadover_netwoke", 1) == 1) {
            uploadover_radiobutton_wifi.setChecked(true);
        } else if (preferences.getInt("uploadover_netwoke", 1) == 2) {
            uploadover_radiobutton_wifiandmobile.setChecked(true);
        }
        // autoupload_onoff: 1 is on, 2 is off, and the default is 2, so auto-upload starts out
        // off.
        if (preferences.getInt("autoupload_onoff", 2) == 1) {
            autoupload_radiobutton_on.setChecked(true);
        } else if (preferences.getInt("autoupload_onoff", 2) == 2) {
            autoupload_radiobutton_off.setChecked(true);
        }

        uploading_box_relativelayout.setOnClickListener(this);
        uploading_googledrive_relativelayout.setOnClickListener(this);
        uploading_dropbox_relativelayout.setOnClickListener(this);
        uploading_evernote_relativelayout.setOnClickListener(this);
        uploading_onedrive_relativelayout.setOnClickListener(this);
        uploading_onenote_relativelayout.setOnClickListener(this);
        // The sign buttons are dispatched by view id in onClick.
        box_button.setOnClickListener(this);
        googledriver_button.setOnClickListener(this);
        dropbox_button.setOnClickListener(this);
        onedrive_button.setOnClickListener(this);
//上传文件类型
        filetype_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each choice is saved at once with commit, which writes synchronously, so the
                // value is on disk before the listener returns.
                if (checkedId == autoupload_radiobutton_jpg.getId()) {
                    editor.putInt("autoupload_filetype", 1);
                    editor.commit();
                } else if (checkedId == autoupload_radiobutton_pdf.getId()) {
                    editor.putInt("autoupload_filetype", 2);
                    editor.commit();
                } else if (autoupload_radiobutton_jpgandpdf.getId() == checkedId) {
                    editor.putInt("autoupload_filetype", 3);
                    editor.commit();
                }

            }
        });
//网络类型
        uploadover_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Stores the same 1 or 2 codes that uploadNowMethed checks before starting the
                // service.
                if (uploadover_radiobutton_wifi.getId() == checkedId) {
                    editor.putInt("uploadover_netwoke", 1);
                    editor.commit();
                } else if (uploadover_radiobutton_wifiandmobile.getId() == checkedId) {
                    editor.putInt("uploadover_netwoke", 2);
                    editor.commit();

                }

            }
        });
//自动上传开关按扭
        autoupload_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Turning auto-upload on uses the same purchase gate as upload-now. Without the
                // purchase it sets is_onclick_buy and opens SupportUs_Activity without saving 1.
                // The on button stays checked until onResume reconciles it.
                if (autoupload_radiobutton_on.getId() == checkedId) {
                    if (preferences.getInt("newUser_2.1", -1) == 1) {
                        if (mapp.getIsBuyGoogleAds()) {
                            editor.putInt("autoupload_onoff", 1);
                            editor.commit();
                        } else {
                            is_onclick_buy = true;
                            Intent intent = new Intent(autoUploadActivity, SupportUs_Activity.class);
                            startActivity(intent);
                        }
                    } else {
                        editor.putInt("autoupload_onoff", 1);
                        editor.commit();
                    }

                } else if (autoupload_radiobutton_off.getId() == checkedId) {
                    // Turning auto-upload off is never gated.
                    editor.putInt("autoupload_onoff", 2);
                    editor.commit();

                }

            }
        });

    }

    /**
     * Each sign button toggles. When signed in, it clears the flag and resets its row locally.
     * Otherwise it begins sign-in only when mapp.goToWifiSettingsIfDisconnected returns true; a
     * false result shows the Wi-Fi error toast.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.box_button:
                // Box decides by its preference flag alone, unlike the other three buttons.
                if (preferences.getBoolean("is_signin_box", false)) {
                    editor.putBoolean("is_signin_box", false);
                    editor.commit();
                    // Logs out the Box session after the flag is cleared, so onResume and
                    // uploadNowMethed no longer count Box as signed in.
                    session.logout();
                    box_button.setText(getResources().getString(R.string.signin));
                    box_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));
                    box_textview_email.setText("");
                    box_textview.setVisibility(View.VISIBLE);
                    box_linearlayout.setVisibility(View.GONE);
                } else {
                    //判断是否允许连接WiFi
                    if (mapp.goToWifiSettingsIfDisconnected()) {
                        // The result comes back through the session's AuthListener, which posts
                        // message 2 or 3 to mHandler.
                        session.authenticate(autoUploadActivity);

                    } else {
                        Toast.makeText(this, getString(R.string.wifi_unavailable_error_message), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.googledriver_button:
                // Signing out needs both the flag and the button showing the signout text. If the
                // two disagree, the click takes the sign-in path instead.
                if (preferences.getBoolean("is_signin_googledriver", false) && googledriver_button.getText().toString().equals(getResources().getString(R.string.signout))) {
                    editor.putBoolean("is_signin_googledriver", false);
                    editor.commit();
                    googledriver_button.setText(getResources().getString(R.string.signin));
                    googledriver_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));

                    googledrive_textview.setVisibility(View.VISIBLE);
                    googledrive_linearlayout.setVisibility(View.GONE);

                    // Builds a client with the same scope and email options used for sign-in and
                    // signs it out. onComplete fires whether the sign-out succeeded or failed, so
                    // the toast appears either way.
                    GoogleSignInOptions signInOptions =
                            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                                    .requestEmail()
                                    .build();
                    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
                    googleSignInClient.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Toast.makeText(context, getResources().getString(R.string.googledrive) + " " + getResources().getString(R.string.signout), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {

                    //判断是否允许连接WiFi
                    if (mapp.goToWifiSettingsIfDisconnected()) {
                        signIn_googledriver();

                    } else {
                        Toast.makeText(this, getString(R.string.wifi_unavailable_error_message), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.dropbox_button:
                if (preferences.getBoolean("is_signin_dropbox", false) && dropbox_button.getText().toString().equals(getResources().getString(R.string.signout))) {
                    editor.putBoolean("is_signin_dropbox", false);
                    editor.commit();
                    dropbox_button.setText(getResources().getString(R.string.signin));

                    dropbox_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));
                    dropbox_textview.setVisibility(View.VISIBLE);
                    dropbox_linearlayout.setVisibility(View.GONE);
                    // Removing the stored token stops onResume from reloading this account through
                    // initAndLoadData. Clearing the factory client and AuthActivity.result keeps
                    // onResume, when it finds no stored token, from reading the old result again
                    // through Auth.getOAuth2Token.
                    editor.putString("access-token", null).apply();
                    DropboxClientFactory.clearClient();
                    AuthActivity.result = null;
                } else {
                    //判断是否允许连接WiFi
                    if (mapp.goToWifiSettingsIfDisconnected()) {

                        signin_dropbox();
                    } else {
                        Toast.makeText(this, getString(R.string.wifi_unavailable_error_message), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.onedrive_button:
                if (preferences.getBoolean("is_signin_onedrive", false) && onedrive_button.getText().toString().equals(getResources().getString(R.string.signout))) {
                    editor.putBoolean("is_signin_onedrive", false);
                    editor.commit();
                    onedrive_button.setText(getResources().getText(R.string.signin));
                    onedrive_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));

                    onedirve_textview.setVisibility(View.VISIBLE);
                    onedirve_linearlayout.setVisibility(View.GONE);
                    // Local flag and row are reset first; mapp then performs the OneDrive
                    // sign-out.
                    mapp.onedrive_signOut();
                } else {
                    //判断是否允许连接WiFi
                    if (mapp.goToWifiSettingsIfDisconnected()) {
                        // The button stays disabled while the client is being created, so repeated
                        // taps cannot start a second attempt. Both callbacks enable it again.
                        onedrive_button.setEnabled(false);
                        DefaultCallback<Void> initCallback = new DefaultCallback<Void>(autoUploadActivity) {
                            @Override
                            public void success(final Void result) {
                                // Only this success path sets is_signin_onedrive to true; onResume
                                // later rebuilds the row from that flag.
                                mapp.setOnedrive_islogin_init(true);

                                editor.putBoolean("is_signin_onedrive", true);
                                editor.commit();
                                onedrive_button.setEnabled(true);
                                onedrive_button.setText(getResources().getText(R.string.signout));
                                onedrive_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.red));
                                onedirvefolder_textview.setText("TopScanner");
                                onedirve_textview.setVisibility(View.GONE);
                                onedirve_linearlayout.setVisibility(View.VISIBLE);
                                Toast.makeText(context, getResources().getString(R.string.oneDrive) + " " + getResources().getString(R.string.signinsuccessful), Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void failure(final ClientException ex) {
                                // Failure resets the row and mapp's init flag, but leaves the
                                // is_signin_onedrive preference as it was.
                                mapp.setOnedrive_islogin_init(false);
                                onedrive_button.setEnabled(true);
                                onedrive_button.setText(getResources().getText(R.string.signin));
                                onedrive_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));

                                onedirve_textview.setVisibility(View.VISIBLE);
                                onedirve_linearlayout.setVisibility(View.GONE);
                            }
                        };
                        // Client creation finishes through initCallback's success or failure.
                        mapp.createOneDriveClient(autoUploadActivity, initCallback);
                    } else {
                        Toast.makeText(this, getString(R.string.wifi_unavailable_error_message), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Dropbox result does not arrive through onActivityResult. When this activity resumes,
     * onResume reads it with Auth.getOAuth2Token.
     */
    private void signin_dropbox() {
        Auth.startOAuth2Authentication(autoUploadActivity, mapp.getDropboxApikey());
    }

    @Override
    protected void onResume() {

        // Rebuilds the whole screen from preferences and the account libraries, so it also runs
        // after sign-in flows that left the activity.
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification channel APIs exist only from Android O; on older versions the banner
        // stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mNotificationChannel = notificationManager.getNotificationChannel("SimpleScannerpro");
            if (mNotificationChannel != null) {

                // IMPORTANCE_NONE means the user blocked the channel. The banner and toast then
                // appear on every resume for as long as it stays blocked.
                if (mNotificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    enablecloudservice_relativelayout.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getResources().getString(R.string.cloudserviceturnedoff), Toast.LENGTH_SHORT).show();
                } else {
                    enablecloudservice_relativelayout.setVisibility(View.GONE);
                }

            } else {
                // A channel that has not been created yet is treated as enabled.
                enablecloudservice_relativelayout.setVisibility(View.GONE);
            }
        }
        // Reconciles the auto-upload switch with the purchase state for users with newUser_2.1
        // equal to 1.
        if (preferences.getInt("newUser_2.1", -1) == 1) {
            if (!mapp.getIsBuyGoogleAds()) {
                // setChecked also fires the group listener, which saves the same off value; the
                // explicit commit then repeats it.
                autoupload_radiobutton_off.setChecked(true);
                autoupload_radiobutton_on.setChecked(false);
                editor.putInt("autoupload_onoff", 2);
                editor.commit();
            } else {
                // is_onclick_buy is set only when the on button was tapped without a purchase.
                // Once mapp reports the purchase, the switch is turned on here and 1 is saved.
                if (is_onclick_buy) {
                    autoupload_radiobutton_off.setChecked(false);
                    autoupload_radiobutton_on.setChecked(true);
                    editor.putInt("autoupload_onoff", 1);
                    editor.commit();
                }
            }
        }

        // Prefers the stored Dropbox token; otherwise it takes one just returned by the auth flow
        // and saves it before use. Either path calls initAndLoadData, so every resume with a token
        // queries the account again.
        String accessToken = preferences.getString("access-token", null);
        if (accessToken == null) {
            accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                editor.putString("access-token", accessToken).apply();
                initAndLoadData(accessToken);
            }
        } else {
            initAndLoadData(accessToken);
        }
        // The Dropbox user id is written only when it is non-null and differs from the stored one.
        String uid = Auth.getUid();
        String storedUid = preferences.getString("user-id", null);
        if (uid != null && !uid.equals(storedUid)) {
            editor.putString("user-id", uid).apply();
        }
        // Google Drive is restored only when the flag is set and the library still holds a last
        // signed-in account. initializeDriveClient then refreshes the row and rewrites the flag.
        if (preferences.getBoolean("is_signin_googledriver", false)) {

            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (signInAccount != null) {
                initializeDriveClient(signInAccount);
            }
        }
        // The OneDrive row is driven only by the preference flag, with no library check.
        if (preferences.getBoolean("is_signin_onedrive", false)) {

            onedrive_button.setText(getResources().getString(R.string.signout));
            onedrive_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.red));
            onedirvefolder_textview.setText("TopScanner");
            onedirve_linearlayout.setVisibility(View.VISIBLE);
            onedirve_textview.setVisibility(View.GONE);
        } else {
            onedrive_button.setText(getResources().getString(R.string.signin));
            onedrive_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));
            onedirve_linearlayout.setVisibility(View.GONE);
            onedirve_textview.setVisibility(View.VISIBLE);
        }
        if (preferences.getBoolean("is_signin_box", false)) {
            box_button.setText(getResources().getString(R.string.signout));
            box_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.red));
            boxfolder_textview.setText("TopScanner");

            // The email comes from the Box session's stored auth info, not from preferences.
            box_textview_email.setText(session.getAuthInfo().getUser().getLogin());
            box_linearlayout.setVisibility(View.VISIBLE);
            box_textview.setVisibility(View.GONE);
        } else {
            box_button.setText(getResources().getString(R.string.signin));
            box_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));
            box_linearlayout.setVisibility(View.GONE);
            box_textview.setVisibility(View.VISIBLE);
        }
        // The pending-upload list is read again on each resume.
        all_upload_file_list = datebaseUtil.getAll_Synchronize_table_isUpload();


    }

    /**
     * Reuses the last signed-in account without any UI when one exists. Otherwise it launches the
     * sign-in intent with request code 1, which onActivityResult handles. The DRIVE_FILE scope and
     * the email are requested, and the email fills the row.
     */
    protected void signIn_googledriver() {

        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null) {

            initializeDriveClient(signInAccount);
        } else {

            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                            .requestEmail()
                            .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
            startActivityForResult(googleSignInClient.getSignInIntent(), 1);
        }

    }

    /**
     * Only request code 1, the Google sign-in, is handled here. A result other than RESULT_OK
     * returns early, which also skips the superclass call at the end.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {

                    return;
                }

                Task<GoogleSignInAccount> getAccountTask =
                        GoogleSignIn.getSignedInAccountFromIntent(data);
                // The task built from the result intent is already complete. When isSuccessful is
                // false, only the failure toast is shown and nothing is saved.
                if (getAccountTask.isSuccessful()) {
                    Toast.makeText(context, getResources().getString(R.string.googledrive) + " " + getResources().getString(R.string.signinsuccessful), Toast.LENGTH_SHORT).show();
                    initializeDriveClient(getAccountTask.getResult());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.googledrive) + " " + getResources().getString(R.string.signinfailed), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Continues the sign-in process, initializing the Drive client with the sign-in result.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        // Fills the Google Drive row with the account email and saves is_signin_googledriver as
        // true. onResume calls this too, so the flag is rewritten on every resume while an account
        // exists.
        googledrive_textview_email.setText(signInAccount.getEmail());
        googledriver_button.setText(getResources().getString(R.string.signout));
        googledriver_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.red));
        googledrivefolder_textview.setText("TopScanner");
        googledrive_linearlayout.setVisibility(View.VISIBLE);
        googledrive_textview.setVisibility(View.GONE);
        editor.putBoolean("is_signin_googledriver", true);
        editor.commit();
        onDriveClientReady();

    }

    /*Called whenever the Drive client is ready.*/
    private void onDriveClientReady() {
    }

    /**
     * 正在上传区域
     */
    private RelativeLayout uploading_box_relativelayout;
    private RelativeLayout uploading_googledrive_relativelayout;
    private RelativeLayout uploading_dropbox_relativelayout;
    private RelativeLayout uploading_evernote_relativelayout;
    private RelativeLayout uploading_onedrive_relativelayout;
    private RelativeLayout uploading_onenote_relativelayout;
    private Toolbar autoupload_toolbar;
    private IOneDriveClient iOneDriveClient;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Filled by uploadNowMethed; only its size is read there.
     */
    private ArrayList<DataBaseDao> upload_list;

    /**
     * 登录帐号信息区域
     */
    private LinearLayout box_linearlayout;
    private TextView box_textview_email;
    private LinearLayout googledrive_linearlayout;
    private TextView googledrive_textview_email;
    private LinearLayout dropbox_linearlayout;
    private TextView dropbox_textview_email;
    private LinearLayout onedirve_linearlayout;
    private TextView onedirve_textview_email;
    /**
     * 加载提示区域
     */
    private TextView box_textview;
    private TextView googledrive_textview;
    private TextView dropbox_textview;
    private TextView evernote_textview;
    private TextView onedirve_textview;
    private TextView onenote_textview;
    /**
     * 上传文件夹区域
     */
    private TextView boxfolder_textview;
    private TextView googledrivefolder_textview;
    private TextView dropboxfolder_textview;
    private TextView evernotefolder_textview;
    private TextView onedirvefolder_textview;
    private TextView onenotefolder_textview;

    /**
     * signbutton
     */
    private Button box_button;
    private Button googledriver_button;
    private Button dropbox_button;
    private Button onedrive_button;
    private RadioGroup autoupload_radiogroup;
    private RadioButton autoupload_radiobutton_on;
    private RadioButton autoupload_radiobutton_off;
    private RadioGroup uploadover_radiogroup;
    private RadioButton uploadover_radiobutton_wifi;
    private RadioButton uploadover_radiobutton_wifiandmobile;
    private RadioGroup filetype_radiogroup;

    private RadioButton autoupload_radiobutton_jpg;
    private RadioButton autoupload_radiobutton_pdf;
    private RadioButton autoupload_radiobutton_jpgandpdf;
    private Context context;
    /**
     * Refreshed with the pending-upload rows on each onResume.
     */
    private ArrayList<DataBaseDao> all_upload_file_list;
    /**
     * Set when the on button was tapped without a purchase; onResume uses it to turn auto-upload
     * on once the purchase exists.
     */
    private boolean is_onclick_buy = false;
    private AutoUploadActivity autoUploadActivity;
    private ConnectivityManager mConnectivityManager;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on that thread. Message 1 shows a Dropbox signout toast; 2 and 3 come
     * from the Box auth listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, getResources().getString(R.string.dropbox) + " " + getResources().getString(R.string.signout), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Box sign-in success: saves the flag and shows the login from msg.obj as the
                    // account email.
                    editor.putBoolean("is_signin_box", true);
                    editor.commit();
                    box_button.setText(getResources().getText(R.string.signout));
                    box_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.red));
                    box_textview_email.setText((String) msg.obj);
                    boxfolder_textview.setText("TopScanner");
                    box_textview.setVisibility(View.GONE);
                    box_linearlayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getResources().getString(R.string.box) + " " + getResources().getString(R.string.signinsuccessful), Toast.LENGTH_LONG).show();

                    break;
                case 3:
                    // Box sign-in failure resets the row only; the is_signin_box flag is left
                    // unchanged.
                    box_button.setText(getResources().getText(R.string.signin));
                    box_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.accent));
                    box_textview.setVisibility(View.VISIBLE);
                    box_linearlayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };
    /**
     * Created in onCreate; onClick uses it to authenticate and log out, and onResume reads its
     * auth info.
     */
    private BoxSession session;

    /**
     * True when a Dropbox access token has been saved in preferences.
     */
    protected boolean hasToken() {
        return preferences.getString("access-token", null) != null;
    }

    /**
     * Runs GetCurrentAccountTask asynchronously with the factory's client, so
     * DropboxClientFactory.init must have run first. The success toast shows only while the flag
     * is still false, so later resumes refresh the row silently. onError leaves the row unchanged.
     */
    protected void loadData() {
        new GetCurrentAccountTask(DropboxClientFactory.getClient(), new GetCurrentAccountTask.Callback() {
            @Override
            public void onComplete(FullAccount result) {
                if (!preferences.getBoolean("is_signin_dropbox", false)) {
                    Toast.makeText(context, getResources().getString(R.string.dropbox) + " " + getResources().getString(R.string.signinsuccessful), Toast.LENGTH_SHORT).show();
                }
                dropbox_textview_email.setText(result.getEmail());
                dropbox_button.setText(getResources().getString(R.string.signout));
                dropbox_button.setTextColor(ContextCompat.getColor(autoUploadActivity, R.color.red));
                dropboxfolder_textview.setText("TopScanner");
                dropbox_textview.setVisibility(View.GONE);
                dropbox_linearlayout.setVisibility(View.VISIBLE);
                editor.putBoolean("is_signin_dropbox", true);
                editor.commit();
            }

            @Override
            public void onError(Exception e) {
            }
        }).execute();
    }

    /**
     * Initialising the factory with the token must come before loadData, which asks the factory
     * for its client.
     */
    private void initAndLoadData(String accessToken) {
        DropboxClientFactory.init(accessToken);
        loadData();

    }

    /**
     * Converts dp to pixels using the display density; adding 0.5 before the int cast rounds
     * positive values to the nearest pixel. Example: 10dp at density 1.5 gives 10 * 1.5 + 0.5 =
     * 15.5, which truncates to 15; 16dp at density 2.0 gives 32.5, which becomes 32.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
