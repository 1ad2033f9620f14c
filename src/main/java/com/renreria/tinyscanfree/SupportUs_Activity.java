/*
 * Shows the app's subscription purchase options or, once a purchase is recorded, the current plan,
 * and opens a feedback email through a chooser. onCreate reads the stored plan, auto-renew flag
 * and end date from the "TopScanner" preferences and picks one of two panels depending on
 * mapp.getIsBuyGoogleAds(). Clicks on the plan panels go to the IAPBuy instance, and billing
 * results that come back to onActivityResult go to the application's IAB helper first. initView
 * must run before IAPBuy is built, because the views it looks up are handed to that constructor.
 */
package com.renreria.tinyscanfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.tools.IAPBuy;
import com.obrevio.tools.Utils;
import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupportUs_Activity extends BaseActivity implements OnClickListener {
	private LinearLayout supportus_iap_buy_LinearLayout2,supportus_iap_buy_LinearLayout1;
	private Context context;
	private SupportUs_Activity mActivity;
	private TextView contactus_textview,supportus_iap_buy_textview1,supportus_iap_buy_textview2,supportus_iap_buy_textview3;
	private ImageView supportus_back;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private MyApplication mapp;
	/**
	 * These three product ids are compared against the stored "GOOGLE_IAP_subscriptionplan" value
	 * to choose which plan label to show.
	 */
	private String Paid_Id_VF_premium_oneyear="topscanner_2018_12_27_oneyear";
	private String Paid_Id_VF_premium_onemouth="topscanner_20181227_3";
	private String Paid_Id_VF_premium_sixmouth="topscanner_20181227_2";
	private ProgressDialog progressDialog;
	private IAPBuy iapBuy;
	private LinearLayout subscriptionplan_linearlayout,subscriptionplan_linearlayout1;
	private TextView yoursubscriptionplan_textview,renewedday_textview,automaticrenewal_textview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is called below; Android
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context =SupportUs_Activity.this;
		mActivity = SupportUs_Activity.this;
		preferences = getSharedPreferences("TopScanner", Activity.MODE_PRIVATE);
		editor = preferences.edit();
		mapp=MyApplication.getApplication(context);
		// Only non-tablet devices are locked to portrait, so tablets can still rotate.
		if(!mapp.isPad()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_supportus);
		MyApplication.activityList.add(this);
		initView();

		// Every view passed here was looked up by initView just above; built before it, IAPBuy
		// would receive nulls.
		iapBuy = new IAPBuy(SupportUs_Activity.this, supportus_iap_buy_textview1,
				supportus_iap_buy_textview2, supportus_iap_buy_textview3,
				yoursubscriptionplan_textview,automaticrenewal_textview,renewedday_textview,subscriptionplan_linearlayout,subscriptionplan_linearlayout1);
		iapBuy.buyGoogleAdvPro();
		if(mapp.getIsBuyGoogleAds()){
			subscriptionplan_linearlayout.setVisibility(View.GONE);
			subscriptionplan_linearlayout1.setVisibility(View.VISIBLE);
			// The default "" matches none of the ids, so a missing or unknown plan leaves the text
			// view with whatever the layout gave it.
			if (preferences.getString("GOOGLE_IAP_subscriptionplan", "").equals(Paid_Id_VF_premium_oneyear)) {
				yoursubscriptionplan_textview.setText(getResources().getString(R.string.oneyearpremium));
			} else if (preferences.getString("GOOGLE_IAP_subscriptionplan", "").equals(Paid_Id_VF_premium_onemouth)) {
				yoursubscriptionplan_textview.setText(getResources().getString(R.string.onemouthpremium));
			} else if (preferences.getString("GOOGLE_IAP_subscriptionplan", "").equals(Paid_Id_VF_premium_sixmouth)) {
				yoursubscriptionplan_textview.setText(getResources().getString(R.string.sixmouthpremium));
			}
			if(preferences.getBoolean("GOOGLE_IAP_isAutoRenewEnabled", false)){
				automaticrenewal_textview.setText(getResources().getString(R.string.on));
			}else{
				automaticrenewal_textview.setText(getResources().getString(R.string.off));
			}
			// A missing end date reads as 0, so the formatted date is the epoch rather than an
			// empty field.
			renewedday_textview.setText(Utils.getDate_str2(new Date(preferences.getLong("GOOGLE_IAP_subscriptionenddate", 0))));
		}else{
			subscriptionplan_linearlayout1.setVisibility(View.GONE);
			subscriptionplan_linearlayout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		supportus_back = (ImageView) findViewById(R.id.supportus_back);
		supportus_iap_buy_LinearLayout2=(LinearLayout) findViewById(R.id.supportus_iap_buy_LinearLayout2);
		supportus_iap_buy_LinearLayout1=(LinearLayout) findViewById(R.id.supportus_iap_buy_LinearLayout1);
		supportus_iap_buy_textview1=(TextView) findViewById(R.id.supportus_iap_buy_textview1);
		supportus_iap_buy_textview2=(TextView) findViewById(R.id.supportus_iap_buy_textview2);
		supportus_iap_buy_textview3=(TextView) findViewById(R.id.supportus_iap_buy_textview3);
		// Hidden from the start, so the six-month case in onClick is reached only if other code
		// makes this view visible again.
		supportus_iap_buy_textview3.setVisibility(View.GONE);
		subscriptionplan_linearlayout=(LinearLayout) findViewById(R.id.subscriptionplan_linearlayout);
		subscriptionplan_linearlayout1=(LinearLayout) findViewById(R.id.subscriptionplan_linearlayout1);
		yoursubscriptionplan_textview=(TextView) findViewById(R.id.yoursubscriptionplan_textview);
		renewedday_textview=(TextView) findViewById(R.id.renewedday_textview);
		automaticrenewal_textview=(TextView) findViewById(R.id.automaticrenewal_textview);
		contactus_textview = (TextView) findViewById(R.id.contactus_textview);
		// setFlags replaces the paint's whole flag set, so only underline and anti-aliasing stay
		// on.
		contactus_textview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
		contactus_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		supportus_back.setOnClickListener(this);
		supportus_iap_buy_LinearLayout1.setOnClickListener(this);
		supportus_iap_buy_LinearLayout2.setOnClickListener(this);
		supportus_iap_buy_textview3.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id. The null checks keep a click from failing if iapBuy has
	 * not been assigned.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supportus_back:
			finish();
			break;
		case R.id.supportus_iap_buy_LinearLayout1:
			if (iapBuy != null) {
				iapBuy.IAP_Buy_oneyear();
			}
			break;
		case R.id.supportus_iap_buy_LinearLayout2:
			if (iapBuy != null) {
				iapBuy.IAP_Buy_onemouth();
			}
			break;
		case R.id.supportus_iap_buy_textview3:
			if (iapBuy != null) {
				iapBuy.IAP_Buy_sixmouth();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mapp.getIabHelper() == null){
			// With no helper the result is dropped entirely, and super is not called either.
			return;
		}else if (!mapp.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} 
	}

	/**
	 * Shows the given text in a plain dialog whose single OK button just cancels it.
	 */
	private void thankBuy(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(string);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	
	/**
	 * The first call creates an indeterminate, non-cancelable dialog. Later calls change the title
	 * and text only while it is showing; a dialog that exists but is hidden is shown again with
	 * its old title and text. For example, show("A","x"), hide, then show("B","y") displays
	 * "A"/"x".
	 */
	public void showProgressDialog(String title, String text) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, text, true,
					false);
		}else if(progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(text);
		}
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// The dialog is dismissed but not set to null, so the next showProgressDialog reuses it.
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true, so the key is consumed and not passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish() ;
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads versionName for this app's own package through the package manager.
	 */
	public String getVersion() {
		String version = null;
		PackageInfo pInfo = null;
		PackageManager pm = mActivity.getPackageManager();
		try {
			pInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = pInfo.versionName;
		return version;
	}

	/**
	 * Builds a body with device model, OS release and app version, then lists every activity that
	 * accepts ACTION_SEND with type "plain/text". Each mail-like match gets its own intent pinned
	 * to that package, with recipient, subject and body filled in. If no activity accepts the
	 * intent at all, the method does nothing and shows no toast.
	 */
	private void sendFeedback() {
		String feedbackMessage;
		feedbackMessage = "Model : " + Build.MODEL + "\n";
		feedbackMessage += "Release : " + Build.VERSION.RELEASE + "\n";
		feedbackMessage += "App : " + getVersion() + "\n";

		final Intent _Intent = new Intent(android.content.Intent.ACTION_SEND);
		_Intent.setType("plain/text");
		String[] user = {"support@mail.example"};

		List<Intent> intentList = new ArrayList<Intent>();

		List<ResolveInfo> resInfo = mActivity.getPackageManager()
				.queryIntentActivities(_Intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "TopScanner");

				// Matching is by lowercase substring, and some tests check the package name while
				// others check the activity class name. For example, a class name containing
				// "blue" qualifies even if its package has no mail-like word.
				if (info.activityInfo.packageName.toLowerCase().contains(
						"mail")
						|| info.activityInfo.name.toLowerCase()
								.contains("mail")
						|| info.activityInfo.packageName.toLowerCase()
								.contains("inbox")
						|| info.activityInfo.packageName.toLowerCase()
								.contains("com.fsck.k9")
						|| info.activityInfo.name.toLowerCase()
								.contains("blue")
						|| info.activityInfo.packageName.toLowerCase()
								.contains("outlook")) {

					intent.putExtra(Intent.EXTRA_EMAIL, user);
					intent.putExtra(Intent.EXTRA_SUBJECT,
							"TopScanner Feedback");
					intent.putExtra(Intent.EXTRA_TEXT, feedbackMessage);
					intent.setPackage(info.activityInfo.packageName);
					intentList.add(intent);
				}
			}

			// The first match becomes the chooser's main target and is removed from the list so it
			// is not offered twice. The rest go in as initial intents; with one match that array
			// is empty.
			if (intentList.size() > 0) {
				// create the custom intent list
				Intent main = intentList.remove(0);
				Intent chooser = Intent.createChooser(main,
						getString(R.string.sendfeedback));

				// add all the other intents
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						intentList.toArray(new Parcelable[0]));

				// The result for request code 3 comes back through onActivityResult, which offers
				// it to the IAB helper before anything else.
				mActivity.startActivityForResult(chooser, 3);
			} else {
				Toast.makeText(mActivity, "Can't find mail application",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity. A message with what == 0 hides
	 * the progress dialog and closes the screen; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
