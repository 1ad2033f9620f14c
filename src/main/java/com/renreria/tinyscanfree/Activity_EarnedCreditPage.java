/*
 * Shows a confirmation that credits were earned, chosen by the "earnedcredit_page" preference, and
 * closes itself once the user acknowledges it. onCreate reads that value, using 1 when it is
 * unset. Value 1 gives the five-credit message, 2 and 3 the one-credit message, and 4 the
 * fifteen-credit message. Each of these shows a toast, an AdsUtils interstitial and a tips dialog,
 * while any other value shows nothing. Pressing the dialog's OK button or dismissing the dialog in
 * any other way finishes the activity.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.studio.topscanner.R;
import com.welrodor.utils.AdsUtils;

public class Activity_EarnedCreditPage extends BaseActivity {
	private MyApplication mapp;
	private ImageView earnedcredit_back;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Activity_EarnedCreditPage mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activityList.add(this);
		mActivity = this;
		mapp = MyApplication.getApplication(mActivity);
		if (!mapp.isPad()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_earnedcredit);
		MyApplication.activityList.add(this);
		// "earnedcredit_page" (written to "TopScanner" by PrefFragment_fax's check-in) picks the
		// message below.
		this.preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
		this.editor = preferences.edit();

		earnedcredit_back = this
				.findViewById(R.id.earnedcredit_back);
		earnedcredit_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The key is read again for each test; for example, a stored 3 fails the first two tests
		// and takes the third branch.
		if (preferences.getInt("earnedcredit_page", 1) == 1) {

			Toast.makeText(mActivity, "Earned 5 credit success!", Toast.LENGTH_SHORT).show();
		AdsUtils.showInterstitial(mActivity, 0);


			showTips("Earned 5 credit success!");
		} else if (preferences.getInt("earnedcredit_page", 1) == 2) {
			Toast.makeText(mActivity, "Earned 1 credit success!", Toast.LENGTH_SHORT).show();
			AdsUtils.showInterstitial(mActivity, 0);
			showTips("Earned 1 credit success!");
		}else if (preferences.getInt("earnedcredit_page", 1) == 3) {
			Toast.makeText(mActivity, "Earned 1 credit success!", Toast.LENGTH_SHORT).show();
			AdsUtils.showInterstitial(mActivity, 0);
			showTips("Earned 1 credit success!");
		}else if (preferences.getInt("earnedcredit_page", 1) == 4) {
			Toast.makeText(mActivity, "Add 15 credit success!", Toast.LENGTH_SHORT).show();
			AdsUtils.showInterstitial(mActivity, 0);
			showTips("Add 15 credit success!");
		}
	}
	/**
	 * Builds a dialog with the given text as its message and a single OK button; the dialog is
	 * shown only if the activity is not already finishing.
	 */
	private void showTips(String details) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity)
		.setTitle(mActivity.getResources().getString(R.string.tips))
		.setMessage(details)
		.setPositiveButton(
				mActivity.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Cancelling dismisses the dialog, which also triggers the dismiss
						// listener set below.
						dialog.cancel();
						finish();
					}
				}).create();
		// Tapping outside the dialog dismisses it, and the dismiss listener then ends the
		// activity, so no path leaves the page open without its dialog.
		mAlertDialog.setCanceledOnTouchOutside(true);
		// only show the dialog while the activity is still alive
		if (!mActivity.isFinishing()) {
			mAlertDialog.show();
		}
		// Covers dismissals not caused by OK, such as an outside tap or the back key. The
		// isFinishing check skips a second finish when the OK button has already ended the
		// activity.
		mAlertDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!mActivity.isFinishing()) {
							finish();
						}
					}
				});
	}
}
