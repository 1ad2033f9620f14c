/*
 * Base for the app's screens, giving each the shared application object, the "TopScanner"
 * preferences and a receiver for system-dialog-close broadcasts. When that broadcast reports the
 * home or recent-apps key, the receiver sets the home flag and may start the background upload
 * service. The next onResume of any screen checks the flag and, if a password is set, opens
 * Activity_HomeBack. The flag lives on MyApplication, so every screen shares it, and both onCreate
 * and onResume clear it. Each screen registers the receiver in onCreate and unregisters it in
 * onDestroy.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garleDex.DataBaseDao;
import com.garleDex.DatebaseUtil;
import com.garleDex.UploadFileService;
import com.flurry.android.FlurryAgent;
import com.studio.topscanner.R;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

	private MyApplication mapp;
	private Context context;
	private ConnectivityManager mConnectivityManager;
	private DatebaseUtil datebaseUtil;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private HomeKeyEventBroadCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.activityList.add(this);
		mapp = MyApplication.getApplication(context);
		// Clearing here keeps a newly created screen from opening the lock screen because of an
		// earlier home press.
		mapp.setHomePress(false);
		datebaseUtil = mapp.getDateBaseUtil();
		preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		editor=preferences.edit();
		receiver = new HomeKeyEventBroadCastReceiver();
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast for home and recents presses among others; the
		// "reason" extra tells them apart in the receiver.
		registerReceiver(receiver,
				new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the receiver sets this, on a home or recent-apps press; moving between the app's
		// own screens leaves it false.
		if (mapp.isHomePress()) {
			mapp.setHomePress(false);
			if(preferences.getBoolean("isSetPass",false)){
				Intent intent = new Intent(this, Activity_HomeBack.class);
				// CLEAR_TOP reuses an existing Activity_HomeBack in the task and removes the
				// screens above it instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}
		// Reset on every resume, so a flag set earlier never carries over to a later resume.
		mapp.setHomePress(false);
	}


	public void storeRequestId(String key, String value) {
		// Writes into the application-wide map, so stored ids are visible from every screen.
		mapp.getRequestIds().put(key, value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void AutoUploadService(){

		//自动上传删选条件
		ArrayList<DataBaseDao> uplist = new ArrayList<>();
		uplist.clear();
		// A missing "autoupload_filetype" defaults to 3, which selects
		// getAll_Synchronize_table_isUpload; 1 and 2 select the _jpg and _pdf queries; any other
		// value leaves the list empty, so nothing uploads.
		if (preferences.getInt("autoupload_filetype",3)==3)
			uplist = datebaseUtil.getAll_Synchronize_table_isUpload();
		else if (preferences.getInt("autoupload_filetype",3)==1)
			uplist = datebaseUtil.getAll_Synchronize_table_isUpload_jpg();
		else if (preferences.getInt("autoupload_filetype",3)==2)
			uplist = datebaseUtil.getAll_Synchronize_table_isUpload_pdf();


		// Auto upload needs "autoupload_onoff" equal to 1 (the default is 2) and at least one
		// pending record.
		if (preferences.getInt("autoupload_onoff",2)==1 && uplist.size()>0){
			// Throttle of 600000 ms, ten minutes: after a start stored at time t, another start
			// passes only once now exceeds t + 600000. A missing key reads as 0, so the first
			// check passes.
			if (System.currentTimeMillis()-preferences.getLong("is_startservice_time_or_end",0)>600000){

				//只有vip用户才启动上传服务
				if (mapp.getIsBuyGoogleAds()){
					// The timestamp is written before startUploadService runs its own checks, so
					// the ten-minute window restarts even if no service ends up starting.
					editor.putLong("is_startservice_time_or_end",System.currentTimeMillis());
					editor.commit();
                    startUploadService();
				}else {
					if (!preferences.getString("GOOGLE_IAP_subscriptionplan","").equals("")){
						Toast.makeText(context,context.getResources().getString(R.string.currentsubnotuploadfailed),Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	private void startUploadService(){
		FlurryAgent.logEvent("9_AutoUpload_service_baseActivity");
		// Nothing starts unless at least one of the four cloud sign-in flags is set.
		if(preferences.getBoolean("is_signin_googledriver",false)
				||preferences.getBoolean("is_signin_dropbox",false)
				||preferences.getBoolean("is_signin_onedrive",false)
				||preferences.getBoolean("is_signin_box",false)){

			mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (activeNetInfo != null && activeNetInfo.isConnected()) {

				// A "uploadover_netwoke" value of 1 (the default) requires Wi-Fi, 2 allows any
				// connected network, and other values start nothing; both branches also require
				// that no provider is already uploading.
				if (preferences.getInt("uploadover_netwoke",1)==1){
					if (mWiFiNetworkInfo.isConnected() && !mapp.getIs_googledriver_uploading() &&
							!mapp.getIs_dropbox_uploading() && !mapp.getIs_onedrive_uploading() && !mapp.getIs_box_uploading()){

						mapp.setServiceActivity(this);
						// From Android O onward a service started from the background must use
						// startForegroundService, and that service must then call startForeground
						// promptly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							context.startForegroundService(new Intent(context, UploadFileService.class));
						}else {
							startService(new Intent(context, UploadFileService.class));
						}

					}
				}else if (preferences.getInt("uploadover_netwoke",1)==2){
					if (!mapp.getIs_googledriver_uploading() && !mapp.getIs_dropbox_uploading() &&
							!mapp.getIs_onedrive_uploading() && !mapp.getIs_box_uploading()){

						mapp.setServiceActivity(this);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							context.startForegroundService(new Intent(context, UploadFileService.class));
						}else {
							startService(new Intent(context, UploadFileService.class));
						}

					}


				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the screen is destroyed.
		unregisterReceiver(receiver);
	}

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// Home and recent-apps presses are handled the same way: set the home flag and
					// try an auto upload. Any other reason is ignored.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// Home key.
						mapp.setHomePress(true);
						AutoUploadService();
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// Recent apps key.
						mapp.setHomePress(true);
						AutoUploadService();
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void update() {

	}
	public void update2(){

	}

	public String getCurrentUser() {
		return mapp.getCurrentUser();
	}
	public void setCurrentUser(String user) {
		mapp.setCurrentUser(user);
	}

}
