/*
 * Lets the user request a password-reset email through Firebase Authentication. onCreate
 * configures the window, adds the activity to MyApplication's shared list, inflates the layout and
 * wires two buttons: back closes the screen, and send checks connectivity and the email format
 * before calling sendPasswordResetEmail. The request's outcome is shown asynchronously as a dialog
 * or a toast.
 */
package com.welrodor.simpleapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.studio.topscanner.R;
import com.welrodor.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;

public class ResetPasswordActivity extends BaseActivity {

	/**
	 * Holds this activity so the anonymous listeners can use it as a Context, since inside them
	 * "this" is the listener.
	 */
	private ResetPasswordActivity mActivity;
	private ImageView resetpassword_back;
	private EditText resetpassword_email_edittexte;
	private Button resetpassword_button;

	private MyApplication mapp;
	private FirebaseAuth mAuth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activityList.add(this);
		mapp=MyApplication.getApplication(this);
		mActivity = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_resetpassword);
		mAuth = FirebaseAuth.getInstance();
		resetpassword_back = findViewById(R.id.resetpassword_back);
		resetpassword_email_edittexte = findViewById(R.id.resetpassword_email_edittexte);
		resetpassword_button = findViewById(R.id.resetpassword_button);

		resetpassword_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		resetpassword_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isConnectedInternet(mActivity)){
					// The trimmed text must pass Utils.isEmail_new; a failed check and a null
					// mAuth both lead to the invalid-email toast.
					if(Utils.isEmail_new(resetpassword_email_edittexte.getText().toString().trim()) && mAuth != null){
						// The confirmation dialog appears once the request has succeeded; a failure
						// shows its reason.
						mAuth.sendPasswordResetEmail(resetpassword_email_edittexte.getText().toString().trim()).addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
							@Override
							public void onComplete(Task<Void> task) {
								if (task.isSuccessful()) {
									Utils.resetPassword(mActivity, mActivity.getResources().getString(R.string.resetpassword), mActivity.getResources().getString(R.string.resetlink)+" "+resetpassword_email_edittexte.getText().toString().trim()+" , "+mActivity.getResources().getString(R.string.pleasepaycheck));
								} else {
									Toast.makeText(mActivity, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}else{
						Toast.makeText(mActivity, ResetPasswordActivity.this.getResources().getText(R.string.email1invalid), Toast.LENGTH_SHORT).show();
					}
				}else{
					// Connectivity is checked first, so an offline user sees this toast even when
					// the email is malformed.
					Toast.makeText(mActivity, ResetPasswordActivity.this.getResources().getText(R.string.notinternet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
