package com.renreria.tinyscanfree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The passcode pad shown on a cold start while a passcode is set. It is the pad of
 * Activity_HomeBack; a match opens the home instead of returning to the screen left behind.
 */
public class Activity_Login extends Activity_HomeBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					startActivity(new Intent(Activity_Login.this, Activity_Main.class));
					finish();
				}
			}
		};
	}
}
